// Sustituto (stand-in) del anuncio intersticial de la red de anuncios, que aquí no se puede tener: no muestra nada real, solo anota en el log que se mostró un anuncio.
package com.google.android.gms.ads;

import android.util.Log;

public class InterstitialAd {

	public void show() {
		Log.i("InterstitialAd", "anuncio mostrado");
	}
}
