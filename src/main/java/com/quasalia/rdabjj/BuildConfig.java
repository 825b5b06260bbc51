package com.quasalia.rdabjj;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
