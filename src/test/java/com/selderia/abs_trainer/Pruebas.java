package com.selderia.abs_trainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

// Ayudas de las pruebas: usuarios en la MariaDB local y los pasos de la app para conectarse
class Pruebas {

	static Connection conexion() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + BuildConfig.SERVIDOR_BD, "DB_USER", "DB_PASSWORD");
	}

	static void crearUsuario(String email, boolean pro) throws SQLException {
		try (Connection c = conexion(); PreparedStatement st = c.prepareStatement("INSERT INTO `abs` (`email`, `contraseña`, `nombre`, `pro`) VALUES (?, ?, ?, ?)"
				+ " ON DUPLICATE KEY UPDATE `contraseña` = VALUES(`contraseña`), `nombre` = VALUES(`nombre`), `pro` = VALUES(`pro`)")) {
			st.setString(1, email);
			st.setString(2, "secreta1");
			st.setString(3, "Ana");
			st.setBoolean(4, pro);
			st.executeUpdate();
		}
	}

	static int contar(String tabla, String email) throws SQLException {
		try (Connection c = conexion(); PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM `" + tabla + "` WHERE `email`=?")) {
			st.setString(1, email);
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	// conexiones abiertas ahora por la cuenta de Consulta, sin contar la de esta consulta
	static int conexionesAbiertas() throws SQLException {
		try (Connection c = conexion(); PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE `USER`='DB_USER'")) {
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getInt(1) - 1;
		}
	}

	// da el paso con el servidor inalcanzable: sin driver que acepte su dirección, la conexión falla
	static void sinServidor(Runnable paso) throws SQLException {
		ArrayList<Driver> quitados = new ArrayList<Driver>();
		try {
			while (true) {
				Driver driver = DriverManager.getDriver("jdbc:mysql://" + BuildConfig.SERVIDOR_BD);
				DriverManager.deregisterDriver(driver);
				quitados.add(driver);
			}
		} catch (SQLException sinDriver) {
			paso.run();
		} finally {
			for (Driver driver : quitados) {
				DriverManager.registerDriver(driver);
			}
		}
	}

	// las tareas en segundo plano corren al pulsar; su onPostExecute, al vaciar la cola principal
	static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Conectarse_Registrarse_Activity conectarse(String email, String password) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Conectarse_Registrarse_Activity pantalla = Robolectric.setupActivity(Conectarse_Registrarse_Activity.class);
		pantalla.et_email.setText(email);
		pantalla.et_password.setText(password);
		pantalla.btn_conectarse.performClick();
		esperar();
		return pantalla;
	}

	// abre ConsultaInicial con la intención que lanzó la pantalla y espera a que cargue el usuario
	static void abrirConsultaInicial(Activity desde) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(ConsultaInicial.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(ConsultaInicial.class, intent).setup();
		esperar();
	}
}
