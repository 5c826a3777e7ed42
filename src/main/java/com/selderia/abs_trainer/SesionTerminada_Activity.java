/*
 * Shows the screen at the end of a training session. The share icon passes a localized description
 * and a store link to MainActivity.share. The exit button shows an interstitial through
 * Contador_Activity unless the first user in ConsultaInicial.listaUsuarios is pro, then closes the
 * screen.
 */
package com.selderia.abs_trainer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SesionTerminada_Activity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sesion_terminada);
		
		ImageView iv_share=(ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.share(SesionTerminada_Activity.this, getString(R.string.descrip_share), "https://play.google.com/store/apps/details?id=com.selderia.pushups");
			}
		});
		
		Button btn_salir=(Button) findViewById(R.id.btn_okfinentrenamiento);
		btn_salir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pro flag is read from index 0, so the list must hold at least one user when
				// the button is pressed.
				if(!ConsultaInicial.listaUsuarios.get(0).getPro()){
					Contador_Activity.mostrar_interstitial();
				}
				SesionTerminada_Activity.this.finish();
			}
		});

		
	}
}
