/*
 * Runs a registration screen that collects email, password, name, surname, birth date, height,
 * weight and sex, checks them when the accept button is pressed, and then starts the Registro
 * background task. The click handler copies the form into activity fields, and Registro and
 * insertarUsuario read them from the background thread, so the fields must be filled before
 * execute is called. Registro connects to MySQL over JDBC and looks up the email in the abs table.
 * If the email is free, it inserts the same row into four tables, saves the session in
 * SharedPreferences and opens ConsultaInicial. The birth date comes from a managed
 * DatePickerDialog that onCreateDialog builds for DATE_DIALOG_ID, and datePickerListener writes
 * the chosen date into et_fechaNac.
 */
package com.selderia.abs_trainer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegistrarseActivity extends Activity{
	Button btn_aceptar_registro, btn_cancelar_registro;
	/**
	 * apellido is overwritten on every accept click, and sexo starts as "hombre" to match radio0,
	 * which onCreate checks by default.
	 */
	String email, password, nombre,apellido=" - ", sexo="hombre";
	EditText et_email, et_password, et_password2, et_nombre, et_apellido, et_fechaNac, et_altura, et_peso, et_sexo;
	RadioButton rb0, rb1;
	RadioGroup radioButtonGroup;
	Button btn_elegirfecha;
	/**
	 * altura and peso keep their last parsed value, or 0 if a parse failed; the other counters
	 * stay at zero and are inserted as the new user's starting statistics in every table.
	 */
	int altura, peso, record=0, total=0, tiempo_total=0,num_entrenamiento=0;
	/**
	 * These starting values, together with pro, are bound to parameters 12, 15 and 16 of each
	 * insert.
	 */
	String logros="", tipo_entrenamiento="facil";
	Boolean pro=false;
	String fecha_nac;
	  /**
	   * month is zero-based, as Calendar and DatePicker give it; these fields are reset to today
	   * in onCreateDialog and replaced by the picked date in datePickerListener.
	   */
	  private int year;
	  private int month;
	  private int day;
	  Date dia_comienzo;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrarse_layout);
		btn_aceptar_registro=(Button) findViewById(R.id.btn_aceptar_registro);
		btn_cancelar_registro=(Button) findViewById(R.id.btn_cancelar_registro);
		et_email=(EditText) findViewById(R.id.et_mail);
		et_password=(EditText) findViewById(R.id.et_pass);
		et_password2=(EditText) findViewById(R.id.et_pass2);
		et_nombre=(EditText) findViewById(R.id.et_nom);
		et_apellido=(EditText) findViewById(R.id.et_ape);
		et_fechaNac=(EditText) findViewById(R.id.et_fec_nac);
		btn_elegirfecha=(Button) findViewById(R.id.btn_elegir_fechanac);
		et_altura=(EditText) findViewById(R.id.et_altura);
		et_peso=(EditText) findViewById(R.id.et_peso);
		et_sexo=(EditText) findViewById(R.id.et_sexo);
		// This keeps the visible sex text in line with the default radio0 selection before the
		// user changes anything.
		et_sexo.setText(getString(R.string.hombre));
		radioButtonGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rb0 = (RadioButton) findViewById(R.id.radio0);
		rb1 = (RadioButton) findViewById(R.id.radio1);
		radioButtonGroup.check(R.id.radio0);
		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sexo always gets a fixed Spanish word, and that is what is inserted, while
                // et_sexo shows the localized string; any other id leaves both unchanged.
                switch (checkedId) {
	                 case R.id.radio0:
		               sexo="hombre";
		               et_sexo.setText(getString(R.string.hombre));
	                	break;
	                 case R.id.radio1:
	                	   sexo="mujer";
			               et_sexo.setText(getString(R.string.mujer));
		                 break;
                      default:
                        break;
                }
				}
        	});

		 btn_elegirfecha.setOnClickListener(new View.OnClickListener(){
		
		 @Override
		     public void onClick(View v) {
		      // The first click swaps in a listener that only shows the dialog and then shows it,
		      // so later clicks skip this swap.
		      listenerBtnDatePicker();
		      // Managed dialogs call onCreateDialog only the first time this id is shown and reuse
		      // that dialog afterwards.
		      showDialog(DATE_DIALOG_ID);
		     }
		    });
		
		
			btn_cancelar_registro.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					finish();
				}
			});
			btn_aceptar_registro.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// An empty surname becomes "-", and up to 20 characters are used as typed. A
					// longer surname only shows a toast here and leaves apellido unchanged; the
					// check further down is what blocks the registration.
					if(et_apellido.getText().length()<1){
						apellido="-";
					}
					else if(et_apellido.getText().length()<=20){
						apellido=et_apellido.getText().toString();
					}
					else{
						Toast.makeText(RegistrarseActivity.this, getString(R.string.noapellido), Toast.LENGTH_LONG).show();
					}
					
					// An empty field leaves altura at its previous value. Input such as "1.80"
					// throws NumberFormatException, which sets 0 and shows a toast, but the accept
					// handler still goes on to the remaining checks.
					if(et_altura.getText().length()>0){
						try{
							altura=Integer.parseInt(et_altura.getText().toString());
						}
						catch (Exception ex){
							altura=0;

							Log.d("error7", ex.getMessage());

							Toast.makeText(RegistrarseActivity.this, getString(R.string.noaltura), Toast.LENGTH_LONG).show();
						}
					}		
					
					
					if(et_peso.getText().length()>0){
						try{
							peso=Integer.parseInt(et_peso.getText().toString());
						}
						catch (Exception ex){
							peso=0;

							Log.d("error7", ex.getMessage());

							Toast.makeText(RegistrarseActivity.this, getString(R.string.nopeso), Toast.LENGTH_LONG).show();
						}
					}		
					
					
					
					
				
						
												
				if(Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches()){
					if(et_password.getText().length()<6 || et_password.getText().length()>15){
						Toast.makeText(RegistrarseActivity.this, getString(R.string.nopass), Toast.LENGTH_LONG).show();

					}
					else if(!et_password.getText().toString().equals(et_password2.getText().toString())){
						Toast.makeText(RegistrarseActivity.this, getString(R.string.nopass2), Toast.LENGTH_LONG).show();
					}
					else{	
							if(et_nombre.getText().length()<1 || et_nombre.getText().length()>20){
								Toast.makeText(RegistrarseActivity.this, getString(R.string.noname), Toast.LENGTH_LONG).show();
							}
							else if(et_apellido.getText().length()>20){
								Toast.makeText(RegistrarseActivity.this, getString(R.string.noapellido), Toast.LENGTH_LONG).show();
							}
							else if(et_fechaNac.getText().length()<1){
								Toast.makeText(RegistrarseActivity.this, getString(R.string.nofecha), Toast.LENGTH_LONG).show();
							}

							else{
								// Values are copied into fields just before execute because the
								// task reads them from its own thread.
								email=et_email.getText().toString();
								password=et_password.getText().toString();
				
								nombre=et_nombre.getText().toString();
								fecha_nac=et_fechaNac.getText().toString();
								
								// A new Registro is created on each click because an AsyncTask can
								// be executed only once. Failures inside doInBackground are
								// handled there, so this catch only sees errors raised while
								// starting the task, and it returns to ConsultaInicial.
								try{
									Registro registro=new Registro();	
									registro.execute();
			    		
								}
								catch (Exception ex){
									Log.d("error3", ex.getMessage());
									Toast.makeText(RegistrarseActivity.this, getString(R.string.error_registro),Toast.LENGTH_LONG).show();

									Intent intent= new Intent(RegistrarseActivity.this, ConsultaInicial.class);
					        		
					        		startActivity(intent);
					        		RegistrarseActivity.this.finish();
								}
							}
						}
					}
				else{
					// The typed email's length is appended to the message.
					Toast.makeText(RegistrarseActivity.this, getString(R.string.noemail)+et_email.getText().length(), Toast.LENGTH_LONG).show();
				}
				}
			});
		
	}
	
	/**
	 * doInBackground returns null when a blank setting or any exception stops it, false when the
	 * email already exists in abs, and true after all four inserts.
	 */
	class Registro extends AsyncTask<String, Integer, Boolean> {
		Connection conexionMySQL;
	     	VariablesAplicacion usuarioConectado = new VariablesAplicacion();
	    	String catalogo;
	    	String puerto="3306";
	    	String ip="http://203.0.113.10/";
	        String usuario="db_user"; 
	        String contrasena="YOUR_DB_PASSWORD";
	        Boolean conectado=false;
	        
	        @Override
	        protected Boolean doInBackground(String... params) {
	            // A fresh task starts with a null connection, so each registration opens its own
	            // connection.
	            if (conexionMySQL == null) {
	                String urlConexionMySQL = "jdbc:mysql://" + BuildConfig.SERVIDOR_BD;

	                        //si no se han rellenado los ajustes no se conecta
	                        if(usuario==""
	                        		|contrasena==""
	                        		|ip==""
	                        		|puerto==""){
	                        	return null;
	                        }

	                        	
	                        	
	                        	try {

	                            // Loading the driver class registers it with DriverManager; if it
	                            // is missing, the ClassNotFoundException branch below logs it.
	                            Class.forName("com.mysql.jdbc.Driver");
	                            conexionMySQL = DriverManager.getConnection(urlConexionMySQL, usuario, contrasena);
	                      
	                          
	                            Log.d("ok", "conexion ok");
	                            
	                            // The start date is today in yyyy-MM-dd form and is inserted as
	                            // dia_comienzo; this local variable hides the activity field with
	                            // the same name.
	                            Date d_comienzo = new Date();
	                    	    SimpleDateFormat formateador = new SimpleDateFormat(
	                    	            "yyyy-MM-dd");
	                    	    String dia_comienzo=formateador.format(d_comienzo);
	                            
														            //comprobar que no hay ya un usuario con ese correo
														            String SQLEjecutar="SELECT * FROM `abs` WHERE `email`=?";
														            PreparedStatement st=conexionMySQL.prepareStatement(SQLEjecutar);
														            st.setString(1, email);
																	ResultSet rs = st.executeQuery();
																	// Only the abs table is checked. If a row exists, no
																	// insert runs and conectado stays false, which
																	// onPostExecute reports as an email already in use.
																	if(rs.next()){
																		
																			conectado=false;
																			rs.close();

																	}
																	else{
																		rs.close();
																		// Each insert has 16 column placeholders and a 17th
																		// for the ON DUPLICATE KEY UPDATE clause, so an
																		// existing key keeps its row instead of raising an
																		// error. The tables are filled in the order
																		// push_ups, pull_ups, sit_ups, abs, and the code
																		// starts no transaction. If one insert throws, the
																		// later ones and the preference write are skipped,
																		// and the task returns null.
																		SQLEjecutar="INSERT INTO `push_ups`("
																	        		+ " `email`,"
																	        		+ " `contraseña`,"
																	        		+ " `nombre`, "
																	        		+ "`apellido`,"
																	        		+ " `fecha_nac`,"
																	        		+ " `altura`,"
																	        		+ " `peso`,"
																	        		+ " `sexo`,"
																	        		+ " `record`,"
																	        		+ " `total_flexiones`,"
																	        		+ " `tiempo_total`,"
																	        		+ " `logros`,"
																	        		+ " `num_entrenamiento`,"
																	        		+ " `dia_comienzo`,"
																	        		+ " `tipo_entrenamiento`,"
																	        		+ " `pro`)"
																	        		+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
																	        		+ " ON DUPLICATE KEY UPDATE `email` = ?";
																	        		insertarUsuario(SQLEjecutar, dia_comienzo);
																				
																	        		SQLEjecutar="INSERT INTO `pull_ups`("
																	        		+ " `email`,"
																	        		+ " `contraseña`,"
																	        		+ " `nombre`, "
																	        		+ "`apellido`,"
																	        		+ " `fecha_nac`,"
																	        		+ " `altura`,"
																	        		+ " `peso`,"
																	        		+ " `sexo`,"
																	        		+ " `record`,"
																	        		+ " `total_flexiones`,"
																	        		+ " `tiempo_total`,"
																	        		+ " `logros`,"
																	        		+ " `num_entrenamiento`,"
																	        		+ " `dia_comienzo`,"
																	        		+ " `tipo_entrenamiento`,"
																	        		+ " `pro`)"
																	        		+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
																	        		+ "ON DUPLICATE KEY UPDATE `email` = ?";
																	        		insertarUsuario(SQLEjecutar, dia_comienzo);
																				
																	        		SQLEjecutar="INSERT INTO `sit_ups`("
																	        		+ " `email`,"
																	        		+ " `contraseña`,"
																	        		+ " `nombre`, "
																	        		+ "`apellido`,"
																	        		+ " `fecha_nac`,"
																	        		+ " `altura`,"
																	        		+ " `peso`,"
																	        		+ " `sexo`,"
																	        		+ " `record`,"
																	        		+ " `total_flexiones`,"
																	        		+ " `tiempo_total`,"
																	        		+ " `logros`,"
																	        		+ " `num_entrenamiento`,"
																	        		+ " `dia_comienzo`,"
																	        		+ " `tipo_entrenamiento`,"
																	        		+ " `pro`)"
																	        		+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
																	        		+ "ON DUPLICATE KEY UPDATE `email` = ?";
																	        		insertarUsuario(SQLEjecutar, dia_comienzo);
																				
																	        		SQLEjecutar="INSERT INTO `abs`("
																	        		+ " `email`,"
																	        		+ " `contraseña`,"
																	        		+ " `nombre`, "
																	        		+ "`apellido`,"
																	        		+ " `fecha_nac`,"
																	        		+ " `altura`,"
																	        		+ " `peso`,"
																	        		+ " `sexo`,"
																	        		+ " `record`,"
																	        		+ " `total_flexiones`,"
																	        		+ " `tiempo_total`,"
																	        		+ " `logros`,"
																	        		+ " `num_entrenamiento`,"
																	        		+ " `dia_comienzo`,"
																	        		+ " `tipo_entrenamiento`,"
																	        		+ " `pro`)"
																	        		+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
																	        		+ "ON DUPLICATE KEY UPDATE `email` = ?";
																	        		insertarUsuario(SQLEjecutar, dia_comienzo);
																				
																	// The session is marked as connected and the email
																	// and name are stored in the private "Preferencias"
																	// file; commit writes synchronously, which is
																	// acceptable on this background thread.
																	SharedPreferences prefs;
														            prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
														            SharedPreferences.Editor editor = prefs.edit();
														            editor.putBoolean("CONECTADO", true);
														        	editor.putString("EMAIL", email);
														        	editor.putString("NOMBRE", nombre);
																	editor.commit();
																	conectado=true;

																	// This branch opens the next screen and finishes
																	// this activity from the background thread, so
																	// onPostExecute, which receives true, adds nothing.
																	Intent intentConsulta= new Intent(RegistrarseActivity.this, ConsultaInicial.class);
													        		
													        		startActivity(intentConsulta);
													        		RegistrarseActivity.this.finish();
													        		st.close();
																	}
	                                                  // A Toast must be created on the UI thread, so it is
	                                                  // posted through runOnUiThread; this runs after both
	                                                  // the existing-email and the success branch.
	                                                  runOnUiThread(new Runnable() {
	                                                	  @Override
	                                                	  public void run() {
	                                                		  Toast.makeText(RegistrarseActivity.this, "",Toast.LENGTH_LONG).show();
	                                                	  }
	                                                  });
	                                                  // The finally block below still runs before this
	                                                  // value is returned and closes the connection.
	                                                  return conectado;
	                            
	                             
	                            
	                            }
	                            	catch (ClassNotFoundException ex) {
	                                Log.d("error1", ex.getMessage());
	                            } catch (Exception ex) {
	                                Log.d("error2", ex.getMessage());
									
	                            } finally {
	                            	try {
	                            		// Closing here covers every path through the try,
	                            		// including the early return of conectado.
	                            		if (conexionMySQL != null) conexionMySQL.close();
	                            	} catch (SQLException ex) {
	                            		Log.d("error2", ex.getMessage());
	                            	}
	                            }
	                        

	              
	                
	            }
	                // Reached after any caught exception, or when a connection was already set;
	                // null is reported as a generic registration error.
	                return null;
	        }

	        // enlaza los datos del usuario como parámetros de la inserción y la ejecuta
	        private void insertarUsuario(String sql, String dia_comienzo) throws SQLException {
	        	// The bind order must match the column list in each INSERT. Height and weight are
	        	// bound as text, and parameter 17 repeats the email for the duplicate-key clause.
	        	// If executeUpdate throws, the statement is not closed here and the SQLException
	        	// goes to doInBackground's catch.
	        	PreparedStatement insercion = conexionMySQL.prepareStatement(sql);
	        	insercion.setString(1, email);
	        	insercion.setString(2, password);
	        	insercion.setString(3, nombre);
	        	insercion.setString(4, apellido);
	        	insercion.setString(5, fecha_nac);
	        	insercion.setString(6, String.valueOf(altura));
	        	insercion.setString(7, String.valueOf(peso));
	        	insercion.setString(8, sexo);
	        	insercion.setInt(9, record);
	        	insercion.setInt(10, total);
	        	insercion.setInt(11, tiempo_total);
	        	insercion.setString(12, logros);
	        	insercion.setInt(13, num_entrenamiento);
	        	insercion.setString(14, dia_comienzo);
	        	insercion.setString(15, tipo_entrenamiento);
	        	insercion.setBoolean(16, pro);
	        	insercion.setString(17, email);
	        	insercion.executeUpdate();
	        	insercion.close();
	        }

	        @Override
	        protected void onPostExecute(Boolean result) {
	        	// null means a failure and false means the email is already registered; true needs
	        	// nothing more because doInBackground has already moved to ConsultaInicial.
	        	if(result == null){
	        		Toast.makeText(RegistrarseActivity.this, getString(R.string.error_registro), Toast.LENGTH_LONG).show();
	        	}
	        	else if(!conectado){
	    		mensajeEmailIncorrecto();}
	        	super.onPostExecute(result);
	        }
		
	}
	
    /**
     * Called from onPostExecute when the abs lookup found the email.
     */
    public void mensajeEmailIncorrecto() {
    	
    	Toast.makeText(this, getString(R.string.emailenuso), Toast.LENGTH_LONG).show();
    	}
	/**
	 * This replaces the click listener installed in onCreate, so the date button only opens the
	 * dialog from then on.
	 */
	public void listenerBtnDatePicker(){
			  btn_elegirfecha.setOnClickListener(new View.OnClickListener(){
			  
			  @Override
			  public void onClick(View v) {
			   showDialog(DATE_DIALOG_ID);
			  }
			 });
			 }
		
				 /**
				  * Passed to showDialog and matched in onCreateDialog; any other id gets null.
				  */
				 static final int DATE_DIALOG_ID = 100;
					
					 @Override
					 protected Dialog onCreateDialog(int id) {
					  
					  // The picker opens on today's date the first time it is created.
					  final Calendar c = Calendar.getInstance();
					  year = c.get(Calendar.YEAR);
					  month = c.get(Calendar.MONTH);
					  day = c.get(Calendar.DAY_OF_MONTH);
					  switch (id) {
					  case DATE_DIALOG_ID:
					   // set date picker as current date
					   return new DatePickerDialog(this, datePickerListener, 
		                         year, month,day);
					  }
					  return null;
					 }
					 
					 /**
					  * Writes year-(month+1)-day with a trailing space and no zero padding; for
					  * example, year Y, month index 2 and day 5 give "Y-3-5 ", and that text is
					  * stored as fecha_nac.
					  */
					 private DatePickerDialog.OnDateSetListener datePickerListener 
			                = new DatePickerDialog.OnDateSetListener() {

					 // when dialog box is closed, below method will be called.
					 @Override
					 public void onDateSet(DatePicker view, int selectedYear,
			                int selectedMonth, int selectedDay) {
					 
					  // selectedMonth is zero-based, which is why one is added before display.
					  year = selectedYear;
					  month = selectedMonth;
					  day = selectedDay;
					  
					  // set selected date into textview
					  et_fechaNac.setText(new StringBuilder().append(year)
			                .append("-").append(month + 1).append("-")
			                .append(day).append(" "));
			        
					 }
					};
				

}
