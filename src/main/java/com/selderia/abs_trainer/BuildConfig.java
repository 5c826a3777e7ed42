package com.selderia.abs_trainer;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	// host:puerto/base de datos del servidor MySQL que usan Consulta, Registro y ConsultaInicial
	public static final String SERVIDOR_BD = System.getProperty("abs_trainer.servidor_bd", "203.0.113.20:3306/example_sports_apps");
}
