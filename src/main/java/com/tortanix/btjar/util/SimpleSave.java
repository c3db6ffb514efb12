/*
 * Reads and writes booleans and strings in one app-private SharedPreferences file opened by the
 * constructor; absent keys give the caller's default, and each put commits its single value before
 * returning.
 */
package com.tortanix.btjar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps simple values in the SharedPreferences of the given name.
 */
public class SimpleSave {
	private SharedPreferences mPreferences = null;

	public SimpleSave(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean GetBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public String GetString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void PutBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void PutString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
