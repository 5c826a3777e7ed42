/*
 * Holds one shared interstitial ad and shows it through a static call.
 */
package com.selderia.abs_trainer;

import com.google.android.gms.ads.InterstitialAd;

public class Contador_Activity {

	static InterstitialAd interstitial = new InterstitialAd();

	public static void mostrar_interstitial() {
		interstitial.show();
	}
}
