package com.tortanix.btjar.nf;

import android.content.Context;

import com.tortanix.btjar.main.IBT;

public class NForeBTFactory {
	private static IBT mNForeBTInstance = null;

	/**
	 * Builds the one NForeBT, and with it the one NForeBTMain, on the first call; later calls
	 * return the same instance.
	 */
	public static synchronized IBT getInstance(Context context) {
		if (mNForeBTInstance == null) {
			mNForeBTInstance = new NForeBT(context);
		}
		return mNForeBTInstance;
	}
}
