/*
 * Checks the end-of-session screen. Its share button must open a chooser wrapping an ACTION_SEND
 * whose text holds the share description and the app's store address. Its OK button must finish
 * the screen and show the interstitial only to users who are not pro. Ads shown are counted by log
 * entries under the "InterstitialAd" tag.
 */
package com.selderia.abs_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SesionTerminada_ActivityTest {

	@Test
	public void compartirAbreElSelectorConElTextoYElEnlace() {
		SesionTerminada_Activity pantalla = Robolectric.setupActivity(SesionTerminada_Activity.class);
		pantalla.findViewById(R.id.iv_share).performClick();
		Intent selector = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(texto.contains(pantalla.getString(R.string.descrip_share)));
		assertTrue(texto.contains("https://play.google.com/store/apps/details?id=com.selderia.pushups"));
	}

	// se conecta, deja que ConsultaInicial cargue al usuario, pulsa OK y cuenta los anuncios mostrados
	int anunciosAlPulsarOk(String email, boolean pro) throws Exception {
		Pruebas.crearUsuario(email, pro);
		// Loading the user first puts the seeded pro flag in ConsultaInicial.listaUsuarios before
		// OK is pressed.
		Pruebas.abrirConsultaInicial(Pruebas.conectarse(email, "secreta1"));
		SesionTerminada_Activity pantalla = Robolectric.setupActivity(SesionTerminada_Activity.class);
		pantalla.findViewById(R.id.btn_okfinentrenamiento).performClick();
		assertTrue(pantalla.isFinishing());
		// The count covers every entry under that tag logged so far in the test, not only this
		// call.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	@Test
	public void okMuestraElAnuncioSoloAQuienNoEsPro() throws Exception {
		// Order matters: the pro run goes first so its count is 0, and the second run adds exactly
		// one.
		assertEquals(0, anunciosAlPulsarOk("pro@example.com", true));
		assertEquals(1, anunciosAlPulsarOk("ana@example.com", false));
	}
}
