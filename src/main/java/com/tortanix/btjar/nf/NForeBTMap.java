/*
 * Bridges the MAP message service. Request methods forward to the parent's mCommandMap binder and
 * return its boolean, or false when a RemoteException is caught. Events arrive through
 * mMapCallback, which NForeBTMain registers once the MAP service connects. Downloaded messages are
 * appended to mMessageList, and download, new-message and send-completed events are posted as
 * BTDef.BTFunc codes to the parent's handler, which passes them to the listener. The request
 * methods assume the service is connected, since a null mCommandMap raises a NullPointerException
 * that their catch blocks don't handle.
 */
package com.tortanix.btjar.nf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.tortanix.btjar.main.BTDef;
import com.torvovel.bt.aidl.INfCallbackMap;
import com.torvovel.bt.aidl.INfCommandMap;
import com.torvovel.bt.res.NfDef;

import java.util.ArrayList;

/**
 * Bluetooth java接口-短信
 * 
 */
public class NForeBTMap {
	private static final String TAG = "NForeBTMap";
	private Context mContext = null;
	private NForeBTMain mParent = null;
	
	/**
	 * Copied once in the constructor, so the parent must already have created its handler, or
	 * every post would dereference null.
	 */
	private Handler mParentHandler = null;
	/**
	 * Entries are only ever appended, by retMapDownloadedMessage on binder threads, under the
	 * list's own lock. getMapMessageList returns this same list object to callers, who hold the
	 * same lock while they walk it during a download.
	 */
	private ArrayList<BTDef.BTMapMessage> mMessageList = new ArrayList<BTDef.BTMapMessage>();

	public NForeBTMap(Context context, NForeBTMain parent) {
		mContext = context;
		mParent = parent;
		mParentHandler = parent.getHandler();
	}
	
	/**
	 * Any exception, including the one a null mapCmd raises on disconnect, is printed and leaves
	 * the result false.
	 */
	public boolean registerCallback(INfCommandMap mapCmd) {
		boolean ret = false;
		Log.d(TAG, "registerCallback");
		try {
			ret = mapCmd.registerMapCallback(mMapCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean reqMapSendMessage(String address, String message, 
			String target) {
		boolean ret = false;
		try {
			// The binder is read from the parent on each call, so a reconnect that replaces
			// mCommandMap is used without rebuilding this module.
			ret = mParent.mCommandMap.reqMapSendMessage(address, message, target);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "reqMapSendMessage, address: " + address + 
				", message: " + message + ", target: " 
				+ target + ", ret: " + ret);
		return ret;
	}
	
	/**
	 * @param address String - 蓝牙地址
	 * @param data String - 短信开头SMS_DELIVER_
	 * @param isReadStatus boolean - 是否已读,true已读,false未读
	 * 
	 * @return 操作是否成功, true操作成功, false操作失败
	 */
	public boolean reqMapChangeReadStatus(String address,
			int type,
			String data,
			boolean isReadStatus) {
		boolean ret = false;
		try {
			ret = mParent.mCommandMap.reqMapChangeReadStatus(address, type, data, isReadStatus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "reqMapChangeReadStatus, address: " + address + 
				", folder: " + type + ", handle: " + data + ", isReadStatus: " +
				isReadStatus + ", ret: " + ret);
		return ret;
	}
	
	/**
	 * 发送MAP下载指令
	 */
	public boolean reqMapDownloadMessage(String address, 
			int folderType,
			boolean descending,
			int count, 
			int offset,
			int storage,
			String fromDateTime,
			String toDateTime,
			String sndCriteria,
			String pattern,
			int maxSubjectLength,
			int patternProperty) {
		boolean ret = false;
		Log.d(TAG, "reqMapDownloadMessage, folder: " + folderType + ", count: " +
				count + ", startPos: " + offset + ", storage: " + storage);
		
		try {
			// All arguments pass straight through unchecked. Messages then arrive one by one in
			// retMapDownloadedMessage, and completion is reported through onMapStateChanged, not
			// through this return value.
			ret = mParent.mCommandMap.reqMapDownloadMessage(address, folderType, descending, count, 
					offset, storage, fromDateTime, toDateTime, sndCriteria, pattern, maxSubjectLength, patternProperty);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * @param address
	 * @param type
	 * @param data <= or < SMS_DELIVER
	 */
	public boolean reqMapDeleteMessage(String address, int type, String data) {
		Log.d(TAG, "reqMapDeleteMessage, folder: " + type + ", handle: " + data);
		boolean ret = false;
		
		try {
			ret = mParent.mCommandMap.reqMapDeleteMessage(address, type, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean reqMapRegisterNotification(String address, 
			boolean downloadNewMessage) {
		Log.d(TAG, "reqMapRegisterNotification, address: " +
				address + ", downloadNewMessage: " + downloadNewMessage);
		boolean ret = false;
		
		try {
			ret = mParent.mCommandMap.reqMapRegisterNotification(address,
				downloadNewMessage);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns the live list typed as Object, so callers cast back to ArrayList<BTDef.BTMapMessage>
	 * and see appends still in progress. Nothing in this class clears it, so repeated downloads
	 * accumulate.
	 */
	public Object getMapMessageList() {
		return mMessageList;
	}
	
	/**
	 * These methods run on binder threads, possibly several at once, which is why the list append
	 * is synchronized and results go through the parent handler.
	 */
	private INfCallbackMap.Stub mMapCallback = new INfCallbackMap.Stub() {
			
		@Override
		public void onMapServiceReady() throws RemoteException {
			Log.d(TAG, "onMapServiceReady");
		}

		@Override
		public void onMapStateChanged(String address, int prevState,
				int newState, int reason) throws RemoteException {
			Log.d(TAG, "onMapStateChanged, address: " + address + 
					", prevState: " + prevState + ", newState: " + newState + 
					", reason: " + reason);
			// Only the download-finished reason is reported, as MAP_DOWNLOAD_STATUS with 2; other
			// state changes are only logged.
			switch (reason) {
			case NfDef.MAP_REASON_DOWNLOAD_FINISH:
				sendMsgToParent(BTDef.BTFunc.MAP_DOWNLOAD_STATUS, 2);
				break;
			default:
				break;
			}
		}

		@Override
		public void retMapDownloadedMessage(String address, 
				String handle,
				String senderName, 
				String senderNumber,
				String recipient, 
				String date, 
				int type, 
				int folderId, 
				boolean readStatus,
				String subject,
				String message) throws RemoteException {
			Log.d(TAG, "retMapDownloadedMessage, address: " +
					address + ", handle: " + handle + ", senderName: " + senderName +
					", senderNumber: " + senderNumber + ", recipientNumber: " +
					recipient + ", date: " + date + ", type: " + type + ", folder: " + folderId + 
					", isReadStatus: " + readStatus + ", subject: " + subject +
					", message: " + message);
			// Each call adds one entry and posts MAP_DOWNLOAD_STATUS with 1, so a download of 20
			// messages yields 20 such posts, plus a 2 when the finish reason arrives.
			BTDef.BTMapMessage bmm = new BTDef.BTMapMessage(handle, senderName, senderNumber, recipient, 
					date, type, folderId, readStatus, subject, message);
			synchronized (mMessageList) {
				mMessageList.add(bmm);
			}
			sendMsgToParent(BTDef.BTFunc.MAP_DOWNLOAD_STATUS, 1);
		}

		@Override
		public void onMapNewMessageReceivedEvent(String address, 
				String handle, 
				String sender,
				String message) throws RemoteException {
			Log.d(TAG, "onMapNewMessageReceivedEvent, address: " +
					address + ", handle: " + handle + ", sender: " + sender +
					", message: " + message);
			// Only the event kind is forwarded, with data 0; handle, sender and text appear only
			// in the log.
			sendMsgToParent(BTDef.BTFunc.MAP_NEW_MESSAGE, 0);
		}

		@Override
		public void onMapDownloadNotify(String address, int folder,
				int totalMessages, int currentMessages) throws RemoteException {
			// Counts are only logged; a listener can follow progress through the per-message
			// status 1 posts instead.
			Log.d(TAG, "onMapDownloadNotify, address: " + address + 
					", folder: " + folder + ", totalMessages: " + totalMessages +
					", currentMessages: " + currentMessages);
		}

		@Override
		public void retMapDatabaseAvailable() throws RemoteException {
			Log.d(TAG, "retMapDatabaseAvailable");
		}

		@Override
		public void retMapDeleteDatabaseByAddressCompleted(String address,
				boolean result) throws RemoteException {
			Log.d(TAG, "retMapDeleteDatabaseByAddressCompleted, address: "
					+ address + ", isSuccess: " + result);
		}

		@Override
		public void retMapCleanDatabaseCompleted(boolean result)
				throws RemoteException {
			Log.d(TAG, "retMapCleanDatabaseCompleted, isSuccess: " + result);			
		}

		@Override
		public void retMapSendMessageCompleted(String address, String target,
				int result) throws RemoteException {
			Log.d(TAG, "retMapSendMessageCompleted, address: " +
					address + ", target: " + target + ", state: " + result);
			// data is 0 whatever result was, so the listener learns that a send finished but not
			// its outcome.
			sendMsgToParent(BTDef.BTFunc.MAP_SEND_COMPLETED, 0);
		}

		@Override
		public void retMapDeleteMessageCompleted(String address,
				String target, int result) throws RemoteException {
			Log.d(TAG, "retMapDeleteMessageCompleted, address: " +
					address + ", handle: " + target + ", reason: " + result);
		}

		@Override
		public void retMapChangeReadStatusCompleted(String address,
				String target, int result) throws RemoteException {
			Log.d(TAG, "retMapChangeReadStatusCompleted, address: " +
					address + ", handle: " + target + ", reason: " + result);
		}

		@Override
		public void onMapMemoryAvailableEvent(String address, int option,
				boolean available) throws RemoteException {
			Log.d(TAG, "onMapMemoryAvailableEvent, address: " + 
					address + ", structure: " + option +
					", available: " + available);
		}

		@Override
		public void onMapMessageSendingStatusEvent(String address,
				String handle, boolean statusOK) throws RemoteException {
			Log.d(TAG, "onMapMessageSendingStatusEvent, address: " + 
					address + ", handle: " + handle +
					", isSuccess: " + statusOK);
		}

		@Override
		public void onMapMessageDeliverStatusEvent(String address,
				String handle, boolean statusOK) throws RemoteException {
			Log.d(TAG, "onMapMessageDeliverStatusEvent, address: " + 
					address + ", handle: " + handle +
					", isSuccess: " + statusOK);
		}

		@Override
		public void onMapMessageShiftedEvent(String address, String handle,
				int type, int newFolder, int oldFolder) throws RemoteException {
			Log.d(TAG, "onMapMessageShiftedEvent, address: " + 
					address + ", handle: " + handle + ", type: " + type +
					", newFolder: " + newFolder + 
					", oldFolder: " + oldFolder);
		}

		@Override
		public void onMapMessageDeletedEvent(String address, String handle,
				int type, int folder) throws RemoteException {
			Log.d(TAG, "onMapMessageDeletedEvent, address: " + 
					address + ", handle: " + handle + ", type: " + type +
					", folder: " + folder);
		}
	}; // end mMapCallback
	
	/**
	 * 功能：向主线程发消息，通知用户层
	 * 参数：what - 数据分类编号
	 * 		data - 数据参数
	 * 返回：无
	 */
	synchronized private void sendMsgToParent(int what, int data) {
		// Synchronized so that posts from concurrent binder threads go out one at a time.
		// obtainMessage returns a pooled Message already targeted at the parent handler.
		Message msg = mParentHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = data;
		mParentHandler.sendMessage(msg);
	}
}
