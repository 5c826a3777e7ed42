/*
 * Looks up the signed-in user's row in the `abs` table by the email saved in the "Preferencias"
 * preferences. The lookup runs in a background task over a JDBC connection to the server set in
 * BuildConfig. Only the `pro` column is kept, in a new VariablesAplicacion. On the main thread,
 * that object then replaces the contents of the shared static listaUsuarios.
 */
package com.selderia.abs_trainer;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ConsultaInicial extends Activity {

	/**
	 * Shared static list that other code reads at index 0 after the load.
	 */
	static ArrayList<VariablesAplicacion> listaUsuarios = new ArrayList<VariablesAplicacion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String email = getSharedPreferences("Preferencias", MODE_PRIVATE).getString("EMAIL", "");
		new CargarUsuario().execute(email);
	}

	// carga en segundo plano el usuario conectado desde `abs`
	class CargarUsuario extends AsyncTask<String, Integer, VariablesAplicacion> {
		String usuario = "DB_USER";
		String contrasena = "DB_PASSWORD";

		@Override
		protected VariablesAplicacion doInBackground(String... params) {
			try {
				Class.forName("com.mysql.jdbc.Driver");
				try (Connection conexionMySQL = DriverManager.getConnection("jdbc:mysql://" + BuildConfig.SERVIDOR_BD, usuario, contrasena)) {
					PreparedStatement st = conexionMySQL.prepareStatement("SELECT * FROM `abs` WHERE `email`=?");
					st.setString(1, params[0]);
					ResultSet rs = st.executeQuery();
					VariablesAplicacion usuarioConectado = null;
					// Only the first matching row is used; with no match the result stays null.
					if (rs.next()) {
						usuarioConectado = new VariablesAplicacion();
						usuarioConectado.pro = rs.getBoolean("pro");
					}
					return usuarioConectado;
				}
			} catch (Exception e) {
				Log.d("error2", "" + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(VariablesAplicacion usuarioConectado) {
			// Null, from no match or a caught error, leaves the previous list as it was.
			if (usuarioConectado != null) {
				listaUsuarios.clear();
				listaUsuarios.add(usuarioConectado);
			}
		}
	}
}
