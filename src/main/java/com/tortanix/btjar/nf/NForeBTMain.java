/*
 * Hosts the Bluetooth client. It starts a background handler thread, builds the command wrapper,
 * the database helper and the music, settings, dial, contacts and message modules, then binds six
 * remote services. Each binder that arrives in the shared connection callback is stored in a
 * public field and handed to the module that uses it. Modules post status messages to the handler
 * returned by getHandler. The handler thread maps each message code to a function code and passes
 * it, with arg1, to the one registered BTListener, so the listener runs on that thread and drops
 * events that arrive before registration.
 */
package com.tortanix.btjar.nf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.tortanix.btjar.main.BTDbHelper;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTListener;
import com.torvovel.bt.aidl.INfCommandA2dp;
import com.torvovel.bt.aidl.INfCommandAvrcp;
import com.torvovel.bt.aidl.INfCommandBluetooth;
import com.torvovel.bt.aidl.INfCommandHfp;
import com.torvovel.bt.aidl.INfCommandMap;
import com.torvovel.bt.aidl.INfCommandPbap;
import com.torvovel.bt.res.NfDef;

/**
 * Bluetooth java接口-主线程
 *
 */
public class NForeBTMain {

	/**
	 * Taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context mContext = null;
	
	/* 数据库 */
	private BTDbHelper mBTDbHelper;

	/* SDK指令功能接口 */
	private NForeBTCommand mNForeBTCommand;
	/* 音乐模块 */
	private NForeBTMusic mBTMusic = null;
	/* 设置模块 */
	private NForeBTSettings mBTSettings = null;
	/* 拨号模块 */
	private NForeBTDial mBTDial = null;
	/* 联系人模块 */
	private NForeBTContacts mBTContacts = null;
	/* 短信模块 */
	private NForeBTMap mNForeBTMap = null;

	/* 主线程 */
	private HandlerThread mHandlerThread = null;
	/**
	 * Bound to the looper of mHandlerThread, so every message a module posts is handled one at a
	 * time, in the order posted, on that thread.
	 */
	private Handler mHandler = null;
	/* 上层接口 */
	private BTListener mListener = null;
	
	/** SDK接口实例 */
	public INfCommandBluetooth mCommandBluetooth;
	/**
	 * Filled in by mConnection after the asynchronous binds complete, so any of these can still be
	 * null right after construction.
	 */
	public INfCommandHfp mCommandHfp;
	public INfCommandA2dp mCommandA2dp;
	public INfCommandAvrcp mCommandAvrcp;
	public INfCommandPbap mCommandPbap;
	public INfCommandMap mCommandMap;
	
	/** 手机是否支持短信功能 */
	public boolean mIsSupportMap = false;

	/**
	 * 功能对应消息列表
	 */
	/** 蓝牙开关与连接状态 */
	public static final int MSG_SETTINGS_ONOFF_STATE 	= 100;
	/**
	 * Codes are grouped by hundreds per feature, and the handler turns each listed code into a
	 * BTDef.BTFunc constant: a message with what 101 and arg1 n becomes
	 * onBTDataChange(BTDef.BTFunc.CONN_STATE, n).
	 */
	public static final int MSG_SETTINGS_CONNECT_STATE 	= 101;
	public static final int MSG_SETTINGS_SEARCH_STATE 	= 102;
	public static final int MSG_SETTINGS_PAIR_STATE 	= 103;
	public static final int MSG_SETTINGS_FOUND_DEVICE 	= 104;
	public static final int MSG_SETTINGS_DEVICE_NAME 	= 105;
	public static final int MSG_SETTINGS_BATTERY 		= 110;
	public static final int MSG_SETTINGS_SIGNAL 		= 111;
	/** 拨号 */
	public static final int MSG_DIAL_CALL_STATE 		= 200;
	public static final int MSG_DIAL_CALL_NUMBER 		= 201;
	public static final int MSG_DIAL_TALK_AUDIO 		= 202;
	public static final int MSG_DIAL_MIC_MUTE 			= 203;
	/** 电话本下载 */
	public static final int MSG_PB_DL_START 			= 300;
	public static final int MSG_PB_DL_UPDATE 			= 301;
	public static final int MSG_PB_DL_STOP 				= 302;
	public static final int MSG_PB_DL_FINISHED 			= 303;
	public static final int MSG_PB_DL_SAVING 			= 304;
	public static final int MSG_PB_DL_SAVED 			= 305;
	public static final int MSG_PB_SEARCH 				= 306;
	/** 音乐播放 */
	public static final int MSG_MUSIC_PLAY_STATE 		= 400;
	public static final int MSG_MUSIC_ID3_INFO 			= 401;
	/**
	 * 402 and 403 have no case in the handler, so the listener receives 402 or 403 itself as the
	 * function code.
	 */
	public static final int MSG_MUSIC_PROGRESS 			= 402;
	public static final int MSG_MUSIC_PROGRESS_SWITCH 	= 403;
	/** 通话记录更新 */
	public static final int MSG_CALLLOG_UPDATE 			= 500;

	public NForeBTMain(Context context) {
		init(context);
	}
	
	/**
	 * 功能：初始化
	 * 参数：context - 上下文
	 * 返回：无
	 */
	private void init(Context context) {
		// The steps must keep this order. The handler exists before the modules are built, because
		// NForeBTMap caches getHandler() in its constructor. Binding comes last, so the connection
		// callbacks find every module already built.
		mContext = context;
		
		/* 创建主线程 */
		createHandlerThread();
		
		/* 创建指令接口 */
		mNForeBTCommand = new NForeBTCommand(this);
		
		/* 初始化数据库 */
		mBTDbHelper = new BTDbHelper(mContext);
		
		/* 初始化音乐模块 */
		mBTMusic = new NForeBTMusic(mContext, this);
		/* 初始化设置模块 */
		mBTSettings = new NForeBTSettings(mContext, this);
		/* 初始化拨号子线程 */
		mBTDial = new NForeBTDial(mContext, this);
		/* 初始化联系人子线程 */
		mBTContacts = new NForeBTContacts(mContext, this);
		/* 初始化短信功能 */
		mNForeBTMap = new NForeBTMap(mContext, this);
		
		/* 加载SDK接口 */
		setServiceState(mContext, true);

		return;
	}
	
	/**
	 * 功能：获取指令集
	 * 参数：无
	 * 返回：指令集
	 */
	public NForeBTCommand getCmd() {
		return mNForeBTCommand;
	}
	
	/**
	 * 功能：获取蓝牙数据库
	 * 参数：无
	 * 返回：蓝牙数据库
	 */
	public BTDbHelper getBTDbHelper() {
		return mBTDbHelper;
	}

	/**
	 * 功能：获取音乐模块
	 * 参数：无
	 * 返回：音乐模块
	 */
	public NForeBTMusic getBTMusic() {
		return mBTMusic;
	}
	
	/**
	 * 功能：获取设置模块
	 * 参数：无
	 * 返回：设置模块
	 */
	public NForeBTSettings getBTSettings() {
		return mBTSettings;
	}
	
	/**
	 * 功能：获取电话模块
	 * 参数：无
	 * 返回：电话模块
	 */
	public NForeBTDial getBTDial() {
		return mBTDial;
	}
	
	/**
	 * 功能：获取联系人模块
	 * 参数：无
	 * 返回：联系人模块
	 */
	public NForeBTContacts getBTContacts() {
		return mBTContacts;
	}
	
	/**
	 * 功能：获取短信模块
	 * 参数：无
	 * 返回：短信模块
	 */
	public NForeBTMap getBTMap() {
		return mNForeBTMap;
	}

	/**
	 * 功能：注册回调接口
	 * 参数：bl - 回调接口实例
	 * 返回：无
	 */
	public void registerBTListener(BTListener bl) {
		// Replaces any earlier listener, since only one is held; messages handled while it is null
		// are logged and discarded, not queued.
		mListener = bl;
	}
	
	/**
	 * 功能：连接服务
	 * 参数：context - 上下文; isEnable - 是否连接
	 * 返回：无
	 */
	public void setServiceState(Context context, boolean isEnable) {
		// With isEnable false the method only logs. With true it sends six bind requests through
		// mContext, set in init, all with the same mConnection, so each service connects on its
		// own and is told apart by its ComponentName.
		Log.d(TAG, "setServiceState isEnable:" + isEnable);
		if (isEnable == true) {
			Intent service = null;
			/* 蓝牙通话和A2DP音乐 */
			service = new Intent("com.torvovel.bt.service.NfServiceHfp");
			// setPackage makes the intent explicit, which bindService requires on current Android
			// versions.
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
			service = new Intent("com.torvovel.bt.service.NfServiceA2dp");
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
			
			/* 音乐信息：歌手，歌名等 */
			service = new Intent("com.torvovel.bt.service.NfServiceAvrcp");
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
			
			/* 蓝牙电话 */
			service = new Intent("com.torvovel.bt.service.NfServicePbap");
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
			
			/* 蓝牙设置 */
			service = new Intent("com.torvovel.bt.service.NfServiceBluetooth");
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
			
			/* 短信服务 */
			service = new Intent("com.torvovel.bt.service.NfServiceMap");
			service.setPackage(NfDef.PACKAGE_NAME);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		} /* end if */
		
		return;
	} /* end setServiceState() */

	/**
	 * One connection object serves all six bindings, so both callbacks branch on the component
	 * name; they are delivered on the process main thread, not on mHandlerThread.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "ready onServiceConnected");
			Log.d(TAG, "Piggy Check className:" + className);

			Log.d(TAG, "IBinder service:" + service.hashCode());
			// A failed descriptor query only prints a stack trace; the binder is still matched and
			// used below.
			try {
				Log.v(TAG, "Piggy Check service:"
						+ service.getInterfaceDescriptor());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			// Names are compared against fixed classes in package com.torvovel.bt; a connection
			// for any other component is logged and otherwise ignored.
			if (className
					.equals(new ComponentName("com.torvovel.bt",
							"com.torvovel.bt.service.NfServiceHfp"))) {
				Log.d(TAG,
						"ComponentName(com.torvovel.bt.service.NfServiceHfp)");
				mCommandHfp = INfCommandHfp.Stub.
						asInterface(service);
				
				/* 注册蓝牙设置回调接口 */
				mBTSettings.setCommandHfp(mCommandHfp);
			} else if (className
					.equals(new ComponentName("com.torvovel.bt",
							"com.torvovel.bt.service.NfServiceA2dp"))) {
				Log.d(TAG,
						"ComponentName(com.torvovel.bt.service.NfServiceA2dp)");
				mCommandA2dp = INfCommandA2dp.Stub
						.asInterface(service);
				
				/* 注册蓝牙音乐回调接口 */
				mBTMusic.setCommandA2dp(mCommandA2dp);
			} else if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServiceAvrcp"))) {
				Log.d(TAG,
						"ComponentName(com.torvovel.bt.service.NfServiceAvrcp)");
				mCommandAvrcp = INfCommandAvrcp.Stub.
						asInterface(service);
				
				/* 注册蓝牙音乐回调接口 */
				mBTMusic.setCommandAvrcp(mCommandAvrcp);
			} else if (className
					.equals(new ComponentName("com.torvovel.bt",
							"com.torvovel.bt.service.NfServicePbap"))) {
				Log.d(TAG,
						"ComponentName(com.torvovel.bt.service.NfServicePbap)");
				mCommandPbap = INfCommandPbap.Stub.
						asInterface(service);
				
				/* 注册蓝牙电话回调接口 */
				mBTContacts.setCommandPbap(mCommandPbap);
			} else if (className.
					equals(new ComponentName("com.torvovel.bt",
							"com.torvovel.bt.service.NfServiceBluetooth"))) {
				Log.d(TAG,
						"ComponentName(com.torvovel.bt.service.NfServiceBluetooth)");
				mCommandBluetooth = INfCommandBluetooth.Stub
						.asInterface(service);
				
				/* 蓝牙设置 */
				mBTSettings.setCommandBluetooth(mCommandBluetooth);
			} else if (className.
					equals(new ComponentName("com.torvovel.bt", 
					"com.torvovel.bt.service.NfServiceMap"))) {
				Log.d(TAG, "ComponentName(com.torvovel.bt.service.NfServiceMap)");
				mCommandMap = INfCommandMap.Stub.
						asInterface(service);
				
				/* 短信功能 */
				mNForeBTMap.registerCallback(mCommandMap);
			}

			Log.d(TAG, "end onServiceConnected");
		}

		// Modules are handed null so they stop using the lost binder. Only the PBAP and MAP public
		// fields are reset here; mCommandHfp, mCommandA2dp, mCommandAvrcp and mCommandBluetooth
		// keep their last value.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "ready onServiceDisconnected");
			if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServiceHfp"))) {
				mBTSettings.setCommandHfp(null);
			} else if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServiceA2dp"))) {
				mBTMusic.setCommandA2dp(null);
			} else if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServiceAvrcp"))) {
				mBTMusic.setCommandAvrcp(null);
			} else if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServicePbap"))) {
				mCommandPbap = null;
				mBTContacts.setCommandPbap(mCommandPbap);
			} else if (className.equals(new ComponentName("com.torvovel.bt",
					"com.torvovel.bt.service.NfServiceBluetooth"))) {
				mBTSettings.setCommandBluetooth(null);
			} else if (className.
					equals(new ComponentName("com.torvovel.bt", 
					"com.torvovel.bt.service.NfServiceMap"))) {
				// registerCallback(null) fails inside its own try block, prints the exception and
				// returns false.
				mCommandMap = null;
				
				/* 短信功能 */
				mNForeBTMap.registerCallback(mCommandMap);
			}

			Log.d(TAG, "end onServiceDisconnected");
		}
	}; /* end mConnection */
	
	/**
	 * 功能：获取主线程Handler
	 * 参数：无
	 * 返回：主线程Handler
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * 功能：创建主线程
	 * 参数：无
	 * 返回：无
	 */
	private void createHandlerThread() {
		// start must come first, because getLooper returns null for a thread that is not alive and
		// otherwise waits until its looper exists.
		mHandlerThread = new HandlerThread("nfore_bt_callback");
		mHandlerThread.start(); //创建一个HandlerThread并启动它 
		
		mHandler = new Handler(mHandlerThread.getLooper()) /* 使用HandlerThread的looper对象创建Handler，如果使用默认的构造方法，很有可能阻塞UI线程 */ {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG,"handleMessage msg.what=" + msg.what);
				// Only what and arg1 are read; any obj or arg2 a module sets is not forwarded.
				switch (msg.what) {
				/* 蓝牙开关与连接状态 */
				case MSG_SETTINGS_ONOFF_STATE:
					onDataChange(BTDef.BTFunc.ON_OFF, msg.arg1);
					break;
				case MSG_SETTINGS_CONNECT_STATE:
					onDataChange(BTDef.BTFunc.CONN_STATE, msg.arg1);
					break;
				case MSG_SETTINGS_SEARCH_STATE:
					onDataChange(BTDef.BTFunc.SEARCH_STATE, msg.arg1);
					break;
				case MSG_SETTINGS_PAIR_STATE:
					onDataChange(BTDef.BTFunc.PAIR_STATE, msg.arg1);
					break;
				case MSG_SETTINGS_FOUND_DEVICE:
					onDataChange(BTDef.BTFunc.FOUND_DEVICE, msg.arg1);
					break;
				case MSG_SETTINGS_DEVICE_NAME:
					onDataChange(BTDef.BTFunc.DEVICE_NAME, msg.arg1);
					break;
				case MSG_SETTINGS_BATTERY:
					onDataChange(BTDef.BTFunc.BATTERY, msg.arg1);
					break;
				case MSG_SETTINGS_SIGNAL:
					onDataChange(BTDef.BTFunc.SIGNAL, msg.arg1);
					break;
				/* 蓝牙拨号 */
				case MSG_DIAL_CALL_STATE:
					onDataChange(BTDef.BTFunc.CALL_STATE, msg.arg1);
					break;
				case MSG_DIAL_CALL_NUMBER:
					onDataChange(BTDef.BTFunc.CALL_NUMBER, msg.arg1);
					break;
				case MSG_DIAL_TALK_AUDIO:
					onDataChange(BTDef.BTFunc.TALK_AUDIO, msg.arg1);
					break;
				case MSG_DIAL_MIC_MUTE:
					onDataChange(BTDef.BTFunc.MIC_MUTE, msg.arg1);
					break;
				case MSG_PB_DL_START:
					onDataChange(BTDef.BTFunc.PB_DL_START, msg.arg1);
					break;
				case MSG_PB_DL_UPDATE:
					onDataChange(BTDef.BTFunc.PB_DL_UPDATE, msg.arg1);
					break;
				case MSG_PB_DL_STOP:
					onDataChange(BTDef.BTFunc.PB_DL_STOP, msg.arg1);
					break;
				case MSG_PB_DL_FINISHED:
					onDataChange(BTDef.BTFunc.PB_DL_FINISHED, msg.arg1);
					break;
				case MSG_PB_DL_SAVING:
					onDataChange(BTDef.BTFunc.PB_DL_SAVING, msg.arg1);
					break;
				case MSG_PB_DL_SAVED:
					onDataChange(BTDef.BTFunc.PB_DL_SAVED, msg.arg1);
					break;
				case MSG_PB_SEARCH:
					onDataChange(BTDef.BTFunc.PB_SEARCH, msg.arg1);
					break;
				case MSG_MUSIC_PLAY_STATE:
					onDataChange(BTDef.BTFunc.MUSIC_PLAY_STATE, msg.arg1);
					break;
				case MSG_MUSIC_ID3_INFO:
					onDataChange(BTDef.BTFunc.MUSIC_ID3_UPDATE, msg.arg1);
					break;
				case MSG_CALLLOG_UPDATE:
					onDataChange(BTDef.BTFunc.CALLLOG_UPDATE, msg.arg1);
					break;
				// Codes with no case, such as the BTFunc values posted by NForeBTMap, are
				// forwarded unchanged. A posted value equal to one of the MSG_ codes above would
				// be translated by that case instead.
				default:
					// the other codes equal their BTDef.BTFunc values
					onDataChange(msg.what, msg.arg1);
					break;
				}
			}
		};
	}

	/**
	 * Runs on the handler thread and calls the listener synchronously, so a slow onBTDataChange
	 * delays every message queued behind it.
	 */
	private void onDataChange(int func, int data) {
		if (mListener == null) {
			/**
			 * 可能上层没有注册回调接口
			 */
			Log.w(TAG, "onDataChange, mListener is null");
			return;
		}
		
		Log.d(TAG, TAG + " onDataChange func=" + func + ", data=" + data);
		mListener.onBTDataChange(func, data);
		
		return;
	}
}
