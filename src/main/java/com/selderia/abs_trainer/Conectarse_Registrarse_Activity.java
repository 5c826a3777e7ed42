/*
 * Login screen: the connect button checks the two fields, then runs Consulta in the background.
 * Consulta looks up the typed email in the MySQL abs table at BuildConfig.SERVIDOR_BD and compares
 * the stored password with the typed one. On a match it stores the session in SharedPreferences,
 * and onPostExecute opens ConsultaInicial; a lookup error shows a connection toast and a mismatch
 * shows noExiste. The register button opens RegistrarseActivity instead. The progress bar is shown
 * on each connect click and hidden again by comprobacionTerminada.
 */
package com.selderia.abs_trainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Conectarse_Registrarse_Activity extends Activity {
	
	Button btn_conectarse;
	Button btn_registrarse;
	EditText et_email;
	EditText et_password;
	String email;
	String password;
	String reg_con;
	ProgressBar prg_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conectarse_registrarse_layout);
						
		et_email = (EditText) findViewById (R.id.et_email);
		et_password = (EditText) findViewById (R.id.et_password);
		btn_registrarse = (Button) findViewById (R.id.btn_registrarse);
		btn_conectarse = (Button) findViewById (R.id.btn_conectarse);
		prg_bar = (ProgressBar) findViewById(R.id.prog_bar_conectando);
		prg_bar.setVisibility(View.INVISIBLE);

		// Tapping either field clears it, so each tap throws away what was typed there.
		et_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_email.setText("");				
			}
		});
		
		et_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_password.setText("");				
			}
		});
		
		//CLICK PARA CONECTARSE
		btn_conectarse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prg_bar.setVisibility(View.VISIBLE);
				// Both fields must be non-empty and the password at most 15 characters long; a
				// 16-character password goes to the else branch.
				if(!et_email.getText().toString().isEmpty() && !et_password.getText().toString().isEmpty() && et_password.getText().toString().length()<16){					
					// email and password are copied into fields before execute, because
					// doInBackground reads them from the outer activity on another thread.
					email = et_email.getText().toString();
					password = et_password.getText().toString();
					
					try{

							Consulta consulta2plano=new Consulta();
							consulta2plano.execute();
 
					}
					catch(Exception e){
						Log.d("error5",e.getMessage());
					}					
					
				}
				else{
					// Invalid input only hides the progress bar again, with no message and no
					// query.
					comprobacionTerminada();
				}
			}
		});
		
		// CLICK PARA REGISTRARSE
		
		btn_registrarse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent ( Conectarse_Registrarse_Activity.this , RegistrarseActivity.class );
				startActivity(i);	
				// finish removes this screen, so going back from registration does not return
				// here.
				Conectarse_Registrarse_Activity.this.finish();
			}
		});		
		
	}
	//FIN   ONCREATE 
	public void comprobacionTerminada(){

		prg_bar.setVisibility(View.INVISIBLE);

		}
	
	public void noExiste(){
		Toast.makeText(this, getString(R.string.usuarioincorrecto), Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Set to true by Consulta on a match and read by onPostExecute to decide whether to open
	 * ConsultaInicial.
	 */
	Boolean con = false ;
	
	class Consulta extends AsyncTask<String, Integer, Boolean> {

		Connection conexionMySQL;
		String puerto = "3306";
	    String ip = "http://203.0.113.10/";
		String usuario = "DB_USER";
		String contrasena = "DB_PASSWORD";
		String catalogo ;
		String email2 = "";
        String contraseña2="";
		@Override
		protected Boolean doInBackground(String... params) {
			
			if(conexionMySQL == null)Log.d("ok", "conexion ok");
			
			try{
				
				boolean ajustesRellenados = true;
				
				// The JDBC URL is built from the host, port and database in SERVIDOR_BD; the ip
				// and puerto fields only feed the check below.
				String urlConexionMySQL="jdbc:mysql://"+BuildConfig.SERVIDOR_BD;
				
				 ajustesRellenados =(usuario!="");
				 ajustesRellenados = ajustesRellenados & (contrasena!="");
				 ajustesRellenados = ajustesRellenados & (ip!="");
				 ajustesRellenados = ajustesRellenados & (puerto!="");
				 
				 if(ajustesRellenados)
				 {
					Class.forName("com.mysql.jdbc.Driver");
					conexionMySQL = DriverManager.getConnection(urlConexionMySQL, usuario, contrasena);
					Log.d("ok", "conexion ok");
					
					String SQLEjecutar = "SELECT * FROM `abs` WHERE `email`=?";
					
								
					PreparedStatement st  = conexionMySQL.prepareStatement(SQLEjecutar);
					st.setString(1, Conectarse_Registrarse_Activity.this.email);
					ResultSet rs = st.executeQuery();
					// Only the first row with the typed email is read; if there is none,
					// contraseña2 stays empty and the password test below fails.
					boolean encontrado = rs.next();
					if(encontrado)
					{
						email2 = rs.getString("email");
						contraseña2 = rs.getString("contraseña");
					}
					// The typed password must equal the stored contraseña column exactly.
					if(encontrado && Conectarse_Registrarse_Activity.this.password != null && Conectarse_Registrarse_Activity.this.password.equals(contraseña2))
					{
						String nombre = rs.getString("nombre");
						
						// CONECTADO, EMAIL and NOMBRE record the logged-in user; commit writes
						// them before the task returns.
						SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);//inicializamos el editor
						SharedPreferences.Editor editor=prefs.edit();
						editor.putBoolean("CONECTADO", true) ;
						editor.putString("EMAIL", email);
						editor.putString("NOMBRE", nombre);
						editor.commit();
						
						con=true;
												
					}else{
						Log.d("NOO" , "EMAIL O CONTRASEÑA INCORRECTOS");
					}
					rs.close();
					st.close();
				}
				
			}catch(ClassNotFoundException e)
			{
				Log.d("error1",e.getMessage());
				// Returning null rather than false lets onPostExecute tell a driver or SQL failure
				// apart from a wrong login.
				return null;
			}catch(SQLException ex)
			{
				Log.d("error2",ex.getMessage());
				return null;
			}finally{
				try{
					// The connection is closed whether the query succeeded or threw.
					if(conexionMySQL != null)conexionMySQL.close();
				}catch(SQLException ex){
					Log.d("error2",ex.getMessage());
				}
			}
			return con;
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			
			comprobacionTerminada();
			// con decides success; otherwise a null result means an exception, and false means the
			// email and password did not match.
			if(con){
				Intent i = new Intent ( Conectarse_Registrarse_Activity.this , ConsultaInicial.class );
				startActivity(i);
				Conectarse_Registrarse_Activity.this.finish();
			}
			else if(result == null){
				Toast.makeText(Conectarse_Registrarse_Activity.this, getString(R.string.error_conexion), Toast.LENGTH_LONG).show();
			}
			else{
				noExiste();
			}
	       super.onPostExecute(result);
	   }
		
	}

}
