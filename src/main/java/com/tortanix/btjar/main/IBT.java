/*
 * Declares what a Bluetooth module implementation offers its callers. This covers power and state
 * queries, search, pairing and connection, and local settings. It also covers signal and battery
 * readings, phone calls including a third call and per-call lookups, phone book and record
 * download, contacts and history, music playback with ID3 text, and MAP messaging. Callers get an
 * IBT from BTFactory and learn of changes through the listener passed to registerBTListener. Lists
 * and device entries come back typed as Object, so callers must know which type the implementation
 * returns.
 */
package com.tortanix.btjar.main;

/**
 * 旗下蓝牙模块的---通用蓝牙功能
 */

public interface IBT {
	
	/**
	 * Interface methods are implicitly public and abstract, so the abstract keyword on each
	 * declaration here changes nothing; the MAP methods at the end omit it with the same effect.
	 */
	abstract void registerBTListener(BTListener btListener);

	abstract void reset();
	

	// ----------------------蓝牙开关、状态-----------------------
	abstract boolean openBT();				// 打开蓝牙

	abstract boolean closeBT();				// 关闭蓝牙

	abstract boolean isBTEnable();			// 蓝牙是否打开，状态用OnOffState

	abstract int getOnOffState();		// 蓝牙开关状态

	abstract int getSearchState();		// 当前蓝牙搜索状态

	abstract int getConnState();			// 蓝牙连接状态

	abstract int getPairState();			// 是否正在配对

	/**
	 * HFP, A2DP and AVRCP states come back as plain ints; no constant group in BTDef is named for
	 * them.
	 */
	abstract int getHfpState();

	abstract int getA2dpState();

	abstract int getAvrcpState();

	abstract String getConnectedDeviceAddr();


	// ----------------------配对、搜索、连接-----------------------
	abstract void searchDevices();		// 蓝牙搜索

	abstract void cancelSearchDevices();	// 取消蓝牙搜索

	/**
	 * Pairing, connecting and deleting take an int index rather than a device address, while
	 * getConnectedDeviceAddr returns an address as a String.
	 */
	abstract void pairDevice(int index);	// 配对设备

	abstract void connectDevice(int index);	// 连接设备

	abstract void connectLastDevice();

	abstract void disconnectDevice();		// 断开设备

	abstract void deletePairedDevice(int index);	// 删除已配对设备


	abstract void disConnectHfp();			

	abstract void connectHfp();

	abstract int getPairedListTotal();

	abstract int getSearchedListTotal();		

	/**
	 * Device entries are returned as Object, so a caller must cast them to the type the
	 * implementation stores.
	 */
	abstract Object getPairedDevice(int index);	

	abstract Object getSearchedDevice(int index);


	abstract void setBTName(String name);			// 设置 BT NAME	

	abstract String getBTName();					// 取本机BT NAME

	abstract String getBTAddress();				// 取本机BT ADDRRESS	

	abstract String getBtVersion();				// 取本机BT版本信息

	abstract void setPin(String Pin);

	abstract String getPin();

	abstract String getPairingKey();				// 配对 key	

	abstract boolean getDiscoverable();			// 获取是否可被搜索	

	abstract void setDiscoverable(boolean flag);	// 设置是否可被搜索	

	abstract boolean getAutoConnect();			// 是否自动连接	

	abstract void setAutoConnect(boolean flag);	// 是否自动连接设置

	abstract boolean getAutoAnswer();			// 是否自动接听来电

	abstract void setAutoAnswer(boolean flag);	


	// ------------------------------------蓝牙信息：电量、信号--------------------------
	abstract int getSignal();						// 信号强度

	/**
	 * The min and max getters give the bounds in which getSignal and getBattery values lie, so
	 * callers can scale readings without assuming fixed numbers.
	 */
	abstract int getSignalMin();

	abstract int getSignalMax();

	abstract int getBattery();					// 电池电量

	abstract int getBatteryMin();

	abstract int getBatteryMax();


	// -----------------------------电话操作---------------------------
	abstract void dial(String number);			// 通话,拨号

	abstract void accept();						// 来电，接听

	abstract void hangUp();					// 挂断

	abstract void redial();					// 重播

	abstract void acceptThirdHoldCurPH();		// 接听第三方来电，保持当前通话

	abstract void acceptThirdHungCurPH();		// 接听第三方来电，挂断当前来电

	abstract void rejectThirdPhone();			// 拒接第三方来电

	abstract void setDTMFNumber(String code);

	abstract String getRedialNumber();				// 回拨号码
	
	abstract void setTalkAudio(int talkAudio);

	abstract int getTalkAudio();					// talk audio 来源

	abstract void setMicMute(boolean mute);			// 设置麦克

	abstract boolean getMicMute();					// 麦克状态	

	abstract boolean isTalking();

	abstract int getCallState();					// 当前通话状态

	abstract String getTalkingNumber();				// 通话人号码(来电/去电/通话)

	abstract String getTalkingName();				// 通话人姓名(来电/去电/通话)

	abstract int getTalkingTime();					// 当前通话时间


	/**
	 * The third-call getters mirror the current-call getters above, but for a second, separate
	 * call.
	 */
	abstract int getThirdCallState();				// 第三方通话状态

	abstract String getThirdTalkingNumber();			// 第三方通话人号码(来电/去电/通话)

	abstract String getThirdTalkingName();			// 第三方通话人姓名(来电/去电/通话)

	abstract int getThirdTalkingTime();				// 第三方通话时间	


	/**
	 * These getters select a call by its int id rather than as the current or third call,
	 * alongside getCallListSize.
	 */
	abstract int getCallStateByID(int callId);

	abstract String getCallNumberByID(int callId);

	abstract String getCallNameByID(int callId);	

	abstract int getCallTimeByID(int callId);
	
	abstract int getCallListSize();



	// ----------------------------download----------------------------
	abstract void startDownload(int type);		// 开始下载通信录

	abstract void stopDownload(int type);		// 停止下载通信录

	abstract int getDownloadState();				// 取是否在下载或解析通信录

	abstract int getDownloadType();
	
	abstract int getDownloadNum();


	// ---------------------------contacts-----------------------

	abstract Object getContactList();				// 返回通信录

	abstract Object getContactCardList(int id);

	abstract void clearContactList();			// 清除通信录

	abstract void deleteContact(int index);

	abstract void searchContactsByName(String name);

	abstract void searchContactsByNumber(String number);

	abstract Object getSearchList();

	// ---------------------------history-----------------------
	abstract Object getRecordList();

	/**
	 * Each history method comes in two forms, one without a type and one taking an int type.
	 */
	abstract Object getRecordList(int type);


	abstract void clearRecordList();			// 清除通话记录
	
	abstract void clearRecordList(int type);	

	abstract void deleteRecord(int index);

	abstract void deleteRecord(int type, int index);



	/*------------------------------music-------------------------------*/

	abstract void musicOpen();		
	abstract void musicClose();		


	// music control
	abstract void musicPlay();				
	abstract void musicPause();			
	abstract void musicStop();				
	abstract void musicPre();				
	abstract void musicNext();				


	abstract boolean isPlaying();				


	// ID3
	abstract String getTitle();				
	abstract String getArtist();				
	abstract String getAlbum();				


	/*------------------------------map-------------------------------*/
	boolean isSupportMapProfile();								
	/**
	 * Each MAP request returns a boolean, and getMapMessageList returns Object like the other list
	 * getters.
	 */
	boolean reqMapSendMessage(String number, String text);		
	boolean reqMapDeleteMessage(int type, String handle);			
	boolean reqMapChangeReadStatus(int type, String handle, boolean flag);	
	boolean reqMapDownloadMessage(int folder, int maxlist, int offset);				
	Object getMapMessageList();								
	
}
