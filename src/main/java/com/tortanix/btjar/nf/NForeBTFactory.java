package com.tortanix.btjar.nf;

import android.content.Context;

import com.tortanix.btjar.main.IBT;

public class NForeBTFactory {
	/**
	 * Builds a new NForeBT, and with it a new NForeBTMain, on every call; no instance is cached.
	 */
	public static synchronized IBT getInstance(Context context) {
		IBT mNForeBTInstance = new NForeBT(context);
		return mNForeBTInstance;
	}
}
