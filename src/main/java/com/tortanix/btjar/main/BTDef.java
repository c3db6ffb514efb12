/*
 * Gathers the shared vocabulary of the Bluetooth layer. It holds groups of int constants for
 * function codes and for on/off, connection, pairing, search, call, device, download, phone book,
 * contact card and record states. It also holds plain data holders for devices, contact cards,
 * contacts, MAP messages, call records and calls. The holders keep no logic beyond getters and
 * setters, except BTRecordInfo, which also orders records in descending order of their time and
 * duration text. Nothing here keeps shared state: the constants are final, and each holder
 * instance is filled and read by whoever creates it.
 */
package com.tortanix.btjar.main;

import android.annotation.SuppressLint;

import java.util.Comparator;

/**
 * Suppresses Lint's NewApi check across this class and every nested class declared inside it.
 */
@SuppressLint("NewApi")
public class BTDef {

	/**
	 * These nested classes are not static, but they hold only compile-time constants, so code
	 * reads them as BTDef.BTFunc.ON_OFF without creating any BTDef or BTFunc instance. The codes
	 * are grouped by hundreds: the module base at 100, phone at 200, phone book at 300 and music
	 * at 400. The call log and MAP codes are derived from the music base.
	 */
	public class BTFunc {
		
		/* BT MODULE BASE */
		public final static int ON_OFF = 100;
		public final static int CONN_STATE = 101;
		public final static int PAIR_STATE = 102;
		public final static int SEARCH_STATE = 103;
		public final static int FOUND_DEVICE = 104;
		public final static int DEVICE_NAME = 105;
		public final static int BATTERY = 110;
		public final static int SIGNAL = 111;
		public final static int PAIRING_KEY = 112;
		
		
		/* PHONE */
		public final static int CALL_STATE = 200;
		public final static int CALL_NUMBER = 201;
		public final static int TALK_AUDIO = 202;
		public final static int MIC_MUTE = 203;
		public final static int CALL_STATE_AND_ID = 204;
		
		/* PHONE BOOK */
		public final static int PB_DL_START = 300;
		/**
		 * Each phone book code is PB_DL_START plus an offset, so PB_DL_UPDATE is 301 and
		 * PB_DL_REJECT is 309; changing PB_DL_START shifts the whole group with it.
		 */
		public final static int PB_DL_UPDATE = PB_DL_START + 1;
		public final static int PB_DL_STOP = PB_DL_START + 2;
		public final static int PB_DL_FINISHED = PB_DL_START + 3;
		public final static int PB_DL_SAVING = PB_DL_START + 4;
		public final static int PB_DL_SAVED = PB_DL_START + 5;
		public final static int PB_NUM_SEARCH = PB_DL_START + 6;
		public final static int PB_SEARCH = PB_DL_START + 7;
		public final static int PB_DL_PROGRESS = PB_DL_START + 8;
		public final static int PB_DL_REJECT = PB_DL_START + 9;
		
		/* MUSIC PLAYER */
		public final static int MUSIC_PLAY_STATE = 400;
		/**
		 * Music codes run from MUSIC_PLAY_STATE plus 1 to plus 6, which is 401 to 406.
		 */
		public final static int MUSIC_ID3_UPDATE = MUSIC_PLAY_STATE + 1;
		public final static int MUSIC_PROGRESS = MUSIC_PLAY_STATE + 2;
		public final static int MUSIC_PROGRESS_SWITCH = MUSIC_PLAY_STATE + 3;
		public final static int MUSIC_A2DP_STATE = MUSIC_PLAY_STATE + 4;
		public final static int MUSIC_AVRCP_STATE = MUSIC_PLAY_STATE + 5;
		public final static int MUSIC_TRACK_CHANGE = MUSIC_PLAY_STATE + 6;


		/* CALL LOG */
		public final static int CALLLOG_UPDATE = MUSIC_PLAY_STATE + 100;
		
		/* MAP */
		public final static int MAP_DOWNLOAD_STATUS = MUSIC_PLAY_STATE + 200;
		/**
		 * CALLLOG_UPDATE above and these MAP codes are all computed from MUSIC_PLAY_STATE, giving
		 * 500, then 600, 601 and 602, so moving the music base moves them too.
		 */
		public final static int MAP_NEW_MESSAGE = MUSIC_PLAY_STATE + 201;
		public final static int MAP_SEND_COMPLETED = MUSIC_PLAY_STATE + 202;
	};
	
	/**
	 * OFF and ON plus two transitional values, CLOSING and OPENING.
	 */
	public class BTOnOffState {
		public final static int OFF = 0;
		public final static int ON = 1;
		public final static int CLOSING = 2;
		public final static int OPENING = 3;
	};

	public class BTConnState {
		public final static int DISCONNECTED = 0;
		public final static int CONNECTING = 1;
		public final static int CONNECTED = 2;
	}

	public class BTPairState {
		public final static int UNPAIR = 0;
		public final static int PAIRING = 1;
		public final static int PAIRED = 2;
	}

	public class BTSearchState {
		public final static int IDLE = 0;
		public final static int SEARCHING = 1;
	}

	/**
	 * Six call states numbered 0 to 5; IDLE is 0, so an int field left at its Java default reads
	 * as IDLE.
	 */
	public class BTCallState {
		public final static int IDLE = 0;
		public final static int OUTGOING = 1;
		public final static int INCOMING = 2;
		public final static int TALKING = 3;
		public final static int WAITING = 4;
		public final static int HELDING = 5;
	}

	public class BTTalkAudio {
		public final static int PHONE = 0;
		public final static int CAR = 1;
	}

	/**
	 * Puts pairing and connection on one scale from 0 to 4, numbered apart from BTPairState and
	 * BTConnState: PAIRED is 2 in both this class and BTPairState, but CONNECTED is 4 here and 2
	 * in BTConnState, so the groups must not be mixed.
	 */
	public class BTDeviceState {
		public final static int UNPAIR = 0;			// 0x00
		public final static int PAIRING = 1;			// 0x01
		public final static int PAIRED = 2;			// 0x02
		public final static int CONNECTING = 3;		// 0x03
		public final static int CONNECTED = 4;		// 0x04
	}

	/**
	 * Each type is a distinct single bit, 1, 2, 4 and 8, unlike the other constant groups, which
	 * count up from 0.
	 */
	public class BTDeviceType {
		public final static int COMPUTER = 1;		// 0x01
		public final static int PHONE = 2;			// 0x02
		public final static int STEREO_AUDIO = 4;	// 0x04
		public final static int MONO_AUDIO = 8;		// 0x08
	}

	/**
	 * Mutable record for one device. A new instance starts with null address, name and date text,
	 * state UNPAIR, type PHONE and no MAP support until its setters are called.
	 */
	public static class BTDeviceInfo {
		private String mAddr = null;
		private String mName = null;
		private int mDeviceState = BTDeviceState.UNPAIR;
		private boolean mIsSupportMap = false;
		private int mDeviceType = BTDeviceType.PHONE;
		/**
		 * Kept as text exactly as given; nothing here parses or checks it.
		 */
		private String mDatetime = null;
		
		
		public BTDeviceInfo() {

		}
		
		
		public void setAddr(String addr) {
			mAddr = addr;
		}
		public String getAddr() {
			return mAddr;
		}
		
		public void setName(String name) {
			mName = name;
		}
		public String getName() {
			return mName;
		}

		public void setDeviceState(int state) {
			mDeviceState = state;
		}
		public int getDeviceState() {
			return mDeviceState;
		}
		
		public void setSupportMap(boolean support) {
			mIsSupportMap = support;
		}
		public boolean isSupportMap() {
			return mIsSupportMap;
		}
				
		public void setDeviceType(int type) {
			mDeviceType = type;
		}
		public int getDeviceType() {
			return mDeviceType;
		}
		
		public void setDateTime(String datetime) {
			mDatetime = datetime;
		}
		public String getDateTime() {
			return mDatetime;
		}
	}
	

	public class BTDownloadState {
		public final static int IDLE = 0;
		public final static int LOADING = 1;
		public final static int FINISHED = 2;
		public final static int SAVING = 3;
	}

	/**
	 * NULL here is only the int 0, not a Java null reference.
	 */
	public class BTDownloadType {
		public final static int NULL = 0;
		public final static int CONTACTS = 1;
		public final static int RECORDS = 2;
	}
	
	public class BTPhoneBookType {
		public final static int IDLE = 0;
		public final static int PHONE = 1;
		public final static int SIM = 2;
	}
	
	public class BTContactCardType {
		public final static int PHONE = 0;
		public final static int HOUSE = 1;
		public final static int UNIT = 2;
		public final static int TEL_EXCHANGE = 3;
		public final static int UNIT_FAX = 4;
		public final static int HOUSE_FAX = 5;
		public final static int BEEPER = 6;
		public final static int OTHER = 7;
	}

	/**
	 * One number of a contact, with its own id and type; its number starts as an empty string
	 * rather than null.
	 */
	public static class BTContactCardInfo {
		private int mId = 0;
		private String mNumber = "";
		/**
		 * Starts at 0, which equals BTContactCardType.PHONE, so a card whose type is never set
		 * reads as a phone card.
		 */
		private int mType = 0;

		public BTContactCardInfo() {

		}

		public void setId(int id) {
			mId = id;
		}
		public int getId() {
			return mId;
		}

		public void setNumber(String number) {
			mNumber = number;
		}
		public String getNumber() {
			return mNumber;
		}
		
		public void setType(int type) {
			mType = type;
		}
		public int getType() {
			return mType;
		}
	}

	public static class BTContactInfo {
		private int mId = 0;
		/**
		 * Starts at -1 until setRawContactsId is called, while mId starts at 0.
		 */
		private long mRawContactsId = -1;
		private String mName = "";
		private String mNumber = "";
		/**
		 * These three text fields start empty and are only stored and returned; nothing here keeps
		 * them in step with mName.
		 */
		private String mPY = "";
		private String mPYShort = "";
		private String mPYFirst = "";
		/**
		 * Unlike the other fields, this one has no initial value, so getAddress returns null until
		 * setAddress is called.
		 */
		private String[] mAddress;

		public BTContactInfo() {

		}

		public void setId(int id) {
			mId = id;
		}
		public int getId() {
			return mId;
		}

		public void setRawContactsId(long id) {
			mRawContactsId = id;
		}
		public long getRawContactsId() {
			return mRawContactsId;
		}

		public void setName(String name) {
			mName = name;
		}
		public String getName() {
			return mName;
		}

		public void setNumber(String number) {
			mNumber = number;
		}
		public String getNumber() {
			return mNumber;
		}

		public void setPY(String py) {
			mPY = py;
		}
		public String getPY() {
			return mPY;
		}

		public void setPYShort(String pyShort) {
			mPYShort = pyShort;
		}
		public String getPYShort() {
			return mPYShort;
		}
		
		public void setPYFirst(String pyFirst) {
			mPYFirst = pyFirst;
		}
		public String getPYFirst() {
			return mPYFirst;
		}

		public void setAddress(String[] address) {
			
			// Stores the caller's array reference itself, so later changes to that array show
			// through getAddress, and getAddress hands out that same array.
			mAddress = address;
		}
		public String[] getAddress() {
			
			return mAddress;
		}
	}
	
	public class BTRecordType {
		public final static int CALLED = 0;
		public final static int ACCEPTED = 1;
		public final static int MISSED = 2;
	}
	
	
	/**
	 *	静态内部类 - MAP 
	 */
	public static class BTMapFolder {
		public final static int INBOX = 0;
		public final static int SENT = 1;
	}
	
	/**
	 * Every field is set by the constructor, and the class has no setters, so a message keeps the
	 * values it was built with.
	 */
	public static class BTMapMessage {
		
		private String mHandle;
		private String mSenderName;
		private String mSenderNumber;
		private String mRecipientNumber;
		private String mDate;
		/**
		 * These -1 defaults are always replaced by the constructor arguments.
		 */
		private int mType = -1;
		private int mFolder = -1;
		private boolean mIsReadStatus = false;
		private String mSubject;
		private String mMessage;
		
		
		public BTMapMessage(String handle, String sendname, String sendnumber,
				String number, String date, int type, int folder,
				boolean readstatus, String subject, String message) {
			
			this.mHandle = handle;
			this.mSenderName = sendname;
			this.mSenderNumber = sendnumber;
			this.mRecipientNumber = number;
			this.mDate = date;
			this.mType = type;
			this.mFolder = folder;
			this.mIsReadStatus = readstatus;
			this.mSubject = subject;
			this.mMessage = message;
		}
		
		
		public String getHandle() {
			return mHandle;
		}
		
		public String getSenderName() {
			return mSenderName;
		}
		
		public String getSenderNumber() {
			return mSenderNumber;
		}
		
		public String getRecipientNumber() {
			return mRecipientNumber;
		}
		
		public String getDate() {
			return mDate;
		}
		
		public int getType() {
			return mType;
		}
		
		public int getFolder() {
			return mFolder;
		}
		
		public boolean isReadStatus() {
			return mIsReadStatus;
		}
		
		public String getSubject() {
			return mSubject;
		}
		
		public String getMessage() {
			return mMessage;
		}
	}
	
	
	/**
	 * Serves as both a call record and its own Comparator. Because compare uses only its two
	 * arguments, any instance, even an empty one, can be passed to a sort as the comparator.
	 */
	public static class BTRecordInfo implements Comparator<BTRecordInfo> {
		private int mId = 0;
		private int mFiledId = -1;
		private String mName = "";
		private String mNumber = "";
		private String mTime = "";
		private String mDuration = "";
		/**
		 * Defaults to CALLED, which is 0, so a record whose type is never set reads as a called
		 * one.
		 */
		private int mType = BTRecordType.CALLED;
		private String mPY = "";
		private String mPYShort = "";
		private String mPYFirst = "";
		
		public BTRecordInfo() {

		}

		public void setId(int id) {
			mId = id;
		}
		public int getId() {
			return mId;
		}

		public void setFiledId(int id) {
			mFiledId = id;
		}
		public int getFiledId() {
			return mFiledId;
		}

		public void setName(String name) {
			mName = name;
		}
		public String getName() {
			return mName;
		}

		public void setNumber(String number) {
			mNumber = number;
		}
		public String getNumber() {
			return mNumber;
		}

		public void setTime(String time) {
			mTime = time;
		}
		public String getTime() {
			return mTime;
		}

		public void setDuration(String duration) {
			mDuration = duration;
		}
		public String getDuration() {
			return mDuration;
		}

		public void setType(int type) {
			mType = type;
		}
		public int getType() {
			return mType;
		}

		public void setPY(String py) {
			mPY = py;
		}
		public String getPY() {
			return mPY;
		}

		public void setPYShort(String pyShort) {
			mPYShort = pyShort;
		}
		public String getPYShort() {
			return mPYShort;
		}
		
		public void setPYFirst(String pyFirst) {
			mPYFirst = pyFirst;
		}
		public String getPYFirst() {
			return mPYFirst;
		}

		@Override
		public int compare(BTRecordInfo lhs, BTRecordInfo rhs) {
			
			// Joins time and duration as text and compares the joined strings, not numbers; a null
			// time or duration is joined as the four letters null.
			String lTs = lhs.getTime() + lhs.getDuration();
			String rTs =  rhs.getTime() + rhs.getDuration();
			
			// When both joined strings are empty, the two records count as equal.
			if (lTs.isEmpty() && rTs.isEmpty()) {
				return 0;
			}
			
			// The arguments are swapped so that larger text sorts first, giving descending order.
			// Time 0930 with duration 5 gives 09305, and time 1015 with duration 2 gives 10152;
			// compare then returns a positive value, so the 1015 record comes first. This only
			// orders by time if every record uses the same fixed-width time format.
			return rTs.compareTo(lTs);
		}
	}
	

	
	/**
	 * Holds one call's id, state, number, name and time; unlike most holders in this class, it has
	 * no no-argument constructor.
	 */
	public static class BTCallInfo {
		/**
		 * These fields are package-private, so code in com.tortanix.btjar.main can read and write
		 * them without the setters.
		 */
		int mCallID;
		int mCallState;
		String mCallNumber;
		String mCallName;
		int mCallTime;
		
		/**
		 * Takes all five values at once; the setters below can change them afterwards.
		 */
		public BTCallInfo(int callID, int callState, String callNumber,
				String callName, int callTime) {

			this.mCallID = callID;
			this.mCallState = callState;
			this.mCallNumber = callNumber;
			this.mCallName = callName;
			this.mCallTime = callTime;
		}

		public void setCallID(int callID) {
			this.mCallID = callID;
		}

		public int getCallID() {
			return mCallID;
		}

		public void setCallState(int callState) {
			this.mCallState = callState;
		}

		public int getCallState() {
			return mCallState;
		}

		public void setCallNumber(String callNumber) {
			this.mCallNumber = callNumber;
		}

		public String getCallNumber() {
			return mCallNumber;
		}

		public void setCallName(String callName) {
			this.mCallName = callName;
		}

		public String getCallName() {
			return mCallName;
		}

		public void setCallTime(int callTime) {
			this.mCallTime = callTime;
		}

		public int getCallTime() {
			return mCallTime;
		}
	}
}
