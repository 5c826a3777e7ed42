/*
 * Starts the app the way the launcher does, under Robolectric. It asks the package manager for the
 * package's launch intent, loads the activity class that intent names, and runs that activity
 * through its setup lifecycle. It then walks the content view recursively, printing each text
 * view's resource name with its text, or its hint when the text is empty. Last, it checks that the
 * launcher activity is Conectarse_Registrarse_Activity.
 */
package com.selderia.abs_trainer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Arranca la app como Android: la actividad lanzadora del manifiesto por la intención de arranque del paquete.
// Imprime lo que muestra su primera pantalla.
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void arrancaEnLaPantallaDeConectarse() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent arranque = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> lanzadora = Class.forName(arranque.getComponent().getClassName()).asSubclass(Activity.class);
		Activity pantalla = Robolectric.buildActivity(lanzadora, arranque).setup().get();
		imprimir(pantalla.findViewById(android.R.id.content));
		// Printing comes before the assertion, so the screen is printed even when the check fails.
		assertEquals(Conectarse_Registrarse_Activity.class, lanzadora);
	}

	static void imprimir(View vista) {
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			System.out.println(vista.getResources().getResourceEntryName(vista.getId()) + ": "
					+ (texto.getText().length() > 0 ? texto.getText() : texto.getHint()));
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
