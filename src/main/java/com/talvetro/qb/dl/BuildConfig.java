package com.talvetro.qb.dl;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
