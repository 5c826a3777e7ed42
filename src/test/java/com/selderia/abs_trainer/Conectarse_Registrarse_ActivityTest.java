/*
 * Exercises the login screen against the database through the Pruebas helpers: each test seeds a
 * user, fills email and password, clicks connect and drains the main looper. A good login must
 * store CONECTADO, EMAIL and NOMBRE, finish the screen and start ConsultaInicial, whose loaded
 * user must carry the seeded pro flag. Failures are judged by the toast text and by no activity
 * being started.
 */
package com.selderia.abs_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Conectarse_Registrarse_ActivityTest {

	@Test
	public void conectarseGuardaLasPreferenciasYCargaAlUsuario() throws Exception {
		Pruebas.crearUsuario("ana@example.com", false);
		// Counting this account's open connections before and after the login checks that the
		// login leaves none open.
		int conexiones = Pruebas.conexionesAbiertas();
		Conectarse_Registrarse_Activity pantalla = Pruebas.conectarse("ana@example.com", "secreta1");
		assertEquals(conexiones, Pruebas.conexionesAbiertas());

		SharedPreferences prefs = pantalla.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("CONECTADO", false));
		assertEquals("ana@example.com", prefs.getString("EMAIL", null));
		// crearUsuario always stores the name "Ana", so the preference must come from the database
		// row.
		assertEquals("Ana", prefs.getString("NOMBRE", null));
		assertTrue(pantalla.isFinishing());
		Pruebas.abrirConsultaInicial(pantalla);
		assertFalse(ConsultaInicial.listaUsuarios.get(0).getPro());
	}

	@Test
	public void consultaInicialCargaAlUsuarioPro() throws Exception {
		Pruebas.crearUsuario("pro@example.com", true);
		Pruebas.abrirConsultaInicial(Pruebas.conectarse("pro@example.com", "secreta1"));
		assertTrue(ConsultaInicial.listaUsuarios.get(0).getPro());
	}

	@Test
	public void contrasenaIncorrectaAvisaYNoAbreNada() throws Exception {
		Pruebas.crearUsuario("ana@example.com", false);
		Conectarse_Registrarse_Activity pantalla = Pruebas.conectarse("ana@example.com", "otra");
		assertEquals(pantalla.getString(R.string.usuarioincorrecto), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pantalla).getNextStartedActivity());
	}

	@Test
	public void sinServidorAvisaDelErrorDeConexion() throws Exception {
		Pruebas.crearUsuario("ana@example.com", false);
		// While the block runs, sinServidor deregisters every driver that accepts the server
		// address, so getConnection fails and the error toast must show.
		Pruebas.sinServidor(() -> {
			Conectarse_Registrarse_Activity pantalla = Pruebas.conectarse("ana@example.com", "secreta1");
			assertEquals(pantalla.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(pantalla).getNextStartedActivity());
		});
	}

	@Test
	public void tocarUnCampoLoBorraYConUnCampoVacioNoSeEnviaNada() {
		// An empty password must stop the request with no toast and no navigation; the field keeps
		// the typed email until the click clears it.
		Conectarse_Registrarse_Activity pantalla = Pruebas.conectarse("ana@example.com", "");
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(pantalla).getNextStartedActivity());
		pantalla.et_email.performClick();
		assertEquals("", pantalla.et_email.getText().toString());
	}

	@Test
	public void registrarseAbreElRegistro() {
		Conectarse_Registrarse_Activity pantalla = Robolectric.setupActivity(Conectarse_Registrarse_Activity.class);
		pantalla.btn_registrarse.performClick();
		assertEquals(RegistrarseActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
	}
}
