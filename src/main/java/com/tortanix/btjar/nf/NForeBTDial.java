/*
 * Tracks the state of up to two hands-free phone lines and turns the user's call actions into
 * requests on the command object from the parent. Status callbacks for the calls and for the audio
 * path arrive through handleCallState and handleTalkAudio. These update the per-call records, the
 * talk timers and the call log, then report each change to the parent's handler. A private handler
 * thread runs the delayed checks: auto-answer, and forced hang-up when a terminate request gets no
 * matching callback. mCallIDList, mCallInfoList and mTalkingList are kept in step through the
 * call-ID they share, and clearAllTalkInfo empties all three together.
 */
package com.tortanix.btjar.nf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.tortanix.btjar.main.BTDbHelper;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTDef.BTCallInfo;
import com.torvovel.bt.res.NfDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance expects its parent to already provide a handler, a command object and a database
 * helper when it is built, because the constructor reads all three once.
 */
public class NForeBTDial {
	private final String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	private NForeBTMain mParent = null;
	private Handler mParentHandler= null;
	private NForeBTCommand mNForeBTCommand = null;
	/**
	 * Looks up contact names for numbers each time a call's number is set.
	 */
	private BTDbHelper mBTDbHelper = null;

	////////////////////////////////////////////////
	// 电话状态信息
	// 拨打的电话号码
	private String mDialNumber = null;
	// 电话号码
	private String mTalkingNumber = "";
	// 电话名字
	private String mTalkingName = "";
	// 当前通话的 callId
	private int mTalkingCallId = 0;
	/**
	 * Second-line fields mirror the first-line ones below and describe the call that is held or
	 * waiting while another is in progress.
	 */
	private String mThirdTalkingNumber = "";
	private String mThirdTalkingName = "";
	private int mThirdTalkingCallId = 0;
	// 通话时间
	private int mTalkingTime = 0;
	private int mThirdTalkingTime = 0;
	// 0: NFORE_CALL_STATE_IDLE, 1: NFORE_CALL_STATE_CALL_DIALING
	// 2: NFORE_CALL_STATE_INCOMMING, 3: NFORE_CALL_STATE_CALL_ACTIVE
	private int mCallState = 0;
	/**
	 * State of the second line, using the same BTCallState values as mCallState; isTalking treats
	 * the device as busy while either one is not IDLE.
	 */
	private int mThirdCallState = 0;
	// 请求声音方向
	private int mRequstTalkAudio = -1;
	// 电话通话声音方向 HF_PHONE(0)/HF_CAR(1)
	private int mTalkAudio = BTDef.BTTalkAudio.CAR;
	// 是否静音
	private boolean mMicMute = false;
	/**
	 * Created only for a local ringtone and released on every call-state change, so it is null
	 * whenever nothing is ringing.
	 */
	private MediaPlayer mRingPlayer = null;
	
	private Handler mHandler = null;
	/**
	 * A dedicated looper keeps the delayed checks and the per-second tick off the caller's thread.
	 */
	private HandlerThread mHandlerThread = null;
    private final int MSG_TALK_TIME = 1000;
    private final int MSG_AUTO_ANSWER = 2000;
    private final int MSG_DOWNLOAD_RECORD = 3000;
    private final int MSG_SET_TALKAUDIO = 4000;
    /**
     * Sent two seconds after a single-call hang-up; it forces a reset to IDLE unless the
     * terminated callback removes it first.
     */
    private final int MSG_CHECK_CALLSTATE = 5000;
    /**
     * Sent two seconds after a terminate-and-accept on two calls; handleCallState removes it once
     * the second line goes idle.
     */
    private final int MSG_CHECK_THIRDCALLSTATE = 6000;
    
    // 当前所有通话的 callId 列表
    private ArrayList<Integer> mCallIDList = null;
    // 区分接听来电是否是车机操作，用于处理是否切换声音
    private boolean mAcceptCallByCar = true;
    // to get redial number
    private String mLastTalkNumber = null;
    
    /**
     * Holds one record per call-ID that has reported a state; records are dropped when their call
     * ends, and this list's size is what getCallListSize reports.
     */
    private ArrayList<BTCallInfo> mCallInfoList = null;
    
    /**
     * Stamped at ringing or dialing, so call-log entries carry the moment the call started rather
     * than when it was answered or ended.
     */
    private long mCurrentCallTime = 0; // 当前通话时间， 通话记录会用的时间
	
	public NForeBTDial(Context context, NForeBTMain parent) {
		mContext = context;
		mParent = parent;
		mParentHandler = mParent.getHandler();
		mNForeBTCommand = mParent.getCmd();
		mBTDbHelper = mParent.getBTDbHelper();

		mCallIDList = new ArrayList<Integer>();
		mCallInfoList = new ArrayList<BTCallInfo>();
		
        // The thread must be running before the handler is built, because getLooper waits for the
        // thread's looper to exist.
        mHandlerThread = new HandlerThread("talk_time_task");
        mHandlerThread.start();
    	mHandler = new Handler(mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
            	switch (msg.what) {
            	case MSG_SET_TALKAUDIO:
            		setTalkAudio(BTDef.BTTalkAudio.PHONE);
            		break;
            	case MSG_AUTO_ANSWER:
            		// Auto-answer fires six seconds after ringing starts, and it only accepts if
            		// the call is still ringing at that moment.
            		if (mCallState == BTDef.BTCallState.INCOMING) {
            			accept();
            		}
            		break;
            	case MSG_TALK_TIME:
            		// Re-arms itself every second until stopTalkTime removes the pending tick and
            		// resets the count.
            		mTalkingTime = mTalkingTime + 1;
            		startTalkTime();
            		break;
            	case MSG_DOWNLOAD_RECORD:
            		mParent.getBTContacts().startDownloadCallLog(BTDef.BTDownloadType.RECORDS, 0, 1);
            		break;
            	case MSG_CHECK_CALLSTATE:
            		Log.d(TAG, "MSG_CHECK_CALLSTATE, callState: " + mCallState);
            		// The parent gets an IDLE report for the first recorded call before the
            		// records are wiped, so its display can drop that call.
            		if (mCallInfoList.size() > 0) {
                		int callId = mCallInfoList.get(0).getCallID();
            		    // The call-ID goes in the bits above the low six and the state goes in the
            		    // low six, so callId 3 gives 192 plus the state; a state stays separate
            		    // only while it is below 64.
            		    sendMsgToParent(BTDef.BTFunc.CALL_STATE_AND_ID, callId << 6 | BTDef.BTCallState.IDLE); 
            		}
            		
            		clearAllTalkInfo();
            		sendMsgToParent(NForeBTMain.MSG_DIAL_CALL_STATE, BTDef.BTCallState.IDLE);
            		// Terminate is sent again after the local reset, so the phone also ends a call
            		// the device has already marked idle.
            		mNForeBTCommand.reqHfpTerminateCurrentCall();
            		break;
            	case MSG_CHECK_THIRDCALLSTATE:
            		Log.d(TAG, "MSG_CHECK_THIRDCALLSTATE, thirdCallState: " + mThirdCallState);
            		// Only sends terminate again if the second line is still not idle when the
            		// timer fires.
            		if (mThirdCallState != BTDef.BTCallState.IDLE) {
            			mNForeBTCommand.reqHfpTerminateCurrentCall();
            		}
            		break;
            	}
            }
        };
	}
	
	private void startHfpRender() {
		Log.d(TAG, "startHfpRender");
		try {
			mNForeBTCommand.startHfpRender();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////
	//////////////////// 电话功能
	///////////////////////////////////////////////////////
	public void dial(String number) {
		// Trims the number and removes every space, so " 123 456 " becomes "123456"; a null
		// number, or one that is empty after cleanup, sends nothing.
		Log.d(TAG, "dial number: " + number);
		if (number != null) {
			number = number.trim();
			number = number.replace(" ", "");
			if (!number.equals("")) {
				mDialNumber = number;
				setTalkingNumber(number);
				mNForeBTCommand.reqHfpDialCall(number);
			}
		}
	}

	/**
	 * Marks the answer as coming from the car, so the ACTIVE callback keeps the audio where it is
	 * instead of moving it to the phone.
	 */
	public void accept() {
		Log.d(TAG, "accept");
		mAcceptCallByCar = true;
		mNForeBTCommand.reqHfpAnswerCall(NfDef.CALL_ACCEPT_NONE);
	}

	public void hangUp() {
		Log.d(TAG, "hangUp, callListSize: " + mCallIDList.size());
		// With one call, the terminate request is backed by a two-second check that resets state
		// if no terminated callback arrives.
		if (mCallIDList.size() == 1) {
			mNForeBTCommand.reqHfpTerminateCurrentCall();
			mHandler.removeMessages(MSG_CHECK_CALLSTATE);
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_CALLSTATE, 2 * 1000);
		} else if (mCallIDList.size() > 1) {
			// A pending check means a terminate-and-accept is already in flight; a second one
			// could also end the call that remains.
			if (mHandler.hasMessages(MSG_CHECK_THIRDCALLSTATE) == false) {
				mNForeBTCommand.reqHfpAnswerCall(NfDef.CALL_ACCEPT_TERMINATE);
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_THIRDCALLSTATE, 2 * 1000);
			} else {
				Log.w(TAG, "hangUp, is checking the thirdcall state, return");
			}
			
		}
	}
	
	public void redial() {
		Log.d(TAG, "redial");
		mNForeBTCommand.reqHfpReDial();
	}
	
	/**
	 * Answers the waiting call and asks the phone to put the current call on hold.
	 */
	public void acceptThirdHoldCurPH() {
		Log.i(TAG, "acceptThirdHoldCurPH");
		mNForeBTCommand.reqHfpAnswerCall(NfDef.CALL_ACCEPT_HOLD);
		mAcceptCallByCar = true;
	}
	
	/**
	 * Answers the waiting call and asks the phone to end the current call.
	 */
	public void acceptThirdHungCurPH() {
		Log.i(TAG, "acceptThirdHungCurPH");
		mNForeBTCommand.reqHfpAnswerCall(NfDef.CALL_ACCEPT_TERMINATE);
		mAcceptCallByCar = true;
		// Arms the delayed check unless one is already pending, as hangUp() does.
		if (!mHandler.hasMessages(MSG_CHECK_THIRDCALLSTATE)) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_THIRDCALLSTATE, 2 * 1000);
		}
	}
	
	public void rejectThirdPhone() {
		Log.i(TAG, "rejectThirdPhone");
		mNForeBTCommand.reqHfpRejectIncomingCall();
	}
	
	public void setDTMFNumber(String number) {
		mNForeBTCommand.reqHfpSendDtmf(number);
	}
	
	/**
	 * Holds the number from the most recent call-state callback, and clearAllTalkInfo resets it to
	 * null.
	 */
	public String getRedialNumber() {
		Log.d(TAG, "getRediaNumber: " + mLastTalkNumber);
		return mLastTalkNumber;
	}
	
	public void setTalkAudio(int state) {
		Log.d(TAG, "setTalkAudio, state: " + state + ", AudioConnectionState: "
				+ mNForeBTCommand.getHfpAudioConnectionState()
				+ ", NfDef.STATE_CONNECTED: " + NfDef.STATE_CONNECTED);
		// Stores the target so handleTalkAudio can compare it with the route actually reported and
		// try again if they differ.
		mRequstTalkAudio = state;
		// Values other than PHONE or CAR are stored as the request but send no transfer.
		if (state == BTDef.BTTalkAudio.PHONE) {
			mNForeBTCommand.reqHfpAudioTransferToPhone();
		} else if (state == BTDef.BTTalkAudio.CAR) {
			mNForeBTCommand.reqHfpAudioTransferToCarkit();
		}
	}

	public int getTalkAudio() {
		return mTalkAudio;
	}

	/**
	 * Also reports the new mute state to the parent as 1 or 0.
	 */
	public void setMicMute(boolean mute) {
		mNForeBTCommand.muteHfpMic(mute);
		sendMsgToParent(NForeBTMain.MSG_DIAL_MIC_MUTE, mute ? 1 : 0);
	}

	/**
	 * Reads the mute state from the command object each time; mMicMute is never consulted.
	 */
	public boolean getMicMute() {
		return mNForeBTCommand.isHfpMicMute();
	}

	public boolean isTalking() {
		if (mCallState == BTDef.BTCallState.IDLE && mThirdCallState == BTDef.BTCallState.IDLE) {
			return false;
		}
		return true;
	}
	
	/**
	 * Every state change stops any local ringtone, so callers must set INCOMING before they start
	 * the ring player.
	 */
	public void setCallState(int state) {
		Log.d(TAG, "setCallState state:" + state);
		mCallState = state;
		stopRingMediaPlayer();
	}
	
	/**
	 * Resets both lines, timers, ID lists and records, for example when the device link drops.
	 */
	public void clearAllTalkInfo() {
		Log.i(TAG, "handleBtDisconnect");
		setCallState(BTDef.BTCallState.IDLE);
		setThirdCallState(BTDef.BTCallState.IDLE);
		
		//update talking list
		for (int i = 0; i < mTalkingList.size(); i++) {
			// Clearing each flag ends that timer thread's loop; clearing the list alone would
			// leave the threads counting.
			mTalkingList.get(i).setTalkingState(false);
		}
		mTalkingList.clear();
		mCallIDList.clear();
		
		mAcceptCallByCar = true;
		mLastTalkNumber = null;
		
		mCallInfoList.clear();
	}

	public int getCallState() {
		return mCallState;
	}
	
	public void setThirdCallState(int state) {
		Log.d(TAG, "setThirdCallState: " + state);
		mThirdCallState = state;
	}
	
	public int getThirdCallState() {
		return mThirdCallState;
	}

	public String getTalkingNumber() {
		Log.i(TAG, "getTalkingNumber: " + mTalkingNumber);
		return mTalkingNumber;
	}
	
	public String getThirdTalkingNumber() {
		return mThirdTalkingNumber;
	}
	
	public String getThirdTalkingName() {
		return mThirdTalkingName;
	}

	public String getTalkingName() {
		Log.i(TAG, "getTalkingName: " + mTalkingName);
		return mTalkingName;
	}

	/**
	 * When both lines carry the same number, a lookup by number would return the first timer
	 * found, so the call-ID picks the right one instead.
	 */
	public int getTalkingTime() {
		if (!mTalkingNumber.equals(mThirdTalkingNumber)) {
			return getTalkingTime(mTalkingNumber);
		} else {
			return getTalkingTime(mTalkingCallId);
		}
	}
	
	public int getThirdTalkingTime() {
		if (!mThirdTalkingNumber.equals(mTalkingNumber)) {
			return getTalkingTime(mThirdTalkingNumber);
		} else {
			return getTalkingTime(mThirdTalkingCallId);
		}
	}
	
	/**
	 * Returns 0 when the ID has no record; getCallNumberByID and getCallNameByID below return ""
	 * in that case.
	 */
	public int getCallStateByID(int id) {
		int callState = 0;
		
		for (int i = 0; i < mCallInfoList.size(); i++) {
			if (id == mCallInfoList.get(i).getCallID()) {
				callState = mCallInfoList.get(i).getCallState();
				Log.d(TAG, "getCallStateByID id: " + id + ", callState: " + callState);
				break;
			}
		}
		return callState;
	}
	
	public String getCallNumberByID(int id) {
		String callNumber = "";
		
		for (int i = 0; i < mCallInfoList.size(); i++) {
			if (id == mCallInfoList.get(i).getCallID()) {
				callNumber = mCallInfoList.get(i).getCallNumber();
				Log.d(TAG, "getCallNumberByID id: " + id + ", callNumber: " + callNumber);
				break;
			}
		}
		
		return callNumber;
	}
	
	public String getCallNameByID(int id) {
		String callName = "";
		
		for (int i = 0; i < mCallInfoList.size(); i++) {
			if (id == mCallInfoList.get(i).getCallID()) {
				callName = mCallInfoList.get(i).getCallName();
				Log.d(TAG, "getCallNameByID id: " + id + ", callName: " + callName);
				break;
			}
		}
		
		return callName;
	}
	
	/**
	 * Reads the running timer for the ID, which resets to 0 once the call ends and its timer is
	 * removed.
	 */
	public int getCallTimeByID(int id) {
		int callTime = 0;
		for (int i = 0; i < mTalkingList.size(); i++) {
			if (id == mTalkingList.get(i).getCallId()) {
				callTime = mTalkingList.get(i).getTalkTimer();
				Log.d(TAG, "getCallTimeByID id: " + id + ", callTime: " + callTime);
				break;
			}
		}
		
		return callTime;
	}
	
	public int getCallListSize() {
		Log.d(TAG, "getCallListSize " + mCallInfoList.size());
		return mCallInfoList.size();
	}
	
	//////////////////////////////////////
	//////////////////// Callbacks
	/////////////////////////////////////
	public void handleTalkAudio(int state, String address) {
		// Called when the audio link changes; a connected link means the audio plays in the car,
		// and any other settled state means it plays on the phone.
		Log.d(TAG, "handleTalkAudio state: " + state
				+ ", address =" + address
				+ ", mRequstTalkAudio: " + mRequstTalkAudio);
		
		// A connecting state is transient, so nothing is reported until the link settles.
		if (state == NfDef.STATE_CONNECTING) {
			return;
		}
		
		if (state == NfDef.STATE_CONNECTED) {
			Log.d(TAG, "HF CAR");
			mTalkAudio = BTDef.BTTalkAudio.CAR;
		} else {
			Log.d(TAG, "HF PHONE");
			mTalkAudio = BTDef.BTTalkAudio.PHONE;
		}

		// 获取当前状态是否为请求状态
		if (mRequstTalkAudio != -1) { // 设置声音是否成功
			// A route that does not match the request is requested again, and the request is
			// cleared only once they match. For example, asking for PHONE while CONNECTED reports
			// CAR, so the transfer to the phone is sent again.
			if (mRequstTalkAudio != mTalkAudio) { // 不一致时, 再设置声音
				setTalkAudio(mRequstTalkAudio);
			} else { // 一致后, 清空
				mRequstTalkAudio = -1;
			}
		}
		
        sendMsgToParent(NForeBTMain.MSG_DIAL_TALK_AUDIO, mTalkAudio);
	}

	/**
	 * Central callback for the phone's call-state codes. It registers the call-ID, finds or
	 * creates that call's record, and applies the state-specific branch. It then stores the mapped
	 * state on the record, sends the packed ID and state to the parent, drops the record if the
	 * call ended, and finally reports the state. Two branches return early and skip all of the
	 * trailing reports.
	 */
	public void handleCallState(int nfCallstate, String number, int callId) {
		Log.d(TAG, "handleCallState nfCallstate: " + nfCallstate + ", number: " + number);
		BTCallInfo callInfo = null;
		boolean bExistCall = false;
		int cbState = -1;
		String time = null;
		String duration = null;

		// Each callback cancels the per-second tick and zeroes mTalkingTime; the call durations
		// come from the RecordTimeThread timers instead.
		stopTalkTime();
		mLastTalkNumber = number;
		
		// Registering the ID here guarantees that the terminated branch finds it when it later
		// removes the ID by index.
		if (!mCallIDList.contains(callId)) {
			mCallIDList.add(callId);
		}
		
		for (int i = 0; i < mCallInfoList.size(); i++) {
			if (callId == mCallInfoList.get(i).getCallID()) {
				bExistCall = true;
				callInfo = mCallInfoList.get(i);
				break;
			}
		}
		// An unseen ID gets a blank record, so callInfo is non-null for every branch below.
		if (bExistCall == false) {
			callInfo = new BTCallInfo(callId, 0, null, null, 0);
			mCallInfoList.add(callInfo);
			Log.d(TAG, "add callInfo, id: " + callId);
		}
		
		switch (nfCallstate) {
		case 0: // CALL_STATE_ACTIVE
			Log.d(TAG, "handleCallState CALL_STATE_ACTIVE callID: " + callId);
			stopRingMediaPlayer(); //停止来电响铃
			// Audio rendering on this device starts as soon as any call becomes active.
			startHfpRender();	// 切换至通话状态后 自动启动通话
			
			mTalkingNumber = number;
			mTalkingCallId = callId;
			mTalkingName = mBTDbHelper.getNameByNumber(mTalkingNumber);
			
			cbState = BTDef.BTCallState.TALKING;
			
			// 记录切换前的状态，用于区分通话记录类型
			int prevCallState = getCallState();
			setCallState(BTDef.BTCallState.TALKING);
			
			startTalking(number, callId);
			// If only one call is registered but the second line still shows a state, the held
			// call has become the only active call, so the second line is cleared.
			if (mCallIDList.size() <= 1 && getThirdCallState() != BTDef.BTCallState.IDLE) {
				setThirdCallState(BTDef.BTCallState.IDLE);
				clearThirdTalkingInfo();
			}
			
			// 假如是来电，且不是车机操作，需要切换声音
			if (mAcceptCallByCar == false && mTalkAudio != BTDef.BTTalkAudio.PHONE) {
				setTalkAudio(BTDef.BTTalkAudio.PHONE);
			}
			
			// The call log is chosen from the state before this change. An answered incoming call
			// becomes ACCEPTED and a connected dialed call becomes CALLED, both using the stamped
			// start time. Otherwise the record's old state, read before the trailing update
			// overwrites it, decides the entry.
			if (prevCallState == BTDef.BTCallState.INCOMING) {
    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.ACCEPTED, 
    					mBTDbHelper.getNameByNumber(number), number, mCurrentCallTime);
    		} else if (prevCallState == BTDef.BTCallState.OUTGOING) {
    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.CALLED, 
    					mBTDbHelper.getNameByNumber(number), number, mCurrentCallTime);
    		} else if (callInfo.getCallState() == BTDef.BTCallState.WAITING) {
    			// a waiting call taken: received; a held call that resumes is logged already
    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.ACCEPTED, 
    					mBTDbHelper.getNameByNumber(number), number, System.currentTimeMillis());
    		} else if (callInfo.getCallState() == BTDef.BTCallState.IDLE) {
    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.CALLED, 
    					mBTDbHelper.getNameByNumber(number), number, System.currentTimeMillis());
    		}
			break;
		// A hold can apply to the only call, such as when the phone holds it; the second-line
		// fields still receive its number.
		case 1: // CALL_STATE_HELD
			Log.d(TAG, "handleCallState CALL_STATE_HELD callID: " + callId);
			mThirdTalkingNumber = number;
			mThirdTalkingCallId = callId;
			mThirdTalkingName = mBTDbHelper.getNameByNumber(mThirdTalkingNumber);
			
			cbState = BTDef.BTCallState.HELDING;
			
			setThirdCallState(BTDef.BTCallState.HELDING);
			
			startTalking(number, callId);
			Log.d(TAG, "callIDList size: " + mCallIDList.size() + ", mCallState: " + mCallState);
			// With a single call on hold, only the record and the packed ID are updated. The early
			// return skips the general state report, so mCallState keeps its value.
			if (mCallIDList.size() <= 1 && mCallState != BTDef.BTCallState.IDLE) {
				if (callInfo != null) {
					callInfo.setCallState(cbState);
					callInfo.setCallNumber(number);
					callInfo.setCallName(mBTDbHelper.getNameByNumber(number));
					sendMsgToParent(BTDef.BTFunc.CALL_STATE_AND_ID, callId << 6 | cbState);
				}
				return;
			}
			break;
		// Alerting and dialing are both treated as an outgoing call.
		case 3: // CALL_STATE_ALERTING
			Log.d(TAG, "handleCallState CALL_STATE_ALERTING callID: " + callId);
			// falls through
		case 2: // CALL_STATE_DIALING
			Log.d(TAG, "handleCallState CALL_STATE_DIALING callID: " + callId);
			
			mTalkingNumber = number;
			mTalkingCallId = callId;
			mTalkingName = mBTDbHelper.getNameByNumber(mTalkingNumber);
			// 拨出电话 如果处理静音状态需要取消静音
			
			cbState = BTDef.BTCallState.OUTGOING;
			
			// A new outgoing call always starts unmuted.
			setCallState(BTDef.BTCallState.OUTGOING);
			if (getMicMute()) {
				setMicMute(false);
			}
			
			// This time is used later for the CALLED log entry, whether the call connects or ends
			// unanswered.
			mCurrentCallTime = System.currentTimeMillis();
			break;
		case 4: // CALL_STATE_INCOMING
			Log.d(TAG, "handleCallState CALL_STATE_INCOMING callID: " + callId);
			
			mTalkingNumber = number;
			mTalkingCallId = callId;
			mTalkingName = mBTDbHelper.getNameByNumber(mTalkingNumber);
			
			cbState = BTDef.BTCallState.INCOMING;
			
			setCallState(BTDef.BTCallState.INCOMING);
			// Auto-answer takes the place of the local ringtone; when the phone plays its own
			// ringtone, the device rings nothing itself.
			if (mParent.getBTSettings().getAutoAnswer()) {
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_ANSWER, 6 * 1000);
			} else {
				if (!mNForeBTCommand.isRingtoneSupport()) {
					// 不支持来电铃声时，本地播放铃声
					initRingMediaPlayer();
				}
			}
			if (getMicMute()) { //来电后自动取消静音功能
				setMicMute(false);
			}
			
			// Stays false unless accept or an accept-third method runs before the ACTIVE callback,
			// in which case the audio is moved to the phone.
			mAcceptCallByCar = false;
			
			mCurrentCallTime = System.currentTimeMillis();
			break;
		case 5: // CALL_STATE_WAITING
			Log.d(TAG, "handleCallState CALL_STATE_WAITING callID: " + callId);
			mThirdTalkingNumber = number;
			mThirdTalkingCallId = callId;
			mThirdTalkingName = mBTDbHelper.getNameByNumber(mThirdTalkingNumber);
			
			cbState = BTDef.BTCallState.WAITING;
			
			// The second line is shown as ringing, while the record keeps WAITING so the ACTIVE
			// branch can later log it as ACCEPTED.
			setThirdCallState(BTDef.BTCallState.INCOMING); //同时来电
			break;
		case 6: // CALL_STATE_HELD_BY_RESPONSE_AND_HOLD
			Log.d(TAG, "handleCallState CALL_STATE_HELD_BY_RESPONSE_AND_HOLD callID: " + callId);
			break;
		// The ID is always in the list because of the registration above; indexOf keeps this a
		// removal by position, since passing the int callId directly would also be treated as a
		// position.
		case 7: // CALL_STATE_TERMINATED
			Log.d(TAG, "handleCallState CALL_STATE_TERMINATED callID: " + callId);
			
			stopRingMediaPlayer(); //停止来电响铃
			mCallIDList.remove(mCallIDList.indexOf(callId));
			
			cbState = BTDef.BTCallState.IDLE;
			
			// When two calls were present, ending either one leaves at most one line. If the ended
			// call was the main line, the second line's number, ID, name and state move into it.
			if (mThirdCallState != BTDef.BTCallState.IDLE) {
				if (mCallIDList.size() == 0) {
					setCallState(BTDef.BTCallState.IDLE);
					clearTalkingInfo();
				} else if (number.equals(mTalkingNumber)) {
					mTalkingNumber = mThirdTalkingNumber;
					mTalkingCallId = mThirdTalkingCallId;
					mTalkingName = mThirdTalkingName;
					setCallState(mThirdCallState);
				}
				setThirdCallState(BTDef.BTCallState.IDLE);
				clearThirdTalkingInfo();
				mHandler.removeMessages(MSG_CHECK_THIRDCALLSTATE);
			} else {
				// An unanswered incoming call is logged as MISSED and a dialed call that never
				// connected as CALLED, both with the stamped start time. Calls that were answered
				// were already logged when they became active.
				if (mCallIDList.size() == 0) {
					if (getCallState() == BTDef.BTCallState.INCOMING) {
		    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.MISSED, 
		    					mBTDbHelper.getNameByNumber(number), number, mCurrentCallTime);
		    		} else if (getCallState() == BTDef.BTCallState.OUTGOING) {
		    			mParent.getBTContacts().addCallLog(BTDef.BTRecordType.CALLED, 
		    					mBTDbHelper.getNameByNumber(number), number, mCurrentCallTime);
		    		}
					setCallState(BTDef.BTCallState.IDLE);
					clearTalkingInfo();
					mAcceptCallByCar = true;
				} else {
				    // Another call remains while the second line was idle, so this call's record
				    // and timer are removed and the parent is told. The early return keeps
				    // mCallState and the pending checks unchanged.
				    sendMsgToParent(BTDef.BTFunc.CALL_STATE_AND_ID, callId << 6 | cbState); 
					mCallInfoList.remove(callInfo);
				    stopTalking(number, callId);
					Log.w(TAG, "handleCallState CALL_STATE_TERMINATED, CallIDList size is not 0, return");
					return;
				}
			}
			
			// Ending the timer here and cancelling both pending checks means a normal termination
			// never triggers the forced reset.
			stopTalking(number, callId);
			mHandler.removeMessages(MSG_SET_TALKAUDIO);
			mHandler.removeMessages(MSG_CHECK_CALLSTATE);
			break;
		default:
			Log.w(TAG, "handleCallState, no case, nfCallstate: " + nfCallstate);
			break;
		}
		
		// This runs for every case that did not return early; unknown codes and code 6 leave the
		// state as -1.
		if (callInfo != null) {
		    callInfo.setCallState(cbState);
		    callInfo.setCallNumber(number);
			callInfo.setCallName(mBTDbHelper.getNameByNumber(number));
		    sendMsgToParent(BTDef.BTFunc.CALL_STATE_AND_ID, callId << 6 | cbState); 
		}
		// The ended call's record is dropped only after its IDLE state has been reported.
		if (cbState == BTDef.BTCallState.IDLE) {
			mCallInfoList.remove(callInfo);
		}
		sendMsgToParent(NForeBTMain.MSG_DIAL_CALL_STATE, cbState);
	}

	public void handleCallNumber(String number) {
	}
	
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	private void setTalkingNumber(String number) {
		// Used only by dial, so the number and contact name are shown before the phone confirms
		// the call-ID.
		Log.i(TAG, "setTalkingNumber number = " + number);
		// 电话号码
		mTalkingNumber = number;
		mTalkingName = mBTDbHelper.getNameByNumber(mTalkingNumber);
		Log.i(TAG, "setTalkingNumber name = " + mTalkingName);
	}

	/**
	 * The call-ID is kept here, unlike clearThirdTalkingInfo, which also zeroes it.
	 */
	private void clearTalkingInfo() {
		mTalkingNumber = "";
		mTalkingName = "";
	}
	
	private void clearThirdTalkingInfo() {
		mThirdTalkingNumber = "";
		mThirdTalkingName = "";
		mThirdTalkingCallId = 0;
	}
	
	/**
	 * Schedules one tick a second later; the handler re-arms it after each tick.
	 */
	private void startTalkTime() {
		mHandler.sendEmptyMessageDelayed(MSG_TALK_TIME, 1 * 1000);
	}
	
	private void stopTalkTime() {
		mHandler.removeMessages(MSG_TALK_TIME);
		mTalkingTime = 0;
	}
	
    /**
     * Formats a millisecond time as 14 digits, year then month, day, hour, minute and second, in
     * the default zone. Calendar months start at 0, hence the +1, so month index 2 becomes "03".
     */
    private String changeTimeToString(long time) {
        String []times = new String[6];
        Date data = new Date(time);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(data);
        times[0] = (calendar.get(Calendar.YEAR)+"");
        times[1] = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        times[2] = String.format("%02d", calendar.get(Calendar.DATE));
        times[3] = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
        times[4] = String.format("%02d", calendar.get(Calendar.MINUTE));
        times[5] = String.format("%02d", calendar.get(Calendar.SECOND));
        String callTime = times[0]+times[1]+times[2]+times[3]+ times[4] + times[5];
        Log.i(TAG,"changeTimeToString, callTime: " + callTime);
        return callTime;
    }
    
	/**
	 * The first call builds a looping player on the ring stream and prepares it asynchronously, so
	 * playback begins in mRingListener. Later calls only restart an existing player that is
	 * stopped.
	 */
	private void initRingMediaPlayer() {
		Log.d(TAG, "initRingMediaPlayer mRingPlayer:" + mRingPlayer);
		
		if (mRingPlayer == null) {
			mRingPlayer = new MediaPlayer();
			try {
				mRingPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mRingPlayer.setDataSource("vendor/media/Ring.mp3");
				mRingPlayer.setOnPreparedListener(mRingListener);
				mRingPlayer.setLooping(true);
				Log.d(TAG, "initRingMediaPlayer prepareAsync");
				mRingPlayer.prepareAsync();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (SecurityException se) {
				se.printStackTrace();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}
		} else if (!mRingPlayer.isPlaying()) {
			mRingPlayer.start();
		}
	}
	
	/**
	 * Starts the ringtone once asynchronous preparation finishes.
	 */
	OnPreparedListener mRingListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.d(TAG, "OnPreparedListener onPrepared");
			mRingPlayer.start();
		}
	};
	
	private void stopRingMediaPlayer() {
		Log.d(TAG, "stopRingMediaPlayer mRingPlayer:" + mRingPlayer);
		if (mRingPlayer != null) {
			mRingPlayer.stop();
			// A released MediaPlayer cannot be reused, so the reference is cleared and the next
			// ring builds a new player.
			mRingPlayer.release();
			mRingPlayer = null;
		}
	}
    
    /**
     * Synchronized so that messages from the binder callbacks and from the handler thread each get
     * their own obtained message; data travels in arg1.
     */
    private synchronized void sendMsgToParent(int what, int data) {
    	Message msg = mParentHandler.obtainMessage();
		msg.what = what;
        msg.arg1 = data;
        mParentHandler.sendMessage(msg);
    }
    
    //***************************************************************//
    private List<RecordTimeThread> mTalkingList = new ArrayList<RecordTimeThread>();
    
    /**
     * A null or empty number is never treated as being timed.
     */
    private boolean isNumberTalking(String number) {
        boolean ret  = false;
        if (number == null || number.isEmpty()) {
			return ret;
		}
        
        for (int i = 0; i < mTalkingList.size(); i++) {
        	RecordTimeThread obj = mTalkingList.get(i);
			if (obj.getCallNumber().equals(number)) {
				ret = true;
				break;
			}
		}
        return ret;
    }
    
    private boolean isCallIdExist(int callId) {
    	boolean ret = false;
        for (int i = 0; i < mTalkingList.size(); i++) {
        	RecordTimeThread obj = mTalkingList.get(i);
			if (obj.getCallId() == callId) {
				ret = true;
				break;
			}
		}
        return ret;
    }

    /**
     * Starts a timer for a new number, or for a known number under a new call-ID. A repeat
     * callback for a call that is already timed, such as a held call going active, keeps its
     * running count.
     */
    private synchronized void startTalking(String number, int callId) {
        if (number == null || number.isEmpty()) {
			return;
		}
        if (isNumberTalking(number)) {
			if (!isCallIdExist(callId)) {
				RecordTimeThread obj = new RecordTimeThread(number, callId);
	            obj.setTalkingState(true);
	            obj.start();
	            Log.d(TAG, "startTalking, add call number: " + number);
	            mTalkingList.add(obj);
			}
		} else {
			RecordTimeThread obj = new RecordTimeThread(number, callId);
            obj.setTalkingState(true);
            obj.start();
            Log.d(TAG, "startTalking, add call number: " + number);
            mTalkingList.add(obj);
		}
    }

    /**
     * Both the number and the call-ID must match, so two calls to the same number keep separate
     * timers.
     */
    private synchronized void stopTalking(String number, int callId) {
    	if (number == null || number.isEmpty()) {
    		return;
		}
        for (int i = 0; i < mTalkingList.size(); i++) {
        	RecordTimeThread obj = mTalkingList.get(i);
			if (obj.getCallNumber().equals(number) && obj.getCallId() == callId) {
				Log.d(TAG, "stopTalking, remove call number: " + number);
				obj.setTalkingState(false);
				// Removing the item inside the loop is fine only because the loop breaks right
				// after.
				mTalkingList.remove(obj);
				obj = null;
				break;
			}
		}
    }
    
    /**
     * Returns the first timer whose number matches, or 0 if there is none.
     */
    private int getTalkingTime(String number) {
        int ret  =  0;
        if (number == null ||  number.isEmpty()) {
			return ret;
		}
        for (int i = 0; i < mTalkingList.size(); i++) {
        	RecordTimeThread obj = mTalkingList.get(i);
			if (obj.getCallNumber().equals(number)) {
				ret = obj.getTalkTimer();
				break;
			}
		}
        return ret;
    }
    
    private int getTalkingTime(int callId) {
        int ret  =  0;
        
        for (int i = 0; i < mTalkingList.size(); i++) {
        	RecordTimeThread obj = mTalkingList.get(i);
			if (obj.getCallId() == callId) {
				ret = obj.getTalkTimer();
				break;
			}
		}
        return ret;
    }
    
    /**
     * One thread per timed call counts whole seconds until its talking flag is cleared; readers on
     * other threads poll getTalkTimer.
     */
    protected class RecordTimeThread extends Thread {
        private String mCallNumber = "";
        private int mTalkTimer = 0;
        /**
         * Volatile so that clearing the flag from another thread is seen by the loop in run.
         */
        private volatile boolean mIsTalking = false;
        private int mCallId = 0;

        public RecordTimeThread(String callNumber, int callId) {
            mIsTalking = true;
            mCallNumber = callNumber;
            mCallId = callId;
        }
        public int getTalkTimer() {
        	return mTalkTimer;
        }
        public String getCallNumber() {
            return mCallNumber;
        }
        public int getCallId() {
        	return mCallId;
        }
        protected void setTalkingState(boolean isTalking) {
            mIsTalking = isTalking;
        }
        @Override
        public void run() {
            Log.d(TAG, "RecordTimeThread run++   mCallNumber: " + mCallNumber);
            // The count increases before each sleep, so a call that has run just over three
            // seconds reads 4.
            while (mIsTalking) {
                mTalkTimer++;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count returns to 0 when the loop ends, but the thread has already been removed
            // from mTalkingList by then.
            mTalkTimer =   0;
            Log.d(TAG, "RecordTimeThread run--   mCallNumber: " + mCallNumber);
        }

    }
}
