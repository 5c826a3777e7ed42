package com.selderia.abs_trainer;

// Valores del usuario conectado
public class VariablesAplicacion {
	Boolean pro = false;

	public Boolean getPro() {
		return pro;
	}
}
