/*
 * Holds the shared constants that the Bluetooth service classes and their clients exchange:
 * service class names, extra keys, state codes, per-profile result and reason codes, AVRCP and
 * GATT protocol values, and PBAP property masks. The class has no methods or instance state, and
 * every member is public static final. Apart from PBAP_PHOTO_FOLDER and the GATT descriptor
 * arrays, the members are compile-time constants that the compiler copies into each class using
 * them, so a changed value takes effect in a caller only after that caller is rebuilt. Some groups
 * are bit flags, combined with | and tested with &, while the rest are enumerations compared with
 * ==. Several names share a value, either by referring to another constant or because groups reuse
 * the same small numbers, so a value has meaning only together with the group it came from.
 */
package com.torvovel.bt.res;

import android.os.Environment;

import java.io.File;

/**
 * Holds only static members, so no instance is needed to use any of them.
 */
public class NfDef {
	
	/**
	 * Every CLASS_SERVICE_ name is built from this prefix at compile time; CLASS_SERVICE_HFP
	 * becomes "com.torvovel.bt.service.NfServiceHfp". Changing it moves all ten names at once.
	 */
	public static final String PACKAGE_NAME = "com.torvovel.bt";
	
	/**
	 * Each name is a concatenation of constant strings and is therefore itself a compile-time
	 * constant inlined into callers; a caller compiled against an older PACKAGE_NAME keeps the old
	 * text until it is rebuilt.
	 */
	public static final String CLASS_SERVICE_A2DP = PACKAGE_NAME + ".service.NfServiceA2dp";
	public static final String CLASS_SERVICE_AVRCP = PACKAGE_NAME + ".service.NfServiceAvrcp";
	public static final String CLASS_SERVICE_HFP = PACKAGE_NAME + ".service.NfServiceHfp";
	public static final String CLASS_SERVICE_PBAP = PACKAGE_NAME + ".service.NfServicePbap";
	public static final String CLASS_SERVICE_HID = PACKAGE_NAME + ".service.NfServiceHid";
	public static final String CLASS_SERVICE_BLUETOOTH = PACKAGE_NAME + ".service.NfServiceBluetooth";
	public static final String CLASS_SERVICE_SPP = PACKAGE_NAME + ".service.NfServiceSpp";
	public static final String CLASS_SERVICE_MAP = PACKAGE_NAME + ".service.NfServiceMap";
	public static final String CLASS_SERVICE_OPP = PACKAGE_NAME + ".service.NfServiceOpp";
	public static final String CLASS_SERVICE_GATT_SERVER = PACKAGE_NAME + ".service.NfServiceGattServer";
	
	/**
	 * The bluetooth address of remote device. The return value will be of type String.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "extra.device.address";
	/**
	 * EXTRA_POSITION's text is "extra.findPosition", which does not follow from the constant's
	 * name, so anything that spells the key by hand must use that exact string; using the constant
	 * on both sides avoids a mismatch.
	 */
	public static final String EXTRA_PHONENUMBER = "extra.phonenumber";
	public static final String EXTRA_POSITION = "extra.findPosition";
	
	public static final String DEFAULT_ADDRESS = "00:00:00:00:00:00";
	public static final String DEFAULT_AUTHORITIES = "nfore.db.provider";
	
	/**
	 * The state of Nfore Bluetooth service.
	 */
	public static final int STATE_NOT_INITIALIZED	= 100;
	/**
	 * State codes are spaced mostly ten apart. 121 to 123 and 125 sit between CONNECTING (120) and
	 * SIGNALLING_ACTIVE (130), so any ordering by value puts the auto-connect and disconnecting
	 * states inside that gap.
	 */
	public static final int STATE_READY 			= 110;
	/**
	 * An alias, not a distinct state: it equals STATE_READY (110). A switch cannot list both as
	 * case labels, and a received 110 cannot tell the two apart.
	 */
	public static final int STATE_DOWNLOAD_COMPLETED=STATE_READY;
	public static final int STATE_CONNECTING 		= 120;
	public static final int STATE_AUTO_CONNECT_BTON_CONNECTING = 121;
	public static final int STATE_AUTO_CONNECT_PAIRED_CONNECTING = 122;
	public static final int STATE_AUTO_CONNECT_OOR_CONNECTING = 123;	
	public static final int STATE_DISCONNECTING 	= 125;
	/**
	 * An alias of STATE_CONNECTING (120), with the same rule as the alias above.
	 */
	public static final int STATE_DOWNLOAD_START	=STATE_CONNECTING;
	
	public static final int STATE_SIGNALLING_ACTIVE		= 130;
	/**
	 * LISTENING is the same 130 as SIGNALLING_ACTIVE.
	 */
	public static final int STATE_LISTENING 		= STATE_SIGNALLING_ACTIVE;
	public static final int STATE_CONNECTED 		= 140;
	/**
	 * DOWNLOAD_PAUSE equals STATE_CONNECTED (140).
	 */
	public static final int STATE_DOWNLOAD_PAUSE	=STATE_CONNECTED;
	public static final int STATE_DOWNLOAD_STOP 	= 141;
	public static final int STATE_BROWSING 			= 145;
	public static final int STATE_STREAMING 		= 150;	
	public static final int STATE_DOWNLOADING		= 160;
	
	/**
	 * Declared after DOWNLOADING but numerically 142, so any ordering by value places it between
	 * DOWNLOAD_STOP (141) and BROWSING (145).
	 */
	public static final int STATE_DOWNLOADED		= 142;
	public static final int STATE_UPLOADING			= 170;
	
	
	/**
	 * Defined by reference to STATE_STREAMING (150), so it follows that constant if STREAMING is
	 * renumbered.
	 */
	public static final int STATE_CONNECTED_AND_REGISTED  = STATE_STREAMING;

	/**
	 * The result of phone button has been pressed.
	 */
	public static final int CALL_ACCEPT_NONE = 0;
	public static final int CALL_ACCEPT_HOLD = 1;		// called the held phone
	public static final int CALL_ACCEPT_TERMINATE = 2;	// called the hang-up phone
	
	/**
	 * The result of downloading message.
	 */
	public static final int MAP_DOWNLOAD_COMPLETE = 1;
	/**
	 * The only negative code in this group, while the others are positive, so a sign check
	 * separates failure from the other outcomes.
	 */
	public static final int MAP_DOWNLOAD_FAIL 	  = -1;
	public static final int MAP_DOWNLOAD_BUSY     = 2;
	public static final int MAP_DOWNLOAD_INTERRUPT= 3;
	
	/**
	 * Folder structure of MAP.
	 */
	public static final int MAP_FOLDER_STRUCTURE_INBOX	  = 0;
	/**
	 * Folder values run from 0 to 4 without gaps, so they can index a five-element array with
	 * INBOX at index 0.
	 */
	public static final int MAP_FOLDER_STRUCTURE_SENT 	  = 1;
	public static final int MAP_FOLDER_STRUCTURE_DELETED  = 2;
	public static final int MAP_FOLDER_STRUCTURE_OUTBOX	  = 3;
	public static final int MAP_FOLDER_STRUCTURE_DRAFT	  = 4;
	
	/**
	 * The message type filter in MAP net-work interface.
	 */
    public static final int MAP_TYPE_ALL				= 0;
    /**
     * Message types are single bits (1, 2, 4, 8) and can be combined: SMS_GSM | SMS_CDMA gives 3,
     * and all four give 15. MAP_TYPE_ALL is 0 and sets no bit, so OR-ing it into a mask changes
     * nothing, and it can only be matched with ==, not tested with &.
     */
    public static final int MAP_TYPE_SMS_GSM			= 1;
    public static final int MAP_TYPE_SMS_CDMA 			= 2;
    public static final int MAP_TYPE_SMS_MMS			= 4;
    public static final int MAP_TYPE_SMS_EMAIL			= 8;
	
    /**
     * The message sending result.
     */
	public static final int MAP_SEND_STATUS_SUCCESS = 0;
	public static final int MAP_SEND_STATUS_BAD_PARAMS = 1;
	public static final int MAP_SEND_STATUS_TIME_OUT   = 2;
	
	/**
	 * The deleting failed reason.
	 */
	public static final int MAP_REASON_DELETE_NONE 		  = 0;
	public static final int MAP_REASON_DELETE_BAD_PARAMS  = 1;
	public static final int MAP_REASON_DELETE_TIME_OUT 	  = 2;
	public static final int MAP_REASON_DELETE_FAIL 	  	  = 3;
	
	/**
	 * The read status filter for downloading message.
	 */
	public static final int MAP_READ_STATUS_ALL		= 0;
	public static final int MAP_READ_STATUS_UNREAD 	= 1;
	public static final int MAP_READ_STATUS_READ 	= 2;
	
	/**
	 * The settings of count of download messages.
	 */
	public static final int MAP_DOWNLOAD_COUNT_ALL = -1;
	
	/**
	 * The storage type of message. 
	 */
	public static final int MAP_STORAGE_TYPE_BY_PASS 	 = 0;
	public static final int MAP_STORAGE_TYPE_TO_DATABASE = 1;
	
	/**
	 * Errors of downloading phonebook by PBAP.
	 */
	public static final int PBAP_SIM1_UNSUPPORTED = -2;
	public static final int PBAP_PHONE_MEMORY_UNSUPPORTED = -3;
	/**
	 * The PBAP errors are negative (-1 to -3), while PBAP_CLEAN_TABLE_COMPLETE is 99, so the two
	 * kinds of result cannot collide.
	 */
	public static final int PBAP_RFCOMM_FAIL      = -1;
	public static final int PBAP_CLEAN_TABLE_COMPLETE = 99;
	
	/**
	 * The current bluetooth state.
	 */
	public static final int BT_STATE_OFF  		  	= 300;
	/**
	 * Adapter power states take 300 to 303, modes 310 to 312, scan events 320 to 321 and bond
	 * states 330 to 332. The groups never overlap, and the tens digit of a value identifies its
	 * group.
	 */
	public static final int BT_STATE_TURNING_ON 	= 301;
	public static final int BT_STATE_ON  			= 302;
	public static final int BT_STATE_TURNING_OFF 	= 303;
	
	public static final int BT_MODE_NONE 					= 310;
	public static final int BT_MODE_CONNECTABLE			= 311;
	public static final int BT_MODE_CONNECTABLE_DISCOVERABLE= 312;
	
	public static final int BT_SCAN_START		 = 320;
	public static final int BT_SCAN_FINISH		 = 321;
	/**
	 * A plain count of seconds, not a state code, although it sits among them; 120 seconds is two
	 * minutes. It happens to equal STATE_CONNECTING but belongs to neither group.
	 */
	public static final int DEFAULT_DISCOVERABLE_TIMEOUT = 120;	// Unit : second
	
	/**
	 * The bonding state of found device.
	 */
	public static final int BOND_NONE = 330;
	public static final int BOND_BONDING = 331;
	public static final int BOND_BONDED = 332;
	
	/**
	 * A general failure code, equal to MAP_DOWNLOAD_FAIL and PBAP_RFCOMM_FAIL (-1).
	 */
	public static final int ERROR = -1;
	
	/**
	 * The Profile enumeration.
	 */
	public static final int PROFILE_BLUETOOTH 		= 0;
	/**
	 * Profiles from HFP onward are single bits, so a set of profiles fits in one int: HFP | A2DP |
	 * AVRCP = 1 | 2 | 4 = 7, and (mask & PROFILE_PBAP) != 0 tests for PBAP. PROFILE_BLUETOOTH is 0
	 * and carries no bit, so it can be matched only with ==.
	 */
	public static final int PROFILE_HFP  			= 1;
	public static final int PROFILE_A2DP  			= 2;	
	public static final int PROFILE_AVRCP  			= 4;
	public static final int PROFILE_AVRCP_13 		= 8;
	public static final int PROFILE_AVRCP_14 		= 16;
	public static final int PROFILE_PBAP  			= 32;
	public static final int PROFILE_MAP 			= 64;
	public static final int PROFILE_SPP				= 128;
	public static final int PROFILE_HID				= 256;
	public static final int PROFILE_PANU			= 512;
	public static final int PROFILE_NAP				= 1024;
	public static final int PROFILE_DUN				= 2048;
	public static final int PROFILE_FTP				= 4096;
	/**
	 * The highest flag, 8192 = 1 << 13; a new profile would need 16384 to remain a distinct bit.
	 */
	public static final int PROFILE_IAP				= 8192;

	
	/**
	 * Bluetooth device Category
	 */
	public static final byte CAT_COMPUTER = 0x0001;
	/**
	 * Byte flags 1, 2, 4 and 8 that can be combined. Java widens byte operands to int, so
	 * CAT_PHONE | CAT_STEREO_AUDIO yields the int 6, which needs a (byte) cast to be stored in a
	 * byte again.
	 */
	public static final byte CAT_PHONE = 0x0002;
	public static final byte CAT_STEREO_AUDIO = 0x0004;
	public static final byte CAT_MONO_AUDIO = 0x0008;

	/**
	 * Connect error state definition
	 */
	public static final int ERROR_BLUETOOTH_DISABLE = 1;
	public static final int ERROR_ADAPTER_FAIL = 2;
	public static final int ERROR_DEVICE_ADDRESS_INVALID = 3;
	public static final int ERROR_SERVICE_SHOWDOWN = 4;

	public static final int ERROR_CONNECT_FAIL = 5;


	/**
	 * HFP definition 
	 */
	public static final byte HFP_CHLD_RELEASE_ALL_HELD_CALLS = 0x00;
	/**
	 * The same 0x00 as HFP_CHLD_RELEASE_ALL_HELD_CALLS. In the HFP call-hold command, value 0
	 * either releases held calls or sets busy for a waiting call, depending on the call state, so
	 * both names send the same byte.
	 */
	public static final byte HFP_CHLD_SET_USER_BUSY_FOR_WAITING_CALL = 0x00;
	public static final byte HFP_CHLD_RELEASE_ALL_ACTIVE_CALLS_ACCEPT_THEOTHER = 0x01;
	public static final byte HFP_CHLD_HOLD_ALL_ACTIVE_CALLS_ACCEPT_THEOTHER = 0x02;
	public static final byte HFP_CHLD_ADD_HELD_CALL_TO_CONVERSATION = 0x03;

	public static final byte AUDIO_TRANSFER_TO_PHONE = 0x00;
	public static final byte AUDIO_TRANSFER_TO_CARKIT = 0x01;


	public static final byte VOLUME_ATTRIBUTE_SPEAKER=0x01;
	public static final byte VOLUME_ATTRIBUTE_MIC=0x02;

	/**
	 * for AVRCP: ( final short )
	 */

	// command set

	public static final short REQ_AVRCP_13_GET_CAPABILITIES_SUPPORT_EVENT =	(short) 0x10;
	/**
	 * Command codes are grouped by their upper hex digit: 0x1x player application settings, 0x2x
	 * now-playing attributes and groups, 0x3x play status and event watching, 0x4x abort, 0x5x
	 * absolute volume, and 0x6x to 0x9x the 1.4 player and browsing commands.
	 */
	public static final short REQ_AVRCP_13_GET_PLAYER_SETTING_ATTRIBUTES_LIST = (short) 0x11;
	public static final short REQ_AVRCP_13_GET_PLAYER_SETTING_CURRENT_VALUES = (short) 0x12;
	public static final short REQ_AVRCP_13_GET_PLAYER_SETTING_VALUE =	(short) 0x13;
	public static final short REQ_AVRCP_CT_SET_PLAYER_APP_SETTING_VALUE = (short) 0x14;



	public static final short REQ_AVRCP_13_GET_ELEMENT_ATTRIBUTES_PLAYING = (short) 0x20;
	public static final short REQ_AVRCP_13_NEXT_GROUP = (short) 0x21;
	public static final short REQ_AVRCP_13_PREVIOUS_GROUP =	(short) 0x22;


	public static final short REQ_AVRCP_13_GET_PLAY_STATUS = (short) 0x30;
	public static final short REQ_AVRCP_REGISTER_EVENT_WATCHER =	(short) 0x31;
	/**
	 * Unlike its neighbours, this code needs more than one byte (0x0100 = 256); a (byte) cast
	 * would truncate it to 0, so it must stay in the short type.
	 */
	public static final short REQ_AVRCP_UNREGISTER_EVENT_WATCHER = (short) 0x0100;

	public static final short REQ_AVRCP_CT_ABORT_METADATA_RECEIVING =	(short) 0x41;
	/**
	 * These continue the 0x1x settings range after 0x14 although they are declared here: 0x15 to
	 * 0x18 cover setting texts, the displayable charset and battery status.
	 */
	public static final short REQ_AVRCP_CT_GET_PLAYER_APP_SETTING_ATTRIBUTE_TEXT = (short) 0x15;
	public static final short REQ_AVRCP_CT_GET_PLAYER_APP_SETTING_VALUE_TEXT =	(short) 0x16;
	public static final short REQ_AVRCP_CT_INFORM_DISPLAYABLE_CHARSET	= (short) 0x17;
	public static final short REQ_AVRCP_CT_INFORM_BATTERY_STATUS_OF_CT	= (short) 0x18;

	// 1.4
	public static final short REQ_AVRCP_14_SET_ADDRESSED_PLAYER = (short) 0x60;
	public static final short REQ_AVRCP_14_SET_BROWSED_PLAYER = (short) 0x70;
	public static final short REQ_AVRCP_14_GET_FOLDER_ITEMS = (short) 0x71;
	public static final short REQ_AVRCP_14_CHANGE_PATH = (short) 0x72;
	public static final short REQ_AVRCP_14_GET_ITEM_ATTRIBUTES = (short) 0x73;
	public static final short REQ_AVRCP_14_PLAY_SELECTED_ITEM = (short) 0x74;

	public static final short REQ_AVRCP_14_SEARCH = (short) 0x80;
	public static final short REQ_AVRCP_14_ADD_TO_NOW_PLAYING = (short) 0x90;

	/**
	 * Declared last but numerically below the other 1.4 codes: 0x50 = 80.
	 */
	public static final short REQ_AVRCP_14_SET_ABSOLUTE_VOLUME = (short) 0x50;

	// error code
	public static final short AVRCP_ERROR_CODE_INVALID_COMMAND = (short) 0x0;	// All profiles
	public static final short AVRCP_ERROR_CODE_BUSY = (short) 0x100;// All profiles                               

	// Event completion reason
	public static final int AVRCP_CAUSE_NO_ENTRY   = 0x00;// The search has no match.
	public static final int AVRCP_CAUSE_NEXT_ENTRY = 0x01;// The search is result of a next or next next.
	public static final int AVRCP_CAUSE_LAST_ENTRY = 0x02;// The search is the result of a previous or previous previous.

	// Notification Event Definition
	public static final byte AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED = 0x01;	
	/**
	 * Event ids run from 0x01 to 0x0d without gaps, so id - 1 indexes a 13-element array;
	 * VOLUME_CHANGED (0x0d) maps to index 12.
	 */
	public static final byte AVRCP_EVENT_ID_TRACK_CHANGED = 0x02;	
	public static final byte AVRCP_EVENT_ID_TRACK_REACHED_END = 0x03;	
	public static final byte AVRCP_EVENT_ID_TRACK_REACHED_START = 0x04;
	public static final byte AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED = 0x05;	
	public static final byte AVRCP_EVENT_ID_BATT_STATUS_CHANGED = 0x06;
	public static final byte AVRCP_EVENT_ID_SYSTEM_STATUS_CHANGED =	0x07;
	public static final byte AVRCP_EVENT_ID_PLAYER_APPLICATION_SETTING_CHANGED = 0x08;	
	public static final byte AVRCP_EVENT_ID_NOW_PLAYING_CONTENT_CHANGED = 0x09;
	public static final byte AVRCP_EVENT_ID_AVAILABLE_PLAYERS_CHANGED = 0x0a;	
	public static final byte AVRCP_EVENT_ID_ADDRESSED_PLAYER_CHANGED = 0x0b;	
	public static final byte AVRCP_EVENT_ID_UIDS_CHANGED = 0x0c;
	public static final byte AVRCP_EVENT_ID_VOLUME_CHANGED = 0x0d;	

	// Notification Data Definition 
	public static final int AVRCP_META_ATTRIBUTE_ID_TITLE = 0x1;
	/**
	 * Attribute ids 1 to 7 are ints, while the event ids above are bytes; comparing a byte field
	 * with these works because Java widens the byte for ==.
	 */
	public static final int AVRCP_META_ATTRIBUTE_ID_ARTIST = 0x2;
	public static final int AVRCP_META_ATTRIBUTE_ID_ALBUM  = 0x3;
	public static final int AVRCP_META_ATTRIBUTE_ID_NUMBER_OF_MEDIA  = 0x4;
	public static final int AVRCP_META_ATTRIBUTE_ID_TOTAL_NUMBER_OF_MEDIA  = 0x5;
	public static final int AVRCP_META_ATTRIBUTE_ID_GENRE = 0x6;
	public static final int AVRCP_META_ATTRIBUTE_ID_SONG_LENGTH  = 0x7;

	// Use in player application control command	
	/** 
	 * 0x1 : Equalizer on/off status
	 * 0x2 : Repeat mode status
	 * 0x3 : Shuffle on/off status
	 * 0x4 : Scan on/off status
	 */
	public static final byte AVRCP_SETTING_ATTRIBUTE_ID_EQUALIZER = 0x1;									
	public static final byte AVRCP_SETTING_ATTRIBUTE_ID_REPEAT_MODE = 0x2;									
	public static final byte AVRCP_SETTING_ATTRIBUTE_ID_SHUFFLE = 0x3;									
	public static final byte AVRCP_SETTING_ATTRIBUTE_ID_SCAN	= 0x4;
	// 0x5-0x7f : Reserved for future use
	// 0x80~: Used for player specific use.
	
	/**
	 * 0x1 : Equalizer OFF
	 * 0x2 : Equalizer ON
	 */
	public static final byte AVRCP_SETTING_VALUE_ID_EQUALIZER_OFF   = 0x1;
	/**
	 * In each setting-value group below (equalizer, repeat, shuffle, scan), the values start at 1,
	 * and no value 0 is defined for any of them.
	 */
	public static final byte AVRCP_SETTING_VALUE_ID_EQUALIZER_ON	= 0x2;
	// 0x03~0x7f : Reserved for future use
	// 0x80~0x9f : Used for player specifc use
	
	/**
	 * 0x1 : Repeat mode-Off
	 * 0x2 : Repeat mode-Single tract repeat
	 * 0x3 : Repeat mode-All track repeat
	 * 0x4 : Repeat mode-Group repeat
	 */
	
	public static final byte AVRCP_SETTING_VALUE_ID_REPEAT_OFF   = 0x1; 
	public static final byte AVRCP_SETTING_VALUE_ID_REPEAT_SINGLE   = 0x2;
	public static final byte AVRCP_SETTING_VALUE_ID_REPEAT_ALL = 0x3;	
	public static final byte AVRCP_SETTING_VALUE_ID_REPEAT_GROUP   = 0x4;
	// 0x05~0x7f : Reserved for future use
	// 0x80~0x9f : Used for player specifc use

	/**
	 * 0x1 : Shuffle-Off
	 * 0x2 : Shuffle-All tracks
	 * 0x3 : Shuffle-Groups
	 */
	public static final byte AVRCP_SETTING_VALUE_ID_SHUFFLE_OFF   = 0x1;
	
	public static final byte AVRCP_SETTING_VALUE_ID_SHUFFLE_ALL = 0x2;
	public static final byte AVRCP_SETTING_VALUE_ID_SHUFFLE_GROUP   = 0x3;
	// 0x04~0x7f : Reserved for future use
	// 0x80~0x9f : Used for player specifc use
	
	/**
	 * 0x1 : Scan-Off
	 * 0x2 : Scan-All tracks
	 * 0x3 : Scan-Groups
	 */
	public static final byte AVRCP_SETTING_VALUE_ID_SCAN_OFF   = 0x1;

	public static final byte AVRCP_SETTING_VALUE_ID_SCAN_ALL = 0x2;
	public static final byte AVRCP_SETTING_VALUE_ID_SCAN_GROUP   = 0x3;
	// 0x04~0x7f : Reserved for future use
	// 0x80~0x9f : Used for player specifc use

	/**
	 * Battery Status ID define
	 * 0x0 : Normal
	 * 0x1 : Warning
	 * 0x2 : Critical
	 * 0x3 : External
	 * 0x4 : Full charge
	 */
	public static final byte AVRCP_BATTERY_STATUS_ID_NORMAL   = 0x0;
	public static final byte AVRCP_BATTERY_STATUS_ID_WARNING   = 0x1;

	public static final byte AVRCP_BATTERY_STATUS_ID_CRITICAL = 0x2;
	public static final byte AVRCP_BATTERY_STATUS_ID_EXTERNAL   = 0x3;
	public static final byte AVRCP_BATTERY_STATUS_ID_FULL   = 0x4;
	
	/** 
	 * Playing status id:
	 * 0x0 stop
	 * 0x1 playing
	 * 0x2 paused
	 * 0x3 FWD SEEK
	 * 0x4 REV SEEK
	 * 0xFF error 
	 */
	public static final byte AVRCP_PLAYING_STATUS_ID_STOPPED   = 0x0;
	public static final byte AVRCP_PLAYING_STATUS_ID_PLAYING   = 0x1;

	public static final byte AVRCP_PLAYING_STATUS_ID_PAUSED = 0x2;
	public static final byte AVRCP_PLAYING_STATUS_ID_FWD_SEEK   = 0x3;
	public static final byte AVRCP_PLAYING_STATUS_ID_REW_SEEK = 0x4;
	/**
	 * 0xFF does not fit a signed byte, so the cast stores -1. A raw byte compares equal to this
	 * constant directly, but an int produced by (b & 0xFF) is 255 and must be compared with
	 * AVRCP_PLAYING_STATUS_ID_ERROR & 0xFF.
	 */
	public static final byte AVRCP_PLAYING_STATUS_ID_ERROR	= (byte) 0xFF;

	/**
	 * These reason codes are not contiguous (0x8, 0xA, 0xB, 0x0), so they cannot index an array
	 * without a lookup.
	 */
	public static final byte AVRCP_META_ERROR_REASON_NOT_IMPLEMENTED = 0x8;
	public static final byte AVRCP_META_ERROR_REASON_REJECTED = 0xA;
	public static final byte AVRCP_META_ERROR_REASON_IN_A_STATE = 0xB;
	public static final byte AVRCP_META_ERROR_REASON_ERROR = 0x0;
	
	public static final byte AVRCP_SYSTEM_STATUS_ID_POWER_ON	= 0x0;
	public static final byte AVRCP_SYSTEM_STATUS_ID_POWER_OFF	= 0x1;
	public static final byte AVRCP_SYSTEM_STATUS_ID_POWER_UNPLUGGED	= 0x2;

	// 1.4
	public static final byte AVRCP_FOLDER_DIRECTION_ID_UP	= 0x0;
	public static final byte AVRCP_FOLDER_DIRECTION_ID_DOWN	= 0x1;

	public static final byte AVRCP_SCOPE_ID_MEDIA_PLAYER	= 0x0;
	public static final byte AVRCP_SCOPE_ID_VFS	= 0x1;
	public static final byte AVRCP_SCOPE_ID_SEARCH	= 0x2;
	public static final byte AVRCP_SCOPE_ID_NOW_PLAYING	= 0x3;

	/**
	 * The major player types are bit masks (1, 2, 4, 8), so audio combined with video gives 0x03.
	 */
	public static final byte AVRCP_MAJOR_PLAYER_TYPE_MASK_AUDIO	= 0x01;
	public static final byte AVRCP_MAJOR_PLAYER_TYPE_MASK_VIDEO	= 0x02;
	public static final byte AVRCP_MAJOR_PLAYER_TYPE_MASK_BROADCASTING_AUDIO	= 0x04;
	public static final byte AVRCP_MAJOR_PLAYER_TYPE_MASK_BROADCASTING_VIDEO	= 0x08;

	public static final byte AVRCP_PLAYER_SUBTYPE_MASK_AUDIO_BOOK = 0x01;
	public static final byte AVRCP_PLAYER_SUBTYPE_MASK_PODCAST = 0x02;
	
	public static final byte AVRCP_FOLDER_TYPE_MIXED	= 0x0;
    public static final byte AVRCP_FOLDER_TYPE_TITLES	= 0x1;
    public static final byte AVRCP_FOLDER_TYPE_ALBUMS	= 0x2;
    public static final byte AVRCP_FOLDER_TYPE_ARTISTS	= 0x3;
    public static final byte AVRCP_FOLDER_TYPE_GENRES	= 0x4;

	public static final byte AVRCP_FOLDER_IS_NOT_PLAYABLE = 0x0;
	public static final byte AVRCP_FOLDER_IS_PLAYABLE = 0x1;											

	public static final byte AVRCP_MEDIA_TYPE_AUDIO = 0x0;
	public static final byte AVRCP_MEDIA_TYPE_VIDEO = 0x1;											

	public static final short AVRCP_UID_COUNTER_HAS_NO_DATABASE = 0x0;

	/**
	 * The browsing status ID define.
	 */
	public static final byte AVRCP_BROWSING_STATUS_INVALID_COMMAND = 0x0; //All Profiles
	public static final byte AVRCP_BROWSING_STATUS_INVALID_PARAMETER = 0x1;
	public static final byte AVRCP_BROWSING_STATUS_PARAMETER_NOT_FOUND = 0x2;
	public static final byte AVRCP_BROWSING_STATUS_INTERNAL_ERROR = 0x3;
	public static final byte AVRCP_BROWSING_STATUS_OPERATION_SUCCESSFUL = 0x4;
	public static final byte AVRCP_BROWSING_STATUS_UID_CHANGED = 0x5;
	public static final byte AVRCP_BROWSING_STATUS_RESERVERED = 0x6;
	public static final byte AVRCP_BROWSING_STATUS_INVALID_DIRECTION = 0x7;
	public static final byte AVRCP_BROWSING_STATUS_NOT_DIRECTORY = 0x8;
	public static final byte AVRCP_BROWSING_STATUS_NOT_EXIST = 0x9;
	public static final byte AVRCP_BROWSING_STATUS_INVALID_SCOPE = 0xA;
	public static final byte AVRCP_BROWSING_STATUS_OUT_OF_BOUNDS = 0xB;
	public static final byte AVRCP_BROWSING_STATUS_UID_IS_DIRECTORY = 0xC;
	public static final byte AVRCP_BROWSING_STATUS_MEDIA_IN_USE = 0xD;
	public static final byte AVRCP_BROWSING_STATUS_PLAYING_LIST_FULL = 0xE;
	/**
	 * The list jumps from 0xE to 0x10, and 0xF has no name here, so a received 0xF matches none of
	 * these constants.
	 */
	public static final byte AVRCP_BROWSING_STATUS_SEARCH_NOT_SUPPORT = 0x10;
	public static final byte AVRCP_BROWSING_STATUS_SEARCH_IN_PROGRESS = 0x11;
	public static final byte AVRCP_BROWSING_STATUS_INVALID_PLAYER_ID = 0x12;
	public static final byte AVRCP_BROWSING_STATUS_PLAYER_NOT_BROWSABLE = 0x13;
	public static final byte AVRCP_BROWSING_STATUS_PLAYER_NOT_ADDRESSED = 0x14;
	public static final byte AVRCP_BROWSING_STATUS_NO_RESAULTS = 0x15;
	public static final byte AVRCP_BROWSING_STATUS_NO_AVAILABLE_PLAYERS = 0x16;
	public static final byte AVRCP_BROWSING_STATUS_ADDRESS_PLAYER_CHANGED = 0x17;

	/**
	 * Storage ids run from 1 to 8, and no storage is named 0.
	 */
	public static final int PBAP_STORAGE_SIM = 1;
	public static final int PBAP_STORAGE_PHONE_MEMORY = 2;
	public static final int PBAP_STORAGE_SPEEDDIAL = 3;
	public static final int PBAP_STORAGE_FAVORITE = 4;
	public static final int PBAP_STORAGE_MISSED_CALLS = 5;
	public static final int PBAP_STORAGE_RECEIVED_CALLS = 6;
	public static final int PBAP_STORAGE_DIALED_CALLS = 7;
	public static final int PBAP_STORAGE_CALL_LOGS = 8;

	/**
	 * Each property is its own bit, from 1 << 0 for VERSION up to 1 << 28 for TIME_STAMP, so a
	 * property filter is their OR: FN | N | TEL = 0x2 | 0x4 | 0x80 = 0x86. Bit 28 is the highest
	 * defined, which keeps every combined mask a positive int.
	 */
	public static final int PBAP_PROPERTY_MASK_VERSION   		= 0x1;
	public static final int PBAP_PROPERTY_MASK_FN   			= 0x2;
	public static final int PBAP_PROPERTY_MASK_N   				= 0x4;
	public static final int PBAP_PROPERTY_MASK_PHOTO   			= 0x8;
	public static final int PBAP_PROPERTY_MASK_BDAY   			= 0x10;
	public static final int PBAP_PROPERTY_MASK_ADR   			= 0x20;
	public static final int PBAP_PROPERTY_MASK_LABEL   			= 0x40;
	public static final int PBAP_PROPERTY_MASK_TEL   			= 0x80;
	public static final int PBAP_PROPERTY_MASK_EMAIL   			= 0x100;
	public static final int PBAP_PROPERTY_MASK_MAILER   		= 0x200;
	public static final int PBAP_PROPERTY_MASK_TZ   			= 0x400;
	public static final int PBAP_PROPERTY_MASK_GEO   			= 0x800;
	public static final int PBAP_PROPERTY_MASK_TITLE   			= 0x1000;
	public static final int PBAP_PROPERTY_MASK_ROLE   			= 0x2000;
	public static final int PBAP_PROPERTY_MASK_LOGO   			= 0x4000;
	public static final int PBAP_PROPERTY_MASK_AGENT   			= 0x8000;
	public static final int PBAP_PROPERTY_MASK_ORG   			= 0x10000;
	public static final int PBAP_PROPERTY_MASK_NOTE   			= 0x20000;
	public static final int PBAP_PROPERTY_MASK_REV   			= 0x40000;
	public static final int PBAP_PROPERTY_MASK_SOUND   			= 0x80000;
	public static final int PBAP_PROPERTY_MASK_URL   			= 0x100000;
	public static final int PBAP_PROPERTY_MASK_UID   			= 0x200000;
	public static final int PBAP_PROPERTY_MASK_KEY   			= 0x400000;
	public static final int PBAP_PROPERTY_MASK_NICKNAME   		= 0x800000;
	public static final int PBAP_PROPERTY_MASK_CATEGORIES   	= 0x1000000;
	public static final int PBAP_PROPERTY_MASK_PROID   			= 0x2000000;
	public static final int PBAP_PROPERTY_MASK_CLASS   			= 0x4000000;
	public static final int PBAP_PROPERTY_MASK_SORT_STRING   	= 0x8000000;
	public static final int PBAP_PROPERTY_MASK_TIME_STAMP   	= 0x10000000;

	public static final int REASON_DOWNLOAD_FULL_CONTENT_COMPLETED = 1;
	public static final int REASON_DOWNLOAD_FAILED = 2;
	public static final int REASON_DOWNLOAD_TIMEOUT = 3;
	public static final int REASON_DOWNLOAD_USER_REJECT = 4;
	
	/**
	 * These reuse 2, 3 and 4 from the group above with other meanings; for example,
	 * OUTLINE_COMPLETED equals REASON_DOWNLOAD_FAILED. A switch cannot hold labels from both
	 * groups, and a raw number needs the context it arrived in to decode.
	 */
	public static final int REASON_DOWNLOAD_OUTLINE_COMPLETED = 2;
	public static final int REASON_DOWNLOAD_SINGLE_MESSAGE_COMPLETED = 3;
	public static final int REASON_DOWNLOAD_NEW_MESSAGE_COMPLETED = 4;
	/**
	 * Values 5 and 6 are not named in either reason group.
	 */
	public static final int REASON_REGISTER_TIMEOUT = 7;
	public static final int REASON_DOWNLOAD_INTERRUPTED = 8;
	public static final int REASON_UNREGISTER_COMPLETED = 9;
	
	/**
	 * Match-position selectors 0 to 2; the SQL_QUERY_LIKE_FIND_ group further down holds the same
	 * three values, so the two sets are interchangeable by value.
	 */
	public static final int SQL_QUERY_FIND_CONTAIN 		= 0;
	public static final int SQL_QUERY_FIND_HEAD 		= 1;
	public static final int SQL_QUERY_FIND_TAIL 		= 2;

	public static final int HANDLER_EVENT_SCO_ON_CLOSED 		= 11;
	public static final int TIME_EVENT_SCO_ON_CLOSED_MS 		= 25;

	/**
	 * Error codes in the 700 range stay clear of the 1 to 5 connect errors and the 900-range HID
	 * events below.
	 */
	public static final int ERROR_DEVICE_PATH_NULL					= 700;
	public static final int ERROR_UNSATISIFIED_STATE				= 701;
	public static final int ERROR_DBUS_SEND_MESSAGE_FAIL			= 702;
	public static final int ERROR_BLUEZ_CONNECT_FAIL				= 703;

	public static final int ERROR_STOP_DHCP_FAIL					= 704;
	public static final int ERROR_DHCP_FAIL 						= 705;
	public static final int ERROR_BLUEZ_PAN_REMOTE_NOT_SUPPORT		= 706;
	public static final int ERROR_BLUEZ_PAN_ALREADY_CONNECTED		= 707;

	public static final int ERROR_BLUEZ_PAN_CONNECT_FAIL			= 708;
	
	public static final int ERROR_LOCAL_ADDRESS_NULL				= 706;
	public static final int ERROR_REMOTE_ADDRESS_NULL				= 707;

	public static final int ERROR_HID_CONNECT_FAIL					= 708;
	public static final int ERROR_HID_ACCEPT_FAIL					= 709;
	public static final int ERROR_HID_DISCONNECT_FAIL				= 710;
	public static final int ERROR_HID_CONNECT_REJECT_BY_REMOTE		= 711;

	/**
	 * HID event codes 900 and 904; 901 to 903 are not defined here.
	 */
	public static final int HID_PACKET_COMPLETE 					= 900;
	public static final int HID_DISCONNECT_BY_REMOTE 				= 904;

	public static final int SQL_QUERY_LIKE_FIND_CONTAIN 		= 0;
	public static final int SQL_QUERY_LIKE_FIND_HEAD 		= 1;
	public static final int SQL_QUERY_LIKE_FIND_TAIL 		= 2;

	/**
	 * Each type group below reserves 0 for NULL, so a Java int field left at its default 0 reads
	 * as no type.
	 */
	public static final int PBAP_PHOTO_TYPE_NULL = 0;
	public static final int PBAP_PHOTO_TYPE_URI = 1;
	public static final int PBAP_PHOTO_TYPE_URL = 2;
	public static final int PBAP_PHOTO_TYPE_JPEG = 3;
	public static final int PBAP_PHOTO_TYPE_GIF = 4;

	public static final int PBAP_NUMBER_TYPE_NULL = 0;
	public static final int PBAP_NUMBER_TYPE_PREF = 1;
	public static final int PBAP_NUMBER_TYPE_WORK = 2;
	public static final int PBAP_NUMBER_TYPE_HOME = 3;
	public static final int PBAP_NUMBER_TYPE_VOICE = 4;
	public static final int PBAP_NUMBER_TYPE_FAX = 5;
	public static final int PBAP_NUMBER_TYPE_MSG = 6;
	public static final int PBAP_NUMBER_TYPE_CELL = 7;
	public static final int PBAP_NUMBER_TYPE_PAGER = 8;

	public static final int PBAP_ADDRESS_TYPE_NULL = 0;
	public static final int PBAP_ADDRESS_TYPE_DOM = 1;
	public static final int PBAP_ADDRESS_TYPE_INTL = 2;
	public static final int PBAP_ADDRESS_TYPE_POSTAL = 3;
	public static final int PBAP_ADDRESS_TYPE_PARCEL = 4;
	public static final int PBAP_ADDRESS_TYPE_WORK = 5;
	public static final int PBAP_ADDRESS_TYPE_HOME = 6;

	public static final int PBAP_EMAIL_TYPE_NULL = 0;
	public static final int PBAP_EMAIL_TYPE_PREF = 1;
	public static final int PBAP_EMAIL_TYPE_INTERNET = 2;
	public static final int PBAP_EMAIL_TYPE_X400 = 3;
	public static final int PBAP_EMAIL_TYPE_WORK = 4;
	public static final int PBAP_EMAIL_TYPE_HOME = 5;

	/**
	 * Disconnect reason of MAP.
	 */
	public static final int MAP_REASON_NONE 			   	  	  = 0;
	/**
	 * MAP disconnect reasons run from 0 to 8; NONE is 0 and BAD_PARAMS is 1, matching the
	 * MAP_REASON_DELETE_ values of the same names.
	 */
	public static final int MAP_REASON_BAD_PARAMS 			      = 1;
	public static final int MAP_REASON_DISCONNECT_FROM_LOCAL      = 2;
	public static final int MAP_REASON_DISCONNECT_BY_PEER 		  = 3;
	public static final int MAP_REASON_INTERRUPT				  = 4;
	public static final int MAP_REASON_DOWNLOAD_FINISH 		 	  = 5;
	public static final int MAP_REASON_PEER_NO_MAP_SERVICE	  	  = 6;
	public static final int MAP_REASON_TIMEOUT				 	  = 7;
	public static final int MAP_REASON_DOWNLOAD_FAIL              = 8;
	
	/**
	 * Not a compile-time constant: it calls Environment when NfDef is initialised, on the first
	 * access that triggers class initialisation, such as reading this field. Reading the inlined
	 * int or String constants does not trigger it. The result is the external storage path
	 * followed by the separator and "NfPbapPhoto", fixed for the life of the process.
	 */
	public static final String PBAP_PHOTO_FOLDER = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "NfPbapPhoto";
	
	public static final int REASON_OPP_SUCCESS = 0;
	public static final int REASON_OPP_DOWNLOAD_REJECT = 1;
	public static final int REASON_OPP_DOWNLOAD_INTERRUPTED = 2;
	public static final int REASON_OPP_DOWNLOAD_FILEPATH_ERROR = 3;
	
	public static final int GATT_SERVICE_TYPE_PRIMARY = 0;
	public static final int GATT_SERVICE_TYPE_SECONDARY = 1;
	
	// The definition of Characteristic Properties bit field.
	public static final int GATT_CHARACTERISTIC_PROPERTY_BROADCAST = 0x01;
    /**
     * The characteristic properties are the eight bits of one byte, 0x01 to 0x80; READ | NOTIFY =
     * 0x02 | 0x10 = 0x12.
     */
    public static final int GATT_CHARACTERISTIC_PROPERTY_READ = 0x02;            
    public static final int GATT_CHARACTERISTIC_PROPERTY_WRITE_NO_RESPONSE = 0x04;
    public static final int GATT_CHARACTERISTIC_PROPERTY_WRITE = 0x08;           
    public static final int GATT_CHARACTERISTIC_PROPERTY_NOTIFY = 0x10;
    public static final int GATT_CHARACTERISTIC_PROPERTY_INDICATE = 0x20;
    public static final int GATT_CHARACTERISTIC_PROPERTY_SIGNED_WRITE = 0x40;
    public static final int GATT_CHARACTERISTIC_PROPERTY_EXTENDED_PROPS = 0x80;
	
    // The definition of Characteristic Permissions bit field.
    public static final int GATT_CHARACTERISTIC_PERMISSION_READ = 0x0001;
	/**
	 * The permission bits skip 0x0008: read bits are 0x0001 to 0x0004 and write bits 0x0010 to
	 * 0x0100, so READ | WRITE = 0x0011.
	 */
	public static final int GATT_CHARACTERISTIC_PERMISSION_READ_ENCRYPTED = 0x0002;
	public static final int GATT_CHARACTERISTIC_PERMISSION_READ_ENCRYPTED_MITM = 0x0004;
	public static final int GATT_CHARACTERISTIC_PERMISSION_WRITE = 0x0010;         
	public static final int GATT_CHARACTERISTIC_PERMISSION_WRITE_ENCRYPTED = 0x0020;
	public static final int GATT_CHARACTERISTIC_PERMISSION_WRITE_ENCRYPTED_MITM = 0x0040;
	public static final int GATT_CHARACTERISTIC_PERMISSION_WRITE_SIGNED = 0x0080;  
	public static final int GATT_CHARACTERISTIC_PERMISSION_WRITE_SIGNED_MITM = 0x0100;
	
	// The definition of Characteristic Write Type.
	public static final int GATT_CHARACTERISTIC_WRITE_TYPE_NO_RESPONSE = 0x01;
	public static final int GATT_CHARACTERISTIC_WRITE_TYPE_DEFAULT = 0x02;
	public static final int GATT_CHARACTERISTIC_WRITE_TYPE_SIGNED = 0x04;
	
	// The definition of Descriptor Notification Value.
	public static final byte[] GATT_DESCRIPTOR_NOTIFICATION_VALUE 		 				= {0x01, 0x00};
	/**
	 * These are two-byte descriptor values with the low byte first: {0x01, 0x00} is 1
	 * (notifications), {0x02, 0x00} is 2 (indications), and {0x00, 0x00} turns both off. Each
	 * array is one shared instance, so callers must not write into it.
	 */
	public static final byte[] GATT_DESCRIPTOR_ENABLE_INDICATION_VALUE 	 		= {0x02, 0x00};
	public static final byte[] GATT_DESCRIPTOR_DISABLE_NOTIFICATION_VALUE 		= {0x00, 0x00};
	
	// The definition of Descriptor Permissions bit field.
    public static final int GATT_DESCRIPTOR_PERMISSION_READ = 0x0001;
	/**
	 * Uses the same bit layout as the characteristic permissions above, including the gap at
	 * 0x0008.
	 */
	public static final int GATT_DESCRIPTOR_PERMISSION_READ_ENCRYPTED = 0x0002;
	public static final int GATT_DESCRIPTOR_PERMISSION_READ_ENCRYPTED_MITM = 0x0004;
	public static final int GATT_DESCRIPTOR_PERMISSION_WRITE = 0x0010;         
	public static final int GATT_DESCRIPTOR_PERMISSION_WRITE_ENCRYPTED = 0x0020;
	public static final int GATT_DESCRIPTOR_PERMISSION_WRITE_ENCRYPTED_MITM = 0x0040;
	public static final int GATT_DESCRIPTOR_PERMISSION_WRITE_SIGNED = 0x0080;  
	public static final int GATT_DESCRIPTOR_PERMISSION_WRITE_SIGNED_MITM = 0x0100;
	
	// The definition of Gatt Status Code.
	public static final int GATT_STATUS_SUCCESS = 0;
    /**
     * Status codes 0 to 17 run without gaps, with SUCCESS at 0, so any non-zero status is not a
     * success.
     */
    public static final int GATT_STATUS_INVALID_HANDLE = 1;
    public static final int GATT_STATUS_READ_NOT_PERMIT = 2;
    public static final int GATT_STATUS_WRITE_NOT_PERMIT = 3;
    public static final int GATT_STATUS_INVALID_PDU = 4;
    public static final int GATT_STATUS_INSUF_AUTHENTICATION = 5;
    public static final int GATT_STATUS_REQ_NOT_SUPPORTED = 6;
    public static final int GATT_STATUS_INVALID_OFFSET = 7;
    public static final int GATT_STATUS_INSUF_AUTHORIZATION = 8;
    public static final int GATT_STATUS_PREPARE_Q_FULL = 9;
    public static final int GATT_STATUS_NOT_FOUND = 10;
    public static final int GATT_STATUS_NOT_LONG = 11;
    public static final int GATT_STATUS_INSUF_KEY_SIZE = 12;
    public static final int GATT_STATUS_INVALID_ATTR_LEN = 13;
    public static final int GATT_STATUS_ERR_UNLIKELY = 14;
    public static final int GATT_STATUS_INSUF_ENCRYPTION = 15;
    public static final int GATT_STATUS_UNSUPPORT_GRP_TYPE = 16;
    public static final int GATT_STATUS_INSUF_RESOURCE = 17;

    /**
     * The second block runs from 0x80 to 0x8e (128 to 142) without gaps; ILLEGAL_PARAMETER (0x87 =
     * 135) is listed first, out of numeric order.
     */
    public static final int GATT_STATUS_ILLEGAL_PARAMETER = 0x87;     /* illegal parameter           */
    public static final int GATT_STATUS_NO_RESOURCES = 0x80;      /* server resource busy        */
    public static final int GATT_STATUS_INTERNAL_ERROR = 0x81;    /* server internal error       */
    public static final int GATT_STATUS_WRONG_STATE = 0x82;       /* wrong state                 */
    public static final int GATT_STATUS_DB_FULL = 0x83;           /* db full                     */
    public static final int GATT_STATUS_BUSY = 0x84;              /* server busy                 */
    public static final int GATT_STATUS_ERROR = 0x85;             /* error                       */
    public static final int GATT_STATUS_CMD_STARTED = 0x86;       /* command started             */
    public static final int GATT_STATUS_PENDING = 0x88;           /* authentication pending      */
    public static final int GATT_STATUS_AUTH_FAIL = 0x89;         /* authentication fail         */
    public static final int GATT_STATUS_MORE = 0x8a;              /* more                        */
    public static final int GATT_STATUS_INVALID_CFG = 0x8b;       /* invalid configuration       */
    public static final int GATT_STATUS_DUP_REG = 0x8c;           /* server duplicate registered */
    public static final int GATT_STATUS_ALREADY_OPEN = 0x8d;      /* ALREADY_OPEN                */
    public static final int GATT_STATUS_CANCEL = 0x8e;            /* Cancel connection read      */
	 
	 // The definition of Reconnect.
	 public static final int AUTO_CONNECT_DISABLE = 0x0;
	 /**
	  * Reconnect triggers are bit flags: WHEN_BT_ON | WHEN_OOR = 0x1 | 0x4 = 0x5, and DISABLE (0)
	  * sets none of them.
	  */
	 public static final int AUTO_CONNECT_WHEN_BT_ON = 0x1;
	 public static final int AUTO_CONNECT_WHEN_PAIRED = 0x2;
	 public static final int AUTO_CONNECT_WHEN_OOR = 0x4;
	 
	 /**
	  * The OR of all three flags, 0x1 | 0x2 | 0x4 = 7; any value above 7 carries a bit that no
	  * trigger here defines.
	  */
	 public static final int AUTO_CONNECT_MAX_VALUE = 0x7;
	 
}
