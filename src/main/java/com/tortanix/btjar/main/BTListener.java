/*
 * Callback with one method that receives an int code and an int value.
 */
package com.tortanix.btjar.main;

/**
 * 回调监听者
 *
 */
public interface BTListener {
	void onBTDataChange(int what, int param);
}
