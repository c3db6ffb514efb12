/*
 * Picks and caches a single IBT implementation for a module name. createBTMode builds it once, on
 * the first call that names the nf module, and every later call returns that cached instance
 * whatever module it names. getInstance only reads the cache, so it returns null until such a call
 * has run.
 */
package com.tortanix.btjar.main;

import android.content.Context;
import android.util.Log;

import com.tortanix.btjar.nf.NForeBTFactory;

/**
 * 工厂:
 * 
 * 设计模式：按不同蓝牙模块生成相应的操作对象
 *
 */

public class BTFactory {

	private static final String TAG = "BTFactory";
	private static IBT mSelf = null;
	
    public static final String ATC_BT = "atc";
    public static final String NF_BT = "nf";
    public static final String BC_BT = "bc"; 
	public static final String IVT_BT = "ivt";
	public static final String YW_BT = "yw";
	public static final String AND_BT = "android";
	
	
	public static IBT createBTMode(Context context, String module) {
		
		Log.v(TAG, "createBTMode module="+ module);
		
		// only the nf module has an implementation; other modules leave mSelf unset
		if (mSelf == null) {
			// module must not be null, since equals is called on it.
			if (module.equals(ATC_BT)) {
			}
			else if (module.equals(NF_BT)) {
				mSelf = NForeBTFactory.getInstance(context);
			}
			else if (module.equals(BC_BT)) {
			}
			else if (module.equals(IVT_BT)) {
			}
			else if (module.equals(YW_BT)) {
			}
			else if (module.equals(AND_BT)) {
			}
		}
		
		return mSelf;
	}

	public static IBT getInstance() {
		
		return mSelf;
	}
}
