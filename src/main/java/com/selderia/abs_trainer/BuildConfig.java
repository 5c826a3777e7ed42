package com.selderia.abs_trainer;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
