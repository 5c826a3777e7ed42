/*
 * Drives the registration screen through its fields and the accept button. AsyncTasks run inline,
 * so each click finishes its database work before Pruebas.esperar delivers the results. The tests
 * cover a valid registration, an email already in use, an unreachable server, invalid input, and
 * the sex and birth-date pickers.
 */
package com.selderia.abs_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrarseActivityTest {

	/**
	 * Fills every field with fixed values, putting the same password in both password fields, so
	 * only email and password vary between tests. The date text "1990-5-3 " matches what the date
	 * picker writes in sexoYFechaDeNacimiento.
	 */
	RegistrarseActivity registrarse(String email, String password) {
		// Running tasks on the calling thread makes their background work finish inside
		// performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RegistrarseActivity pantalla = Robolectric.setupActivity(RegistrarseActivity.class);
		pantalla.et_email.setText(email);
		pantalla.et_password.setText(password);
		pantalla.et_password2.setText(password);
		pantalla.et_nombre.setText("Luis");
		pantalla.et_fechaNac.setText("1990-5-3 ");
		pantalla.et_altura.setText("180");
		pantalla.et_peso.setText("75");
		pantalla.btn_aceptar_registro.performClick();
		Pruebas.esperar();
		return pantalla;
	}

	@Test
	public void registroValidoEntraEnLasCuatroTablasYPermiteConectarse() throws Exception {
		// The timestamp makes the email new on each run, since this test deletes no rows.
		String email = "luis" + System.currentTimeMillis() + "@example.com";
		RegistrarseActivity pantalla = registrarse(email, "secreta1");
		// Registration must add exactly one row for the email to each of the four tables.
		for (String tabla : new String[] {"push_ups", "pull_ups", "sit_ups", "abs"}) {
			assertEquals(tabla, 1, Pruebas.contar(tabla, email));
		}
		// Registering must have started ConsultaInicial, which then loads the new user.
		Pruebas.abrirConsultaInicial(pantalla);

		// The new account must then log in with its password and be refused with another.
		Pruebas.abrirConsultaInicial(Pruebas.conectarse(email, "secreta1"));
		assertNull(shadowOf(Pruebas.conectarse(email, "otra")).getNextStartedActivity());
	}

	@Test
	public void emailEnUsoAvisa() throws Exception {
		Pruebas.crearUsuario("ana@example.com", false);
		RegistrarseActivity pantalla = registrarse("ana@example.com", "secreta1");
		assertEquals(pantalla.getString(R.string.emailenuso), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pantalla).getNextStartedActivity());
	}

	@Test
	public void sinServidorAvisaDelErrorDeRegistro() throws Exception {
		Pruebas.sinServidor(() -> {
			RegistrarseActivity pantalla = registrarse("nueva@example.com", "secreta1");
			assertEquals(pantalla.getString(R.string.error_registro), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(pantalla).getNextStartedActivity());
		});
	}

	@Test
	public void datosNoValidosAvisanYNoEnvianNada() throws Exception {
		RegistrarseActivity pantalla = registrarse("no-es-un-email", "secreta1");
		// startsWith allows the toast to carry more text after the noemail message.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(pantalla.getString(R.string.noemail)));
		assertEquals(0, Pruebas.contar("abs", "no-es-un-email"));
		// The password "corta" must raise nopass and write nothing.
		pantalla = registrarse("corta@example.com", "corta");
		assertEquals(pantalla.getString(R.string.nopass), ShadowToast.getTextOfLatestToast());
		// Valid but different passwords must raise nopass2; neither attempt may add a row.
		pantalla.et_password.setText("secreta1");
		pantalla.et_password2.setText("secreta2");
		pantalla.btn_aceptar_registro.performClick();
		Pruebas.esperar();
		assertEquals(pantalla.getString(R.string.nopass2), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Pruebas.contar("abs", "corta@example.com"));
	}

	@Test
	public void sexoYFechaDeNacimiento() {
		RegistrarseActivity pantalla = Robolectric.setupActivity(RegistrarseActivity.class);
		pantalla.rb1.performClick();
		assertEquals(pantalla.getString(R.string.mujer), pantalla.et_sexo.getText().toString());
		pantalla.btn_elegirfecha.performClick();
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 appears as 5 in the field.
		dialogo.updateDate(1990, 4, 3);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Pruebas.esperar();
		assertEquals("1990-5-3 ", pantalla.et_fechaNac.getText().toString());
	}
}
