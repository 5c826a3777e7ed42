package com.selderia.abs_trainer;

import android.content.Context;
import android.content.Intent;

public class MainActivity {

	// ofrece el texto y el enlace a otras aplicaciones
	public static void share(Context context, String texto, String enlace) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, texto + " " + enlace);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
