/*
 * Downloads a connected phone's phonebook and call history over PBAP, keeps them in in-memory
 * lists, writes them to local databases on a background thread, and serves delete and search
 * requests against those lists. Requests go out through the parent's NForeBTCommand. Results come
 * back through the INfCallbackPbap stub, which feeds each contact or call-log entry into the
 * lists. Its state-change reasons drive mDownloadState through IDLE, LOADING, SAVING and FINISHED,
 * and each step is reported to the parent handler. setCommandPbap must register that stub before
 * any download can report back. Searches are debounced onto a private HandlerThread.
 */
package com.tortanix.btjar.nf;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.quateria.pinyin.MyPinyinHelper;
import com.tortanix.btjar.main.AndContactsDb;
import com.tortanix.btjar.main.BTDbHelper;
import com.tortanix.btjar.main.BTDef;
import com.torvovel.bt.aidl.INfCallbackPbap;
import com.torvovel.bt.aidl.INfCommandPbap;
import com.torvovel.bt.aidl.NfPbapContact;
import com.torvovel.bt.res.NfDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Methods that lock here use mContactList as the monitor for the contact, card and search lists,
 * and mRecordList for the combined and per-type call-log lists.
 */
public class  NForeBTContacts {
	
	private final String TAG = this.getClass().getSimpleName();
	

	private Context mContext = null;
	private NForeBTMain mParent = null;
	private Handler mParentHandler = null;
	private NForeBTCommand mNForeBTCommand;
	private BTDbHelper mBTDbHelper;
	
	/**
	 * Count of contacts or records held so far in the current download, taken from the list size
	 * after each entry; getDownloadNum reports it.
	 */
	private int mDownloadCount = 0;
	// 0: 未下载, 1: 下载中, 2: 下载完成, 3: 保存中
	private int mDownloadState = 0;
	// 0: 无, 1: 联系人, 2: 通话记录
	private int mDownloadType = 0;
	// 1: 手机存储, 2: SIM卡
	private int mPhoneBookType = 0;
	/**
	 * Results of the last search; its entries are the same objects held in mContactList, not
	 * copies made here.
	 */
	private ArrayList<BTDef.BTContactInfo> mSearchList = new ArrayList<BTDef.BTContactInfo>();
	/**
	 * One entry per contact, matched to its phone numbers in mContactCardList by id.
	 */
	private ArrayList<BTDef.BTContactInfo> mContactList = new ArrayList<BTDef.BTContactInfo>();
	/**
	 * One entry per phone number; all cards of one contact are added in one loop, so equal ids sit
	 * next to each other, which getContactCardList and deleteContact rely on.
	 */
	private ArrayList<BTDef.BTContactCardInfo> mContactCardList = new ArrayList<BTDef.BTContactCardInfo>();
	/**
	 * All call records of every type, newest first and capped at MAX_CALLLOG_CNT; the three lists
	 * below share the same objects by type.
	 */
	private ArrayList<BTDef.BTRecordInfo> mRecordList = new ArrayList<BTDef.BTRecordInfo>();
	private ArrayList<BTDef.BTRecordInfo> mCallList = new ArrayList<BTDef.BTRecordInfo>();
	private ArrayList<BTDef.BTRecordInfo> mAcceptList = new ArrayList<BTDef.BTRecordInfo>();
	private ArrayList<BTDef.BTRecordInfo> mMissList = new ArrayList<BTDef.BTRecordInfo>();
	/**
	 * Next contact id to hand out; it also counts contacts added since the last clear and is
	 * checked against MAX_PB_CNT to cap a download.
	 */
	private int mContactMaxId = 0;
	/**
	 * Next call-record id; reset to 0 whenever the combined list is emptied.
	 */
	private int mRecordMaxId = 0;
	private Handler mHandler = null;
	/**
	 * Set by startDownloadRecordAndPB so that the end of the call-log download starts a contact
	 * download; cleared when that chain fires.
	 */
	private boolean mDownloadRecordAndPB = false;
	// Set once the rest of the call logs past the first 50 has been asked for.
	private boolean mCallLogRestAsked = false;
	private static int MAX_CALLLOG_CNT = 60;
	private static int MAX_PB_CNT = 2000;
	
	/**
	 * what codes for mHandler; each kind of search has its own code, so a pending name search and
	 * a pending number search do not cancel each other.
	 */
	private static final int MSG_SEARCH_BY_NAME		= 10;
	private static final int MSG_SEARCH_BY_NUMBER	= 11;
	
	/**
	 * Needs the parent to already hold its handler, command object and database helper, since they
	 * are read here once and cached.
	 */
	public NForeBTContacts(Context context, NForeBTMain parent) {
		MyPinyinHelper.setPinyinType(MyPinyinHelper.TYPE_NAME);
		MyPinyinHelper.setPinyinType(MyPinyinHelper.TYPE_DEFAULT);
		mContext = context;
		mParent = parent;
		createHandlerThread();
	    mParentHandler = mParent.getHandler();
	    mNForeBTCommand = mParent.getCmd();
	    mBTDbHelper = mParent.getBTDbHelper();
	}

	/**
	 * Unlike startDownload, this clears nothing, leaves the download state alone and skips the
	 * busy check; it only asks for the range starting at startPos with length offset.
	 */
	public void startDownloadCallLog(int downLoadType, int startPos, int offset){
		if(downLoadType == BTDef.BTDownloadType.RECORDS ){
			
			mDownloadType = downLoadType;
			String address = mParent.getBTSettings().getConnectedDeviceAddr();
		    int mask = 431;
			Log.i(TAG, "startDownloadCallLog, address=" + address);
			// 8: 通话记录存储
			mNForeBTCommand.reqPbapDownloadRange(address, NfDef.PBAP_STORAGE_CALL_LOGS, mask, startPos, offset);
		}
	}
	
	/**
	 * Called only after the phone-memory pass finishes. It leaves mContactList untouched, so SIM
	 * contacts are appended to the ones already downloaded. Setting mPhoneBookType to SIM makes
	 * the next finish go to saving.
	 */
	private void startDownloadSIMPB(){
		String address = mParent.getBTSettings().getConnectedDeviceAddr();
	    int mask = 431;

		Log.i(TAG, "startDownloadSIMPB PBAP_STORAGE_SIM address=" + address);
	    mPhoneBookType = BTDef.BTPhoneBookType.SIM;
		// 1: SIM卡存储
		mNForeBTCommand.reqPbapDownloadRange(address, NfDef.PBAP_STORAGE_SIM, mask, 0, MAX_PB_CNT);

	}
	/**
	 * 
	 * 下载通话记录和联系人，先下载通话记录，通话记录下载完成之后再自动下载联系人
	 */
	public void startDownloadRecordAndPB(){
		// The flag is set before startDownload; if that call returns early because a download is
		// busy, the flag stays set and the next finished call-log download still chains to
		// contacts.
		mDownloadRecordAndPB = true;
		startDownload(BTDef.BTDownloadType.RECORDS);
	}
	/**
	 * 
	 * 开始下载联系人列表或通话记录
	 */
	public void startDownload(int downLoadType) {
		
		Log.i(TAG, "startDownload downLoadType=" + downLoadType);
		// Only an IDLE or FINISHED state may start a download; LOADING and SAVING return quietly,
		// so requests made during a save are dropped, not queued.
		if (getDownloadState() != BTDef.BTDownloadState.FINISHED
				&& getDownloadState() != BTDef.BTDownloadState.IDLE) {
			Log.i(TAG, "startDownload, is downloading, return");
			return;
		}
		// The state stays IDLE after the request; only onPbapDownloadNotify moves it to LOADING
		// once the phone starts sending.
		mDownloadState = BTDef.BTDownloadState.IDLE;
		mDownloadType = downLoadType;
		mDownloadCount = 0;
		// 下载电话薄
		if (mDownloadType == BTDef.BTDownloadType.CONTACTS) {
			// A fresh contact download wipes memory, both contact tables and the Android contacts
			// first, so nothing from a previous phone is mixed in.
			clearContactList();
			String address = mParent.getBTSettings().getConnectedDeviceAddr();
			int mask = 431;
			Log.i(TAG, "startDownload PBAP_STORAGE_PHONE_MEMORY address=" + address);
			mPhoneBookType = BTDef.BTPhoneBookType.PHONE;
			// 2: 手机存储
			mNForeBTCommand.reqPbapDownloadRange(address, NfDef.PBAP_STORAGE_PHONE_MEMORY, mask, 0, MAX_PB_CNT);
		}
		// 下载通话记录
		else if(mDownloadType == BTDef.BTDownloadType.RECORDS){
			clearRecordList();
			// Lets this download ask for the second call-log batch once more.
			mCallLogRestAsked = false;
			String address = mParent.getBTSettings().getConnectedDeviceAddr();
		    int mask = 431;
			Log.i(TAG, "startDownload PBAP_STORAGE_CALL_LOGS address=" + address);
			mNForeBTCommand.reqPbapDownloadRange(address, NfDef.PBAP_STORAGE_CALL_LOGS, mask, 0, MAX_CALLLOG_CNT);
		}
		
	}
	/**
	 * The first branch tests the argument, the second tests the current mDownloadType, so a
	 * non-CONTACTS argument interrupts only while a call-log download is under way. State is
	 * changed later by the callback's reason, not here.
	 */
	public void stopDownload(int downLoadType){
		Log.i(TAG, "stopDownload downLoadType=" + downLoadType);
		if( downLoadType == BTDef.BTDownloadType.CONTACTS ){
			String address = mParent.getBTSettings().getConnectedDeviceAddr();
			mNForeBTCommand.reqPbapDownloadInterrupt(address);
		}
		else if( mDownloadType == BTDef.BTDownloadType.RECORDS ){
			String address = mParent.getBTSettings().getConnectedDeviceAddr();
			mNForeBTCommand.reqPbapDownloadInterrupt(address);
		}
	}
	
	public int getDownloadNum() {
		return mDownloadCount;
	}

	public int getDownloadState() {
		return mDownloadState;
	}
	
	public int getDownloadType() {
		return mDownloadType;
	}

	/**
	 * Resets only the download bookkeeping on a new connection; the lists and databases keep their
	 * data.
	 */
	public void handleBtConnect() {
		mDownloadState = BTDef.BTDownloadState.IDLE;
		mDownloadType = BTDef.BTDownloadType.NULL;
	}

	
	/**
	 * 联系人相关操作
	 */
	public ArrayList<BTDef.BTContactInfo> getContactList() {
		return mContactList;
	}
	
	/**
	 * Returns a new list, empty when the id has no cards. The scan stops at the first card with
	 * another id after a match. For ids [3,5,5,7] and id 5 it collects two cards and returns on
	 * reaching 7.
	 */
	public ArrayList<BTDef.BTContactCardInfo> getContactCardList(int id) {
		ArrayList<BTDef.BTContactCardInfo> list = new ArrayList<BTDef.BTContactCardInfo>();
		boolean hasId = false;
		for (int i = 0;	i < mContactCardList.size(); ++i) {
			BTDef.BTContactCardInfo info = mContactCardList.get(i);
			if (info != null && info.getId() == id) {
				list.add(info);
				hasId = true;
			}
			// 同一ID的名片是连续的，找到后遇到其他ID即可直接退出
			else if (hasId) {
				return list;
			}
		}
		return list;
	}

	public void clearContactList() {
		synchronized (mContactList) {
			mContactMaxId = 0;
			mSearchList.clear();
			mContactList.clear();
			mContactCardList.clear();
			mBTDbHelper.clearContactList();
			mBTDbHelper.clearContactCardList();
			AndContactsDb.getInstance(mContext).deleteAllContacts();
		}
	}

	/**
	 * Replaces the in-memory lists with the stored ones and restores the id counter, so new
	 * contacts continue from the stored ids; then sorts, because the search and delete indexes use
	 * sorted order.
	 */
	public void getContactListFromDB() {
		mContactList = mBTDbHelper.queryContactList();
		mContactCardList = mBTDbHelper.queryContactCardList();
		mContactMaxId = mBTDbHelper.getContactsMaxId();
		sortContactsList();
	}
	
	/**
	 * 搜索的相关操作
	 */
	
	public void clearSearchList() {
		synchronized(mSearchList) {
			mSearchList.clear();
		}
	}
	
	/**
	 * index is a position in the sorted mContactList and must be 0 or more; only the upper bound
	 * is checked. The contact row, its cards in memory and its cards in the database all go.
	 */
	public void deleteContact(int index) {
		synchronized (mContactList) {
			if (mContactList == null) {
				Log.i(TAG, "deleteContact mContactList = null");
				return;
			}
			if (index >= mContactList.size()) {
				Log.i(TAG, "deleteContact index >= mContactList.size()");
				return;
			}
			BTDef.BTContactInfo info = mContactList.get(index);
			mBTDbHelper.deleteContact(info.getId());
			mContactList.remove(index);

			// After a removal the same index holds the next card, so i is stepped back to re-check
			// it. Cards [3,5,5,7] deleting id 5 removes both 5s, then stops at 7 without scanning
			// further.
			boolean hasId = false;
			for (int i = 0; i < mContactCardList.size(); ++i) {
				if (mContactCardList.get(i).getId() == info.getId()) {
					mContactCardList.remove(i);
					hasId = true;
					--i;
				} else if (hasId) {
					break;
				}
			}
			mBTDbHelper.deleteContactCard(info.getId());
		}
	}


	/**
	 * Name searches go through the same connection, download and card checks as number searches
	 * before being queued.
	 */
	public void searchContactsByName(String name) {
		searchContactsByNumber(MSG_SEARCH_BY_NAME, name);
	}

	/**
	 * Runs on the handler thread. A null key returns without clearing or notifying. An empty key
	 * clears the results but sends no MSG_PB_SEARCH. The else-if chain adds each contact at most
	 * once even if name, full pinyin and short pinyin all match.
	 */
	private void searchByName(String name) {
		Log.d(TAG, "searchByName, name: " + name);
		synchronized (mContactList) {
			// 先进行key判断
			if (name == null) {
				return;
			}
			mSearchList.clear();
			if (name.equals("")) {
				return;
			}
			for (int i = 0; i < mContactList.size(); ++i) {
				BTDef.BTContactInfo info = mContactList.get(i);
				if (info != null) {
					if (info.getName().contains(name)) {
						mSearchList.add(info);
					} else if (info.getPY().contains(name)) {
						mSearchList.add(info);
					} else if (info.getPYShort().contains(name)) {
						mSearchList.add(info);
					}
				}
			}
			sendMsgToParent(NForeBTMain.MSG_PB_SEARCH, 0);	
		}
		Log.d(TAG, "searchByName end , mSearchList.size: " + mSearchList.size());
	}
	
	public void searchContactsByNumber(String number) {
		searchContactsByNumber(MSG_SEARCH_BY_NUMBER, number);
	}

	/**
	 * While a download or save is running, or when no cards exist, the parent at once gets an
	 * empty result. Otherwise the search is delayed 300 ms and any pending search of the same kind
	 * is removed first. Typing 1, 12, 123 within 300 ms runs only the search for 123.
	 */
	private void searchContactsByNumber(int msg, String str) {
		// 未连接时不搜索
		if (mParent.getBTSettings().getConnState() != BTDef.BTConnState.CONNECTED) {
			return;
		}
		if (getDownloadState() != BTDef.BTDownloadState.FINISHED
				&& getDownloadState() != BTDef.BTDownloadState.IDLE) {
			Log.d(TAG, "searchContactsByNumber, not dwonload completed return");
			mSearchList.clear();
			sendMsgToParent(NForeBTMain.MSG_PB_SEARCH, 0);	
			return;
		}
		if (mContactCardList.size() == 0) {
			Log.d(TAG, "searchContactsByNumber, mContactCardList.size() == 0");
			mSearchList.clear();
			sendMsgToParent(NForeBTMain.MSG_PB_SEARCH, 0);	
			return;
		}
		Message m = mHandler.obtainMessage();
		m.what = msg;
		m.obj = str;
		mHandler.removeMessages(msg);
		mHandler.sendMessageDelayed(m, 300);
	}

	/**
	 * Matches any card whose number contains the key, so "123" also finds "5551234". A contact
	 * with two matching numbers is added twice as the same object.
	 */
	private void searchByNumber(String number) {
		Log.d(TAG, "searchByNumber, number: " + number + ", mContactCardList.size(): " + mContactCardList.size());
		synchronized (mContactList) {
			// 先进行key判断
			if (number == null) {
				return;
			}
			mSearchList.clear();
			if (number.equals("")) {
				return;
			}
			for (int i = 0; i < mContactCardList.size(); ++i) {
				BTDef.BTContactCardInfo cardInfo = mContactCardList.get(i);
				if (cardInfo != null) {
					if (cardInfo.getNumber().contains(number)) {
						BTDef.BTContactInfo info = getContactInfoById(cardInfo.getId());
						// This writes into the shared contact in mContactList, so the contact
						// keeps the matched number after the search. Both entries of a contact
						// added twice show the number set last.
						info.setNumber(cardInfo.getNumber());
						mSearchList.add(info);
						Log.v(TAG, "searchByNumber id=" + info.getId()
							+ ", name=" + info.getName() + ", number=" + info.getNumber());
					}
				}
			}
			sendMsgToParent(NForeBTMain.MSG_PB_SEARCH, 0);				
		}
		Log.d(TAG, "searchByNumber end, mSearchList.size: " + mSearchList.size());
	}
	
	public ArrayList<BTDef.BTContactInfo> getSearchList() {
		return mSearchList;
	}

	/**
	 * Linear scan by id; returns null when no contact has it.
	 */
	private BTDef.BTContactInfo getContactInfoById(int id) {
		synchronized (mContactList) {
			for (int i = 0; i < mContactList.size(); ++i) {
				BTDef.BTContactInfo info = mContactList.get(i);
				if (info != null && info.getId() == id) {
					return info;
				}
			}
			return null;
		}
	}

	
	/**
	 * 通话记录相关操作
	 */
	
	public ArrayList<BTDef.BTRecordInfo> getRecordList() {
		return mRecordList;
	}
	
	/**
	 * Hands out the live per-type list, so callers see later changes; any other type gives null.
	 */
	public ArrayList<BTDef.BTRecordInfo> getRecordList(int type) {
		// 0: 已拨, 1: 已接, 2: 未接
		if(type == BTDef.BTRecordType.CALLED)
			return mCallList;
		else if(type == BTDef.BTRecordType.ACCEPTED)
			return mAcceptList;
		else if(type == BTDef.BTRecordType.MISSED)
			return mMissList;
		return null;
	}

	/**
	 * 清空所有通话记录
	 */
	public void clearRecordList() {
		Log.i(TAG, "clearRecordList");
		synchronized(mRecordList) {
			mRecordMaxId = 0;
			mRecordList.clear();
			mCallList.clear();
			mAcceptList.clear();
			mMissList.clear();
		}
	}
	
	/**
	 * 清空指定类型的通话记录
	 * @param type
	 */
	public void clearRecordList(int type) {
		Log.i(TAG, "clearRecordList type=" + type);
		synchronized(mRecordList) {
			// An unknown type clears no per-type list but is still passed to the database helper
			// and to the filter below.
			switch (type) {
			case BTDef.BTRecordType.CALLED:
				mCallList.clear();
				break;
			case BTDef.BTRecordType.ACCEPTED:
				mAcceptList.clear();
				break;
			case BTDef.BTRecordType.MISSED:
				mMissList.clear();
				break;
			}
			mBTDbHelper.clearRecordList(type);
			// That type's records leave the combined list; the others keep their order. Ids
			// restart at 0 only when nothing is left.
			for (int i = mRecordList.size() - 1; i >= 0; i--) {
				if (mRecordList.get(i).getType() == type) {
					mRecordList.remove(i);
				}
			}
			if (mRecordList.size() == 0) {
				mRecordMaxId = 0;
			}
		}
	}
	/**
	 * Removes the record from the combined list and the database only; the per-type list holding
	 * the same object keeps it.
	 */
	public void deleteRecord(int index) {
		Log.i(TAG, "deleteRecord index=" + index);
		synchronized (mRecordList) {
			if (mRecordList == null) {
				Log.i(TAG, "deleteRecord mRecordList == null");
				return;
			}
			if (index >= mRecordList.size()) {
				Log.i(TAG, "deleteRecord index >= mRecordList.size()");
				return;
			}
			BTDef.BTRecordInfo info = mRecordList.get(index);
			mBTDbHelper.deleteRecord(info.getFiledId());
			mRecordList.remove(index);
		}
	}
	
	/**
	 * Unlike the single-index overload, this takes no lock. It removes the record from one
	 * per-type list and the database, while the combined list keeps it.
	 */
	public void deleteRecord(int type, int index) {
		Log.i(TAG, "deleteRecord type=" + type + ", index=" + index);
		if(type == BTDef.BTRecordType.CALLED){
			if (mCallList == null) {
				Log.i(TAG, "deleteRecord mCallList == null");
				return;
			}
			if (index >= mCallList.size()) {
				Log.i(TAG, "deleteRecord index >= mCallList.size()");
				return;
			}
			BTDef.BTRecordInfo info = mCallList.get(index);
			mBTDbHelper.deleteRecord(info.getFiledId());
			mCallList.remove(index);
		}
		else if(type == BTDef.BTRecordType.ACCEPTED){
			if (mAcceptList == null) {
				Log.i(TAG, "deleteRecord mAcceptList == null");
				return;
			}
			if (index >= mAcceptList.size()) {
				Log.i(TAG, "deleteRecord index >= mAcceptList.size()");
				return;
			}
			BTDef.BTRecordInfo info = mAcceptList.get(index);
			mBTDbHelper.deleteRecord(info.getFiledId());
			mAcceptList.remove(index);
		}
		else if(type == BTDef.BTRecordType.MISSED){
			if (mMissList == null) {
				Log.i(TAG, "deleteRecord mMissList == null");
				return;
			}
			if (index >= mMissList.size()) {
				Log.i(TAG, "deleteRecord index >= mMissList.size()");
				return;
			}
			BTDef.BTRecordInfo info = mMissList.get(index);
			mBTDbHelper.deleteRecord(info.getFiledId());
			mMissList.remove(index);
		}
		
	}

	/**
	 * times is epoch milliseconds. parseCallTime turns it into date, "T" and six-digit clock, and
	 * the two halves are stored as time and duration. The parent is notified even if the split
	 * does not give two parts.
	 */
	public void addCallLog(int type, String name, String number, long times) {
		String str = parseCallTime(times);
		// time是yyyyMMddTHHmmss格式的，所以需要截取
		String[] strs = str.split("T");
		if (strs.length == 2) {
			addOneRecord(type, name, number, strs[0], strs[1]);
		}
		sendMsgToParent(NForeBTMain.MSG_CALLLOG_UPDATE, 0);
	}

	/**
	 * Holds the mRecordList lock for the whole add, so the combined and per-type lists change
	 * together.
	 */
	public void addOneRecord(final int type, final String name, final String number, final String time, String duration) {
		synchronized (mRecordList) {
			String py = "";
			String pyShort = "";
			String pyFirst = "";
			// 电话记录也添加上拼音
			if (name != null && !name.isEmpty()) {
				// Index 0, 1 and 2 of the helper's result are stored as full, short and
				// first-letter pinyin; names that are null or empty keep three empty strings.
				String[] pyResultArray = MyPinyinHelper.getPinYin(name);
				py = pyResultArray[0];
				pyShort = pyResultArray[1];
				pyFirst = pyResultArray[2];
				pyResultArray = null;
			}
			BTDef.BTRecordInfo info = new BTDef.BTRecordInfo();
			info.setId(mRecordMaxId);
			info.setType(type);
			info.setName(name);
			info.setNumber(number);
			info.setTime(time);
			info.setDuration(duration);
			info.setPY(py);
			info.setPYShort(pyShort);
			info.setPYFirst(pyFirst);
			
			// The lists are newest first; each record's id comes from mRecordMaxId, which is bumped
			// after the add.
			mRecordList.add(0, info);
			
			int deleteType = -1;
			BTDef.BTRecordInfo delObj = null;
			// Keeps the list at MAX_CALLLOG_CNT (60): adding the 61st record drops the oldest.
			// It is removed from its per-type list only when its type equals the new record's.
			if (mRecordList.size() > MAX_CALLLOG_CNT ) {
				delObj = mRecordList.get(mRecordList.size() - 1);
				Log.d(TAG, "addOneRecord, delObj name: " + delObj.getName() + ", time: " + delObj.getDuration() + ", type: " + delObj.getType());
				deleteType = delObj.getType();
				mRecordList.remove(delObj);
			}
			if(type == BTDef.BTRecordType.CALLED){
				mCallList.add(0, info);
				if (deleteType == (type) && mCallList.contains(delObj)) {
					mCallList.remove(delObj);
				}
			}
			else if(type == BTDef.BTRecordType.ACCEPTED){
				mAcceptList.add(0, info);
				if (deleteType == (type) && mAcceptList.contains(delObj)) {
					mAcceptList.remove(delObj);
				}
			}
			else if(type == BTDef.BTRecordType.MISSED){
				mMissList.add(0, info);
				if (deleteType == (type) && mMissList.contains(delObj)) {
					mMissList.remove(delObj);
				}
			}
			delObj = null;
			Log.i(TAG, "addOneRecord name=" + name + ", number=" + number + ", duration=" + duration + ", time=" + time);
			mRecordMaxId++;
		}
	}
	
	/**
	 * Must run before any download for results and state changes to reach this object. A null
	 * command is logged and ignored, and a RemoteException from registering is only printed.
	 */
	public void setCommandPbap(INfCommandPbap command) {
		if(command == null) {
    		Log.d(TAG,"setCommandPbap is null !!");
    		return;
    	}
		try {
			command.registerPbapCallback(mCallbackPbap);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

    /**
     * Uses the device's default time zone. MONTH is zero-based in Calendar, hence the +1. Fields
     * other than the year are padded to two digits, so 9:05:07 becomes the clock part 090507.
     */
    private String parseCallTime(long timeLong){
		String[] times = new String[6];

		Date date = new Date(timeLong);
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(date);
		times[0] = calendar.get(Calendar.YEAR) + "";
		times[1] = String.format ("%02d", (calendar.get(Calendar.MONTH) + 1));
		times[2] = String.format ("%02d", calendar.get(Calendar.DATE));
		times[3] = String.format ("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		times[4] = String.format ("%02d", calendar.get(Calendar.MINUTE));
		times[5] = String.format ("%02d", calendar.get(Calendar.SECOND));

		String callTime = times[0] + times[1] + times[2] + "T" + times[3] + times[4] + times[5];
    	Log.d(TAG, "parseCallTime, callTime: " + callTime);
    	return callTime;
    }
	
    /**
     * AIDL stub methods run on binder threads, so these callbacks run alongside the search thread
     * and the save thread.
     */
    private INfCallbackPbap mCallbackPbap = new INfCallbackPbap.Stub() {

		@Override
		public void onPbapServiceReady() throws RemoteException {
			Log.v(TAG, "onPbapServiceReady()");
			try {
				// onPbapDownloadNotify is the only place that moves the state to LOADING, so
				// download notifications are enabled as soon as the service is ready.
				mNForeBTCommand.setPbapDownloadNotify(1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPbapStateChanged(String address, int prevState,
				int newState, int reason, int tag) throws RemoteException {
			Log.v(TAG, "onPbapStateChanged() " + address + " state: "
					+ prevState + "->" + newState + " reason: " + reason
					+ " counts: " + tag);
			// Only the reason is examined, not the states. Failure and timeout both save whatever
			// was already downloaded, and reasons not listed are ignored.
			switch (reason) {
			case NfDef.REASON_DOWNLOAD_FULL_CONTENT_COMPLETED:
				Log.d(TAG, "REASON_DOWNLOAD_FULL_CONTENT_COMPLETED");
				onPbDownloadFinished();
				break;
			case NfDef.REASON_DOWNLOAD_FAILED:
				Log.d(TAG, "REASON_DOWNLOAD_FAILED");
				onPbDownloadStoped();
				break;
			case NfDef.REASON_DOWNLOAD_TIMEOUT:
				Log.d(TAG, "REASON_DOWNLOAD_TIMEOUT");
				onPbDownloadStoped();
				break;
			case NfDef.REASON_DOWNLOAD_USER_REJECT:
				Log.d(TAG, "REASON_DOWNLOAD_USER_REJECT");
				onUserRejectDownload();
				break;
			default:
				Log.d(TAG, "REASON_DOWNLOAD_UNKNOW");
				break;
			}
		}

		@Override
		public void retPbapDownloadedContact(NfPbapContact contact)
				throws RemoteException {
			if(contact == null){
				return;
			}
			// Name parts are joined with no separator, in last, middle, first order. The
			// one-element type array means only the first number gets a type, and
			// changeCardType(1) falls to the default 7.
			String name = contact.getLastName() + contact.getMiddleName() + contact.getFirstName();
			int[] nums={1};
			onPbDownloadChanged(name, contact.getNumberArray(), nums, contact.getAddressArray());
		}
		
		
		@Override
		public void retPbapDownloadedCallLog(String address,
                String firstName, String middleName, String lastName, String number,
                int callType, String timestamp) throws RemoteException
		{
			Log.v(TAG, "retPbapDownloadedCallLog()" + ", address: " + address
                    + ", firstName: " + firstName + ", middleName: " + middleName
                    + ", lastName: " + lastName + ", number: " + number
                    + ", type: " + callType + ", timestamp: " + timestamp);
			String time = null;
			String duration = null;
			String[] strs = null;
			// time是yyyyMMddTHHmmss格式的，所以需要截取
			// 时间戳可能为空，此时使用当前时间
			if (!timestamp.isEmpty()) {
				strs = timestamp.split("T");
				if (strs.length == 2) {
					time = strs[0];
					duration = strs[1];
				}
			} else {
				timestamp = parseCallTime(System.currentTimeMillis());
				strs = timestamp.split("T");
				if (strs.length == 2) {
					time = strs[0];
					duration = strs[1];
				}
			}
			// Same joining as for contacts. Without a two-part split, time and duration stay null.
			String name = lastName + middleName + firstName;
			onRecordDownloadChanged(name, number, time, duration, callType);	
		}
		
		@Override
		public void onPbapDownloadNotify(String address, int storage,
				int totalContacts, int downloadedContacts)
				throws RemoteException {
			Log.v(TAG, "onPbapDownloadNotify() " + address + " storage: "
					+ storage + " downloaded: " + downloadedContacts + "/"
					+ totalContacts);
			// 1: SIM卡, 2: 手机存储，其余为通话记录
			if (storage == NfDef.PBAP_STORAGE_PHONE_MEMORY
					|| storage == NfDef.PBAP_STORAGE_SIM) {
				mDownloadType = BTDef.BTDownloadType.CONTACTS;
			} else {
				mDownloadType = BTDef.BTDownloadType.RECORDS;
			}
			// Only the first notification of a download sends MSG_PB_DL_START; later progress
			// notifications just update the type.
			if (mDownloadState != BTDef.BTDownloadState.LOADING) {
				mDownloadState = BTDef.BTDownloadState.LOADING;
				sendMsgToParent(NForeBTMain.MSG_PB_DL_START, 0);
			}
		}

		@Override
		public void retPbapDatabaseQueryNameByNumber(String address,
				String phoneNum, String name, boolean success)
				throws RemoteException {
			Log.v(TAG, "retPbapDatabaseQueryNameByNumber() " + address
					+ " target: " + phoneNum + " name: " + name + " isSuccess: "
					+ success);
		}

		@Override
		public void retPbapDatabaseQueryNameByPartialNumber(String address,
				String partialPhoneNum, String[] names, String[] numbers,
				boolean success) throws RemoteException {
			Log.v(TAG, "retPbapDatabaseQueryNameByPartialNumber() " + address
					+ " target: " + partialPhoneNum + " isSuccess: " + success);
		}

		@Override
		public void retPbapDatabaseAvailable(String address)
				throws RemoteException {
			Log.v(TAG, "retPbapDatabaseAvailable() " + address);
		}

		@Override
		public void retPbapDeleteDatabaseByAddressCompleted(String address,
				boolean success) throws RemoteException {
			Log.v(TAG, "retPbapDeleteDatabaseByAddressCompleted() " + address
					+ " isSuccess: " + success);
		}

		@Override
		public void retPbapCleanDatabaseCompleted(boolean success)
				throws RemoteException {
			Log.v(TAG, "retPbapCleanDatabaseCompleted() isSuccess: " + success);
		}
    };
	
	public void onPbDownloadChanged(String name, String[] numbers, int[] types, String[] address) {
		Log.i(TAG, "onPbDownloadChanged111 name: " + name + ", numbers: " + numbers);
		
		// Drops an entry only when it has no name and no numbers; a name-only contact is kept with
		// an empty number.
		if (name.isEmpty() && numbers == null) {
			Log.w(TAG, "onPbDownloadChanged name and numbers is null, return!!!");
			return;
		}
		
		// Ids 0 to 1998 are accepted, so at most 1999 contacts are kept; the 2000th arrival
		// interrupts the download and is discarded.
		if (mContactMaxId >= MAX_PB_CNT - 1) {
			stopDownload(BTDef.BTDownloadType.CONTACTS);
			 Log.w(TAG, "onPbDownloadChanged number count > 2000, return!!!");
			 return;
		}
		
		// 去掉电话号码中的空格和横线
		if (numbers != null) {
			// Cleans the caller's array in place, for example "123-456 78" becomes "12345678", so
			// stored and searched numbers contain no spaces or hyphens.
			for (int i = 0; i < numbers.length; ++i) {
				numbers[i] = numbers[i].replace(" ", "");
				numbers[i] = numbers[i].replace("-", "");
			}
		}

		synchronized (mContactList) {
			String number = "";
			if (numbers != null) {
				// The first number becomes the contact's shown number; every number, that one
				// included, also gets its own card below.
				number = numbers[0];
			}
			
			// 为添加的联系人加上拼音所用
			String py = "";
			String pyShort = "";
			String pyFirst ="";
			if (name != null) {
				String[] pyResultArray = MyPinyinHelper.getPinYin(name);
				py = pyResultArray[0];
				pyShort = pyResultArray[1];
				pyFirst = pyResultArray[2];
				pyResultArray = null;
			}
			
			
			BTDef.BTContactInfo info = new BTDef.BTContactInfo();
			info.setId(mContactMaxId);
			info.setName(name);
			info.setNumber(number);
			info.setPY(py);
			info.setPYShort(pyShort);
			info.setPYFirst(pyFirst);
			info.setAddress(address);
			Log.i(TAG, "onPbDownloadChanged name=" + name 
				+ ", number=" + number 
				+ ", py=" + py 
				+ ", pyShort=" + pyShort
				+ ", pyFirst=" + pyFirst);
			mContactList.add(info);
			mDownloadCount = mContactList.size();

			// 加入多个联系人名片
			if (numbers != null) {
				for (int i = 0; i < numbers.length; ++i) {
					BTDef.BTContactCardInfo cardInfo = new BTDef.BTContactCardInfo();
					cardInfo.setId(mContactMaxId);
					cardInfo.setNumber(numbers[i]);
					// When types is shorter than numbers, later cards keep the type they were
					// constructed with.
					if (types != null && i < types.length) {
						cardInfo.setType(changeCardType(types[i]));
					}
					Log.d(TAG, "onPbDownloadChanged, cardInfo.id: " + cardInfo.getId() + ", cardInfo.number: " + cardInfo.getNumber());
					mContactCardList.add(cardInfo);
				}
			}
		}
		// Incremented after the contact and its cards are stored, so all of them share the old
		// value as their id. The progress message carries the number of contacts added.
		++mContactMaxId;
		sendMsgToParent(NForeBTMain.MSG_PB_DL_UPDATE, 0);
		sendMsgToParent(BTDef.BTFunc.PB_DL_PROGRESS, mContactMaxId);
	}
	
	/**
	 * Maps the incoming type codes 2, 3, 4 and 6 to 0, 2, 1 and 4; every other code gives 7.
	 */
	private int changeCardType(int nType) {
		int result = 7;
		switch (nType) {
		case 2:
			result = 0;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 1;
			break;
		case 6:
			result = 4;
			break;
		}
		return result;
	}
	
	/**
	 * 通话记录下载数据回调
	 */
	public void onRecordDownloadChanged(final String name, final String number, final String time, String duration, int callType) {
		Log.i(TAG, "onRecordDownloadChanged name: " + name + ", numbers: " + number + ", time: " + time + ", duration: " + duration + ", type: " + callType);
		// 转换为本地类型 0: 已拨, 1: 已接, 2: 未接
		if (callType == NfDef.PBAP_STORAGE_MISSED_CALLS) {
			callType = BTDef.BTRecordType.MISSED;
		} 
		else if (callType == NfDef.PBAP_STORAGE_RECEIVED_CALLS) {
			callType = BTDef.BTRecordType.ACCEPTED;
		}
		else if (callType == NfDef.PBAP_STORAGE_DIALED_CALLS) {
			callType = BTDef.BTRecordType.CALLED;
		}
		else {
			Log.d(TAG, "onRecordDownloadChanged, unkown call type");
			callType = BTDef.BTRecordType.CALLED;
		}
		addOneRecord(callType, name, number, time, duration);
		mDownloadCount = mRecordList.size();
		sendMsgToParent(BTDef.BTFunc.PB_DL_PROGRESS, mDownloadCount);
	}

	/**
	 * Whatever arrived before a failure or timeout is still saved. Only when the current type has
	 * nothing does the state go straight back to IDLE with MSG_PB_DL_STOP.
	 */
	public void onPbDownloadStoped() {
		Log.i(TAG, "onPbDownloadStoped");
		if (mDownloadType == BTDef.BTDownloadType.CONTACTS && mContactList.size() > 0) {
			startSaveThread();
		} else if (mDownloadType == BTDef.BTDownloadType.RECORDS && mRecordList.size() > 0) {
			startSaveThread();
		} else {
			mDownloadType = BTDef.BTDownloadType.NULL;
			mDownloadState = BTDef.BTDownloadState.IDLE;
			sendMsgToParent(NForeBTMain.MSG_PB_DL_STOP, 0);
		}
	}
	
	public void onPbDownloadFinished() {
		Log.i(TAG, "onPbDownloadFinished mDownloadType: " + mDownloadType + ", mPhoneBookType: " + mPhoneBookType);
		if (mDownloadType == BTDef.BTDownloadType.CONTACTS) {
			if (mPhoneBookType == BTDef.BTPhoneBookType.PHONE) {
				// 手机存储下载完成后继续下载SIM卡联系人
				if (mContactList.size() < MAX_PB_CNT) {
					startDownloadSIMPB();
				}
				else {
					startSaveThread();
				}
			} 
			else if (mPhoneBookType == BTDef.BTPhoneBookType.SIM) {
				// With no contacts from either storage, the parent still gets MSG_PB_DL_SAVED,
				// though nothing was written.
				if (mContactList.size() == 0) {
					mDownloadState = BTDef.BTDownloadState.FINISHED;
					mDownloadType = BTDef.BTDownloadType.NULL;
					sendMsgToParent(NForeBTMain.MSG_PB_DL_SAVED, 0);
				} else {
					startSaveThread();
				}
			}
		} 
		else if (mDownloadType == BTDef.BTDownloadType.RECORDS
				&& mRecordList.size() > 0) {
			Log.d(TAG, "onPbDownloadFinished recordlist size: " + mRecordList.size());
			// Exactly 50 records means the first batch came back full, so the rest is fetched from
			// offset 50 with a count of MAX_CALLLOG_CNT - 50, which is 10, once per download.
			if (mRecordList.size() == 50 && !mCallLogRestAsked) {
				mCallLogRestAsked = true;
				// 已下载50条，继续下载剩余的通话记录
				String address = mParent.getBTSettings()
						.getConnectedDeviceAddr();
				int mask = 431;
				Log.i(TAG, "startDownload PBAP_STORAGE_CALL_LOGS address="
						+ address);
				mNForeBTCommand.reqPbapDownloadRange(address,
						NfDef.PBAP_STORAGE_CALL_LOGS, mask, 50,
						MAX_CALLLOG_CNT - 50);
			} else {
				// Records finishing here are sorted with BTRecordInfo as the comparator and kept
				// in memory. Only onPbDownloadStoped hands records to the save thread.
				mDownloadState = BTDef.BTDownloadState.FINISHED;
				mDownloadType = BTDef.BTDownloadType.NULL;
				// 排序
				Collections.sort(mCallList, new BTDef.BTRecordInfo());
				Collections.sort(mAcceptList, new BTDef.BTRecordInfo());
				Collections.sort(mMissList, new BTDef.BTRecordInfo());
				Collections.sort(mRecordList, new BTDef.BTRecordInfo());
				sendMsgToParent(NForeBTMain.MSG_CALLLOG_UPDATE, 0);
				sendMsgToParent(NForeBTMain.MSG_PB_DL_FINISHED, 0);
				// The flag is cleared before starting contacts so the chain fires once.
				// startDownload accepts because the state was just set to FINISHED.
				if (mDownloadRecordAndPB) {
					mDownloadRecordAndPB = false;
					startDownload(BTDef.BTDownloadType.CONTACTS);
				}
			}
		} 
		else {
			// No call log came: a chained download still goes on to the contacts.
			boolean startContacts = mDownloadType == BTDef.BTDownloadType.RECORDS && mDownloadRecordAndPB;
			mDownloadType = BTDef.BTDownloadType.NULL;
			mDownloadState = BTDef.BTDownloadState.FINISHED;
			sendMsgToParent(NForeBTMain.MSG_PB_DL_FINISHED, 0);
			if (startContacts) {
				mDownloadRecordAndPB = false;
				startDownload(BTDef.BTDownloadType.CONTACTS);
			}
		}

	}
	/**
	 * A rejected download keeps whatever lists were already filled and only resets the state.
	 */
	public void onUserRejectDownload(){
		mDownloadState = BTDef.BTDownloadState.IDLE;
		mDownloadType = BTDef.BTDownloadType.NULL;
		sendMsgToParent(BTDef.BTFunc.PB_DL_REJECT, 0);
	}

	/**
	 * The state becomes SAVING before the thread starts, so startDownload and the searches refuse
	 * while the write runs. The thread reads mDownloadType when it runs and sets FINISHED only
	 * after writing.
	 */
	private void startSaveThread() {
		Log.i(TAG, "startSaveThread");
		mDownloadState = BTDef.BTDownloadState.SAVING;
		sendMsgToParent(NForeBTMain.MSG_PB_DL_SAVING, 0);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "startSaveThread run mDownloadType: " + mDownloadType);
				if (mDownloadType == BTDef.BTDownloadType.CONTACTS) {
					synchronized (mContactList) {
						// Sorted before writing so the stored order matches the order of the
						// sorted list used by indexes.
						sortContactsList();
						mBTDbHelper.addContactList(mContactList);
						mBTDbHelper.addContactCardList(mContactCardList);
						AndContactsDb.getInstance(mContext).insertContacts(mContactList, mContactCardList);
					}
				} 
				else if (mDownloadType == BTDef.BTDownloadType.RECORDS) {
					synchronized (mRecordList) {
						mBTDbHelper.addRecordList(mRecordList);
					}
				}
				mDownloadState = BTDef.BTDownloadState.FINISHED;
				mDownloadType = BTDef.BTDownloadType.NULL;
				sendMsgToParent(NForeBTMain.MSG_PB_DL_SAVED, 0);
			}
		});
		thread.start();
	}

	/**
	 * Groups by first-letter pinyin, with "@" before every other group and "#" after every other
	 * group. "@" against "A" gives -1, "#" against "Z" gives 1, and within one group contacts go
	 * by full pinyin.
	 */
	private void sortContactsList() {
		synchronized (mContactList) {
			Collections.sort(mContactList, new Comparator<BTDef.BTContactInfo>() {
				@Override
				public int compare(BTDef.BTContactInfo lhs, BTDef.BTContactInfo rhs) {
					// Contacts under the same first letter, "#" and "@" among them, go by full pinyin.
					if (lhs.getPYFirst().equals(rhs.getPYFirst())) {
						return lhs.getPY().compareTo(rhs.getPY());
					}
					// 排序时，“#”和“@”特殊处理
					if (lhs.getPYFirst().equals("@") || rhs.getPYFirst().equals("#")) {
						return -1;
					}
					if (lhs.getPYFirst().equals("#") || rhs.getPYFirst().equals("@")) {
						return 1;
					}
					return lhs.getPYFirst().compareTo(rhs.getPYFirst());
				}
			});
		}
	}

	/**
	 * Synchronized on this instance, so sends from binder, search and save threads go one at a
	 * time; arg goes in arg1.
	 */
	private synchronized void sendMsgToParent(int what, int arg) {
		Message m = mParentHandler.obtainMessage();
		m.what = what;
		m.arg1 = arg;
		mParentHandler.sendMessage(m);
	}

	/**
	 * The thread is started once from the constructor and only runs the debounced searches; each
	 * search clears and refills mSearchList before posting MSG_PB_SEARCH.
	 */
	private void createHandlerThread() {
		HandlerThread mHandlerThread = new HandlerThread("NForeContacts");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage msg.what=" + msg.what);
				switch (msg.what) {
				case MSG_SEARCH_BY_NAME:
					searchByName((String)msg.obj);
					break;
				case MSG_SEARCH_BY_NUMBER:
					searchByNumber((String)msg.obj);
					break;
				}
			}
		};
	}
}
