/*
 * Forwards music controls to a connected phone over AVRCP and tracks what the phone reports back
 * through A2DP and AVRCP callbacks: connection state, play state, track title/artist/album and
 * play progress. Controls sent within one second of the previous one are queued, and a background
 * handler thread later sends only the newest of them. After a play or pause, a check 2 seconds
 * later re-sends that command if the reported play state has not changed to match. Every state
 * change is posted to the parent's handler as a message whose value is in arg1. Callback-driven
 * state arrives only after setCommandA2dp and setCommandAvrcp have registered the two callback
 * stubs.
 */
package com.tortanix.btjar.nf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.tortanix.btjar.main.BTDef;
import com.torvovel.bt.aidl.INfCallbackA2dp;
import com.torvovel.bt.aidl.INfCallbackAvrcp;
import com.torvovel.bt.aidl.INfCommandA2dp;
import com.torvovel.bt.aidl.INfCommandAvrcp;
import com.torvovel.bt.res.NfDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The public music* methods may run on the caller's thread, the callbacks run on binder threads,
 * and queued work runs on the "btmusic_ctrl" handler thread, so the command list is always locked
 * on itself.
 */
public class NForeBTMusic{

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * The music handler's message codes: MSG_MUSIC_CTRL sends the newest queued control, and
	 * MSG_MUSIC_CHECK_STATE re-checks a play or pause about 2 seconds after it was sent.
	 */
	private final static int MSG_MUSIC_CTRL				= 1000;
	private final static int MSG_MUSIC_CHECK_STATE		= 1001;
	private Context mContext							= null;
	private NForeBTMain mParent							= null;
	/**
	 * Taken once in the constructor; sendMsgToParent posts every outgoing notification through
	 * this handler.
	 */
	private Handler mParentHandler						= null;
	private NForeBTCommand mNForeBTCommand;
	
	/**
	 * Written only by setPlayState, from A2DP connected/streaming states and AVRCP playing/paused
	 * events, and read by musicPlay, musicPause and the delayed state check.
	 */
	private boolean mIsPlaying							= false;
	private boolean mIsOpened							= false;
	private String mTitle								= null;
	private String mArtist								= null;
	private String mAlbum								= null;
	/**
	 * Holds BTDef.BTConnState values mapped from the raw NfDef states, not the raw states
	 * themselves.
	 */
	private int mA2dpState								= 0;
	private int mAvrcpState								= 0;
	/**
	 * Percent of the current song played, 0 to 100 in normal cases, computed as position * 100 /
	 * length.
	 */
	private int mA2dpPlayingProgress					= 0;
	private long mSongLength							= 0;
	private long mSongPosition							= 0;
	/**
	 * Set only when the phone's capability reply lists the playback-position event; progress is
	 * computed only while this is true.
	 */
	private boolean mIsSupportSongPosition				= false;
	/**
	 * Pending control names; only the last entry is ever sent, so a burst of presses collapses
	 * into the final one.
	 */
	private List<String> mListAvrcpCtrl					= null;
	/**
	 * Uptime in ms when the last control was sent directly or from the queue; each music* method
	 * measures its one-second window from this value.
	 */
	private long mCurAvrcpCtrlTime						= 0;
	private boolean mA2dpRenderState					= false; // true after musicOpen, false after musicClose
	
	public NForeBTMusic(Context context, NForeBTMain parent) {
		mContext = context;
		mParent = parent;
		mParentHandler = mParent.getHandler();
		mNForeBTCommand = mParent.getCmd();
		
		// init list which cache avrcp commands
		mListAvrcpCtrl = new ArrayList<String>();
		mListAvrcpCtrl.clear();
		
		// Must run before any music* method is called, because those methods post to mMusicHandler
		// and use its hasMessages check.
		createMusicCtrlThreadHandler();
	}
	
	public void musicOpen() {
		Log.d(TAG, "musicOpen");
		// Set before the render starts, so a later A2DP connected report in handleA2dpState does
		// not pause the render; the flag stays true even if the remote call throws.
		mA2dpRenderState = true;
		try {
			// start a2dp render
			mNForeBTCommand.startA2dpRender();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void musicClose() {
		Log.d(TAG, "musicClose");
		mA2dpRenderState = false;
		try {
			// Pauses rather than stops the render, so that musicOpen can start it again.
			mNForeBTCommand.pauseA2dpRender();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// clear the avrcp command cache list
		synchronized(mListAvrcpCtrl) {
			// A MSG_MUSIC_CTRL that is already scheduled still fires, but it finds the list empty
			// and sends nothing.
			mListAvrcpCtrl.clear();
		}
	}
	
	public void musicPlay( ) {
        // When already playing, no command is sent and a cached one is dropped, but a state check
        // is still scheduled. That check sends play again if the phone is not playing 2 s later.
        if (mIsPlaying) {
            Log.w(TAG, "musicPlay while music is playing");
            synchronized(mListAvrcpCtrl) {
                mListAvrcpCtrl.clear();
            }
            sendMsgCheckMusicState("play");
            return;
        }
		// Example: last control at 5000 ms and this call at 5300 ms gives 300 < 1000, so
		// "musicPlay" is queued and MSG_MUSIC_CTRL is posted with a 700 ms delay, firing at 6000
		// ms, one second after the last control.
		if (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime >= 1000) {
			Log.d(TAG, "musicPlay");
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			mNForeBTCommand.reqAvrcpPlay();
			sendMsgCheckMusicState("play");
		} else {
			synchronized(mListAvrcpCtrl) {
				Log.d(TAG, "musicPlay push command(musicPlay)");
				mListAvrcpCtrl.add("musicPlay");
				if (!mMusicHandler.hasMessages(MSG_MUSIC_CTRL)) {
					// The delay is scheduled only by the first queued command; later presses in
					// the same window just join the list and keep the deadline already set.
					mMusicHandler.sendEmptyMessageDelayed(MSG_MUSIC_CTRL, 1000 - (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime));
				}
			}
		}
	}
	
	public void musicPause() {
        // During any non-idle call state the pause is dropped entirely: the queue is left alone
        // and no state check is scheduled.
        if (mParent.getBTDial().getCallState() != BTDef.BTCallState.IDLE) {
            Log.w(TAG, "musicPause while phone is oncall,return!");
            return;
        }
		// Mirrors the already-playing case of musicPlay: the pending pause is dropped, but a check
		// is scheduled that sends pause if the phone is still playing 2 s later.
		if (!mIsPlaying) {
			Log.w(TAG, "musicPause while music is pause");
			synchronized(mListAvrcpCtrl) {
				mListAvrcpCtrl.clear();
			}
			sendMsgCheckMusicState("pause");
			return;
		}		
		// The same one-second gate as musicPlay; a queued pause is sent by the handler thread
		// through musicCtrl.
		if (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime >= 1000) {
			Log.d(TAG, "musicPause");
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			mNForeBTCommand.reqAvrcpPause();
			sendMsgCheckMusicState("pause");
		} else {
			synchronized(mListAvrcpCtrl) {
				Log.d(TAG, "musicCtrl push command(musicPause)");
				mListAvrcpCtrl.add("musicPause");
				if (!mMusicHandler.hasMessages(MSG_MUSIC_CTRL)) {
					mMusicHandler.sendEmptyMessageDelayed(MSG_MUSIC_CTRL, 1000 - (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime));
				}
			}
		}
	}
	
	// execute a command taken from the command cache list
	private void musicCtrl(String cmd) {
		// Runs on the handler thread with the list lock held, called from MSG_MUSIC_CTRL with the
		// newest queued name.
		Log.i(TAG, "musicCtrl cmd = " + cmd);
		if (cmd != null) {
			// The time is updated before the name is matched, so even an unknown name starts a new
			// one-second window, during which it sends nothing.
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			if (cmd.equals("musicPlay")) {
				mNForeBTCommand.reqAvrcpPlay();
                // Only play and pause get a follow-up state check; stop, previous and next are
                // sent once.
                sendMsgCheckMusicState("play");
			} else if (cmd.equals("musicPause")) {
				mNForeBTCommand.reqAvrcpPause();
                sendMsgCheckMusicState("pause");
			} else if (cmd.equals("musicPre")) {
				mNForeBTCommand.reqAvrcpBackward();
			} else if (cmd.equals("musicNext")) {
				mNForeBTCommand.reqAvrcpForward();
			} else if (cmd.equals("musicStop")) {
				mNForeBTCommand.reqAvrcpStop();
			}
		}
	}

	private void sendMsgCheckMusicState(final String cmd) {
        // Any earlier pending check is replaced, so only the most recent play or pause is
        // verified.
        mMusicHandler.removeMessages(MSG_MUSIC_CHECK_STATE);
	    Message msg = Message.obtain();
        msg.what = MSG_MUSIC_CHECK_STATE;
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        msg.setData(bundle);
	    // The command travels in the Bundle under "cmd"; only "play" and "pause" cause a re-send
	    // when the check runs.
	    mMusicHandler.sendMessageDelayed(msg, 2 * 1000);
	}

	public void musicStop() {
        // Cancelling the pending check stops a re-sent play or pause from undoing this stop once
        // the 2 s elapse; musicPre and musicNext do the same.
        mMusicHandler.removeMessages(MSG_MUSIC_CHECK_STATE);
		if (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime >= 1000) {
			Log.d(TAG, "musicStop");
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			mNForeBTCommand.reqAvrcpStop();
		} else {
			synchronized(mListAvrcpCtrl) {
				Log.d(TAG, "musicCtrl push command(musicStop)");
				mListAvrcpCtrl.add("musicStop");
				if (!mMusicHandler.hasMessages(MSG_MUSIC_CTRL)) {
					mMusicHandler.sendEmptyMessageDelayed(MSG_MUSIC_CTRL, 1000 - (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime));
				}
			}
		}
	}
	
	public void musicPre() {
        // Unlike play and pause, the track controls skip the play-state test and go straight to
        // the one-second gate.
        mMusicHandler.removeMessages(MSG_MUSIC_CHECK_STATE);
		if (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime >= 1000) {
			Log.d(TAG, "musicPre");
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			mNForeBTCommand.reqAvrcpBackward();
		} else {
			synchronized(mListAvrcpCtrl) {
				Log.d(TAG, "musicCtrl push command(musicPre)");
				mListAvrcpCtrl.add("musicPre");
				if (!mMusicHandler.hasMessages(MSG_MUSIC_CTRL)) {
					mMusicHandler.sendEmptyMessageDelayed(MSG_MUSIC_CTRL, 1000 - (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime));
				}
			}
		}
	}
	
	public void musicNext() {
        mMusicHandler.removeMessages(MSG_MUSIC_CHECK_STATE);
		if (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime >= 1000) {
			Log.d(TAG, "musicNext");
			mCurAvrcpCtrlTime = SystemClock.uptimeMillis();
			mNForeBTCommand.reqAvrcpForward();
		} else {
			synchronized(mListAvrcpCtrl) {
				Log.d(TAG, "musicCtrl push command(musicNext)");
				mListAvrcpCtrl.add("musicNext");
				if (!mMusicHandler.hasMessages(MSG_MUSIC_CTRL)) {
					mMusicHandler.sendEmptyMessageDelayed(MSG_MUSIC_CTRL, 1000 - (SystemClock.uptimeMillis() - mCurAvrcpCtrlTime));
				}
			}
		}
	}
	
	/**
	 * The parent is notified on every call, even when the value has not changed; arg1 is 1 for
	 * playing and 0 for paused.
	 */
	private void setPlayState(boolean isPlaying) {
		Log.i(TAG, "setPlayState isPlaying: " + isPlaying);
		mIsPlaying = isPlaying;
		sendMsgToParent(NForeBTMain.MSG_MUSIC_PLAY_STATE, (isPlaying ? 1 : 0));
	}
	
	public boolean isPlaying() {
		return mIsPlaying;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getArtist() {
		return mArtist;
	}
	
	public String getAlbum() {
		return mAlbum;
	}

	public int getA2dpState() {
		return mA2dpState;
	}
	
	public int getAvrcpState() {
		return mAvrcpState;
	}
	
	public void setCommandA2dp(INfCommandA2dp command) {
		// A null command is only logged, so no A2DP callbacks are registered until a non-null
		// command is passed in.
		if (null == command) {
			Log.d(TAG, "setCommandA2dp is null !!");
			return;
		}
		try {
			// From here on, onA2dpStateChanged drives handleA2dpState.
			command.registerA2dpCallback(mCallbackA2dp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setCommandAvrcp(INfCommandAvrcp command) {
		if (null == command) {
			Log.d(TAG, "setCommandAvrcp is null !!");
			return;
		}
		try {
			command.registerAvrcpCallback(mCallbackAvrcp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raw states at or above NfDef.STATE_CONNECTED count as connected, STATE_CONNECTING counts as
	 * connecting, and every other state counts as disconnected.
	 */
	public void handleA2dpState(int state) {
		Log.i(TAG, "handleA2dpState state: " + state);
		
		if (state >= NfDef.STATE_CONNECTED) {
			// Every connected-or-higher report, repeats included, pauses the render unless
			// musicOpen was called last, and starts the phonebook and call-record download.
			if (!mA2dpRenderState) {
				// keep the render paused unless musicOpen was called
				musicClose();
			}
			mA2dpState = BTDef.BTConnState.CONNECTED;
			// download phonebook and call record when connected
			mParent.getBTSettings().downloadPBAndRecord();
		} else if (state == NfDef.STATE_CONNECTING) {
			mA2dpState = BTDef.BTConnState.CONNECTING;
		} else {
			mA2dpState = BTDef.BTConnState.DISCONNECTED;
		}
		
		// play/pause state taken from the a2dp state
		if (state == NfDef.STATE_CONNECTED) {
			// Only the exact STATE_CONNECTED and STATE_STREAMING values change the play state;
			// every other state leaves mIsPlaying as it was.
			Log.d(TAG, "handleA2dpState mIsPlaying = false");
			setPlayState(false);
		} else if (state == NfDef.STATE_STREAMING) {
			Log.d(TAG, "handleA2dpState mIsPlaying = true");
			setPlayState(true);
		}
		
		// The parent receives the mapped BTConnState value, not the raw state.
		sendMsgToParent(BTDef.BTFunc.MUSIC_A2DP_STATE, mA2dpState);
	}
	
	/**
	 * Maps the AVRCP state the same way as handleA2dpState, then asks the command object whether
	 * AVRCP is connected before requesting data from the phone.
	 */
	public void handleAvrcpState(int state) {
		Log.d(TAG, "handleAvrcpState state: " + state);
		if (state >= NfDef.STATE_CONNECTED) {
			mAvrcpState = BTDef.BTConnState.CONNECTED;
			// download phonebook and call record when connected
			mParent.getBTSettings().downloadPBAndRecord();
		} else if (state == NfDef.STATE_CONNECTING) {
			mAvrcpState = BTDef.BTConnState.CONNECTING;
		} else {
			mAvrcpState = BTDef.BTConnState.DISCONNECTED;
		}

		try {
            // When connected, requests the current track's attributes and the event capability
            // list; the capability reply in retAvrcp13CapabilitiesSupportEvent registers the event
            // watchers.
            if (mNForeBTCommand.isAvrcpConnected()) {
                mNForeBTCommand.reqAvrcp13GetElementAttributesPlaying();
                mNForeBTCommand.reqAvrcp13GetCapabilitiesSupportEvent();
                Log.d(TAG, "handleAvrcpState, reqAvrcp13GetCapabilitiesSupportEvent");
            } else {
                // When not connected this branch only logs; title, artist and album are reset to
                // empty strings in onAvrcpStateChanged when the new state is STATE_READY.
                Log.d(TAG, "handleAvrcpState clean up id3 info ");
            }
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		sendMsgToParent(BTDef.BTFunc.MUSIC_AVRCP_STATE, mAvrcpState);
	}
	
	private HandlerThread mHandlerThread = null;
	private Handler mMusicHandler = null;
	private void createMusicCtrlThreadHandler() {
		// One dedicated looper thread, so deferred controls and state checks run one at a time, in
		// the order they come due.
		mHandlerThread = new HandlerThread("btmusic_ctrl");
		mHandlerThread.start();
		
		mMusicHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch ( msg.what ) {
				case MSG_MUSIC_CTRL:
					// Holding the lock keeps music* calls on other threads from adding to the list
					// or posting MSG_MUSIC_CTRL while the list is drained.
					synchronized(mListAvrcpCtrl) {
						int avrcpListSize = mListAvrcpCtrl.size();
						if (avrcpListSize >= 1) {
							// Example: a list of [musicPlay, musicPause, musicNext] sends only the
							// forward command.
							musicCtrl(mListAvrcpCtrl.get(avrcpListSize - 1));
							mListAvrcpCtrl.clear();
						}
						// Removes any other pending MSG_MUSIC_CTRL, so the next queued command
						// schedules a fresh delay.
						mMusicHandler.removeMessages(MSG_MUSIC_CTRL);
					}
					break;
				case MSG_MUSIC_CHECK_STATE:
				    String cmd = msg.getData().getString("cmd");
	                Log.d(TAG, "MSG_MUSIC_CHECK_STATE, cmd: " + cmd + ", mIsPlaying: " + mIsPlaying);
				    // Re-sends once and schedules no further check; mCurAvrcpCtrlTime is not
				    // updated, so this re-send does not start a new one-second window.
				    if (cmd.equals("play") && !mIsPlaying) {
	                    mNForeBTCommand.reqAvrcpPlay();
				    } else if (cmd.equals("pause") && mIsPlaying) {
                        mNForeBTCommand.reqAvrcpPause();
                    }
				default:
					break;
				}
			}
		};
	}
	
	private void mySleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			Log.e(TAG, "mySleep exception!!!");
			e.printStackTrace();
		}
	}
	
    /** NForeManager Binder/Callback */
	// ===========================================================================
	private INfCallbackA2dp mCallbackA2dp = new INfCallbackA2dp.Stub() {

		// Callbacks on this stub run on binder threads, not on the music handler thread.
		@Override
		public void onA2dpServiceReady() throws RemoteException {
			Log.v(TAG, "mCallbackA2dp onA2dpServiceReady()");
			
		}

		@Override
		public void onA2dpStateChanged(String address, int prevState, int newState) throws RemoteException {
			Log.v(TAG, "mCallbackA2dp onA2dpStateChanged(): " + address + ", state: " + prevState + "->" + newState);
			// Only newState drives state; the address and prevState are used only for logging.
			handleA2dpState(newState);
		}
	};

	/**
	 * Handles the AVRCP connection, capability, metadata, play-status and event callbacks; most of
	 * the later methods only log.
	 */
	private INfCallbackAvrcp mCallbackAvrcp = new INfCallbackAvrcp.Stub() {

		@Override
		public void onAvrcpServiceReady() throws RemoteException {
			Log.v(TAG, "NforeBtMode onAvrcpServiceReady()");
			try {
				// Metadata is requested whether or not AVRCP is connected, but the capability list
				// only when it is.
				mNForeBTCommand.reqAvrcp13GetElementAttributesPlaying();
                if (mNForeBTCommand.isAvrcpConnected()) {
                    mNForeBTCommand.reqAvrcp13GetCapabilitiesSupportEvent();
                    Log.d(TAG, "onAvrcpServiceReady, reqAvrcp13GetCapabilitiesSupportEvent");
                }
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAvrcpStateChanged(String address, int prevState, int newState) throws RemoteException {
			Log.v(TAG, "onAvrcpStateChanged() " + address + " state: " + prevState + "->" + newState);
			
			// Runs only when the state crosses from below STATE_CONNECTED to connected or above,
			// so repeated connected reports do not register the watchers again.
			if (newState >= NfDef.STATE_CONNECTED && prevState < NfDef.STATE_CONNECTED) {
				mNForeBTCommand.reqAvrcp13GetElementAttributesPlaying();
                if (mNForeBTCommand.isAvrcpConnected()) {
                    mNForeBTCommand.reqAvrcp13GetCapabilitiesSupportEvent();
                    Log.d(TAG, "onAvrcpServiceReady, reqAvrcp13GetCapabilitiesSupportEvent");
                }
                Log.d(TAG, "reqAvrcpCtRegisterEventWatcher");
				// These two watchers are registered with 0 as the second argument; the capability
				// reply registers the same events again with the values chosen in
				// retAvrcp13CapabilitiesSupportEvent.
				mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_TRACK_CHANGED, 0);
				mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED, 0);
			} else if (newState == NfDef.STATE_READY) {
				// Empty strings rather than null, so getters return "" after this reset but null
				// before any metadata has arrived.
				mTitle = "";
				mArtist = "";
				mAlbum = "";
			}
			
			// Called for every state change, including the transition handled above.
			handleAvrcpState(newState);
		}

		@Override
		public void retAvrcp13CapabilitiesSupportEvent(byte[] eventIds)
				throws RemoteException {
			Log.v(TAG, "NforeBtMode retAvrcp13CapabilitiesSupportEvent()");
			// Reset first, so a reply without the position event turns progress reporting off; the
			// flag is final before the play-status request below, so that request's reply is
			// judged by the new list.
			mIsSupportSongPosition = false;
			for (int i = 0; i < eventIds.length; i++) {
				// Each listed event id gets a watcher; ids not named in the switch are skipped
				// without a log.
				switch(eventIds[i]) {
				case NfDef.AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_TRACK_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_TRACK_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_TRACK_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_TRACK_REACHED_END:
					Log.i(TAG, "[AVRCP_EVENT_ID_TRACK_REACHED_END]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_TRACK_REACHED_END, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_TRACK_REACHED_START:
					Log.i(TAG, "[AVRCP_EVENT_ID_TRACK_REACHED_START]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_TRACK_REACHED_START, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED:
					mIsSupportSongPosition = true;
					Log.i(TAG, "[AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED, 1);
					break;
				case NfDef.AVRCP_EVENT_ID_BATT_STATUS_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_BATT_STATUS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_BATT_STATUS_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_SYSTEM_STATUS_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_SYSTEM_STATUS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_SYSTEM_STATUS_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_PLAYER_APPLICATION_SETTING_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_PLAYER_APPLICATION_SETTING_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_PLAYER_APPLICATION_SETTING_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_NOW_PLAYING_CONTENT_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_NOW_PLAYING_CONTENT_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_NOW_PLAYING_CONTENT_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_AVAILABLE_PLAYERS_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_AVAILABLE_PLAYERS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_AVAILABLE_PLAYERS_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_ADDRESSED_PLAYER_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_ADDRESSED_PLAYER_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_ADDRESSED_PLAYER_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_UIDS_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_UIDS_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_UIDS_CHANGED, 3);
					break;
				case NfDef.AVRCP_EVENT_ID_VOLUME_CHANGED:
					Log.i(TAG, "[AVRCP_EVENT_ID_VOLUME_CHANGED]");
					mNForeBTCommand.reqAvrcpRegisterEventWatcher(NfDef.AVRCP_EVENT_ID_VOLUME_CHANGED, 3);
					break;
				}
			}
			
			// request the current play status
			mNForeBTCommand.reqAvrcp13GetPlayStatus();

			// notify parent of the initial play status
			sendMsgToParent(NForeBTMain.MSG_MUSIC_PROGRESS_SWITCH, 0);
		}

		@Override
		public void retAvrcp13PlayerSettingAttributesList(byte[] attributeIds)
				throws RemoteException {
			Log.v(TAG, "retAvrcp13PlayerSettingAttributesList()");
			
		}

		@Override
		public void retAvrcp13PlayerSettingValuesList(byte attributeId,	byte[] valueIds) throws RemoteException {
			Log.v(TAG, "retAvrcp13PlayerSettingValuesList() attributeId: " + attributeId);
			
		}

		@Override
		public void retAvrcp13PlayerSettingCurrentValues(byte[] attributeIds, byte[] valueIds) throws RemoteException {
			Log.v(TAG, "retAvrcp13PlayerSettingCurrentValues()");
			
		}

		@Override
		public void retAvrcp13SetPlayerSettingValueSuccess() throws RemoteException {
			Log.v(TAG, "retAvrcp13SetPlayerSettingValueSuccess()");
			
		}

		@Override
		public void retAvrcp13ElementAttributesPlaying( int[] metadataAtrributeIds, String[] texts) throws RemoteException {
			// attribute ids: 1 title, 2 artist, 3 album
			mTitle = "";
			// All three fields are cleared first, so an attribute missing from this reply ends up
			// empty rather than holding the previous track's value.
			mAlbum = "";
			mArtist = "";
			// The texts array is read at the same index as the id array, and ids other than title,
			// album and artist are ignored.
			for (int i = 0; i < metadataAtrributeIds.length; i++) {
				if (metadataAtrributeIds[i] == NfDef.AVRCP_META_ATTRIBUTE_ID_TITLE) {
					mTitle = texts[i];
				} else if (metadataAtrributeIds[i] == NfDef.AVRCP_META_ATTRIBUTE_ID_ALBUM) {
					mAlbum = texts[i];
				} else if (metadataAtrributeIds[i] == NfDef.AVRCP_META_ATTRIBUTE_ID_ARTIST) {
					mArtist = texts[i];
				}
			}
			Log.d(TAG, "DBG0314 retAvrcp13ElementAttributesPlaying artist="+ mArtist
			        +",album="+ mAlbum
			        +",title="+ mTitle);
			// arg1 is 0; the parent reads the values through getTitle, getArtist and getAlbum.
			sendMsgToParent(NForeBTMain.MSG_MUSIC_ID3_INFO, 0);
		}

		// statusId is only logged here; the play state changes only through
		// onAvrcp13EventPlaybackStatusChanged.
		@Override
		public void retAvrcp13PlayStatus(long songLen, long songPos, byte statusId) throws RemoteException {
			Log.v(TAG, "retAvrcp13PlayStatus() songLen: " + songLen + " songPos: " + songPos + " statusId: " + statusId);
			
			// progress in percent, only when the phone supports position events
			if (mIsSupportSongPosition && songPos <= songLen && songLen > 0) {
				mSongLength = songLen;
				mSongPosition = songPos;
				// The multiplication is done in long, so large millisecond values do not overflow;
				// example: songPos 60000 and songLen 240000 give 6000000 / 240000 = 25.
				mA2dpPlayingProgress = (int)(mSongPosition * 100 / mSongLength);
				sendMsgToParent(NForeBTMain.MSG_MUSIC_PROGRESS, mA2dpPlayingProgress);
			}
		}

		// The error, stopped and seek statuses leave mIsPlaying unchanged, so after a stop it
		// keeps its last value.
		@Override
		public void onAvrcp13EventPlaybackStatusChanged(byte statusId) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED
			// only playing and paused change the play state
			Log.v(TAG, "onAvrcp13EventPlaybackStatusChanged() statusId: " + statusId);
			switch(statusId) {
			case NfDef.AVRCP_PLAYING_STATUS_ID_ERROR:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_ERROR]");
				break;
			case NfDef.AVRCP_PLAYING_STATUS_ID_STOPPED:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_STOPPED]");
				break;
			case NfDef.AVRCP_PLAYING_STATUS_ID_PLAYING:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_PLAYING]");
				setPlayState(true);
				break;
			case NfDef.AVRCP_PLAYING_STATUS_ID_PAUSED:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_PAUSED]");
				setPlayState(false);
				break;
			case NfDef.AVRCP_PLAYING_STATUS_ID_FWD_SEEK:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_FWD_SEEK]");
				break;
			case NfDef.AVRCP_PLAYING_STATUS_ID_REW_SEEK:
				Log.v(TAG, "[AVRCP_PLAYING_STATUS_ID_REW_SEEK]");
				break;
			}
		}

		@Override
		public void onAvrcp13EventTrackChanged(long elementId) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_TRACK_CHANGED
			// refresh id3 info and play status for the new track
			Log.v(TAG, "DBG0314 onAvrcp13EventTrackChanged() elemendId: " + elementId);
            mNForeBTCommand.reqAvrcp13GetElementAttributesPlaying();
			// Progress and length are reset for the new track: position events wait for the play
			// status reply, which brings the new length and position.
			mA2dpPlayingProgress = 0;
			// Setting mSongLength to 0 blocks onAvrcp13EventPlaybackPosChanged until the
			// play-status reply supplies the new length.
			mSongLength = 0;
			mNForeBTCommand.reqAvrcp13GetPlayStatus();
			// The long element id is cast to int for arg1, so only its low 32 bits reach the
			// parent.
			sendMsgToParent(BTDef.BTFunc.MUSIC_TRACK_CHANGE, (int)elementId);
		}

		@Override
		public void onAvrcp13EventTrackReachedEnd() throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_TRACK_REACHED_END
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13EventTrackReachedEnd()");
		}

		@Override
		public void onAvrcp13EventTrackReachedStart() throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_TRACK_REACHED_START
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13EventTrackReachedStart()");
		}

		@Override
		public void onAvrcp13EventPlaybackPosChanged(long songPos) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED
			// update the play progress
			if (mIsSupportSongPosition && mSongLength > 0) {
				// A negative position is treated as 0, giving 0 percent.
				if (songPos >= 0) {
					mSongPosition = songPos;
				} else {
					mSongPosition = 0;
				}
				// Uses the length from the last accepted play-status reply; example: position
				// 120000 with length 240000 gives 50.
				mA2dpPlayingProgress = (int)(mSongPosition * 100 / mSongLength);
				sendMsgToParent(NForeBTMain.MSG_MUSIC_PROGRESS, mA2dpPlayingProgress);
			}
		}

		@Override
		public void onAvrcp13EventBatteryStatusChanged(byte statusId) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_BATT_STATUS_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13EventBatteryStatusChanged() statusId: " + statusId);
		}

		@Override
		public void onAvrcp13EventSystemStatusChanged(byte statusId) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_SYSTEM_STATUS_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13EventSystemStatusChanged() statusId: " + statusId);
		}

		@Override
		public void onAvrcp13EventPlayerSettingChanged(byte[] attributeIds,	byte[] valueIds) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_PLAYER_APPLICATION_SETTING_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13EventPlayerSettingChanged()");
		}

		@Override
		public void onAvrcp14EventNowPlayingContentChanged() throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_NOW_PLAYING_CONTENT_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp14EventNowPlayingContentChanged()");
		}

		@Override
		public void onAvrcp14EventAvailablePlayerChanged() throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_AVAILABLE_PLAYERS_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp14EventAvailablePlayerChanged()");
		}

		@Override
		public void onAvrcp14EventAddressedPlayerChanged(int playerId, int uidCounter) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_ADDRESSED_PLAYER_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp14EventAddressedPlayerChanged() playerId: " + playerId + " uidCounter: " + uidCounter);
		}

		@Override
		public void onAvrcp14EventUidsChanged(int uidCounter) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_UIDS_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp14EventUidsChanged() uidCounter: " + uidCounter);
		}

		@Override
		public void onAvrcp14EventVolumeChanged(byte volume) throws RemoteException {
			// AVRCP command: AVRCP_EVENT_ID_VOLUME_CHANGED
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp14EventVolumeChanged() volume: " + volume);
		}

		@Override
		public void retAvrcp14SetAddressedPlayerSuccess() throws RemoteException {
			Log.v(TAG, "retAvrcp14SetAddressedPlayerSuccess()");
			
		}

		@Override
		public void retAvrcp14SetBrowsedPlayerSuccess( String[] path, int uidCounter, long itemCount) throws RemoteException {
			// Path segments are joined with no separator, and only for logging.
			String p = "";
			for (int i = 0; i < path.length; i++) {
				p += path[i];
			}
			Log.v(TAG, "retAvrcp14SetBrowsedPlayerSuccess() path: " + p + " uidCounter: " + uidCounter + " itemCount: " + itemCount);
		}

		@Override
		public void retAvrcp14FolderItems(int uidCounter, long itemCount) throws RemoteException {
			Log.v(TAG, "retAvrcp14FolderItems() uidCounter: " + uidCounter + " itemCount: " + itemCount);
		}

		@Override
		public void retAvrcp14MediaItems(int uidCounter, long itemCount) throws RemoteException {
			Log.v(TAG, "retAvrcp14MediaItems() uidCounter: " + uidCounter + " itemCount: " + itemCount);
		}

		@Override
		public void retAvrcp14ChangePathSuccess(long itemCount) throws RemoteException {
			Log.v(TAG, "retAvrcp14ChangePathSuccess() itemCount: " + itemCount);
		}

		@Override
		public void retAvrcp14ItemAttributes( int[] metadataAtrributeIds, String[] texts) throws RemoteException {
			Log.v(TAG, "retAvrcp14ItemAttributes()");
		}

		@Override
		public void retAvrcp14PlaySelectedItemSuccess() throws RemoteException {
			Log.v(TAG, "retAvrcp14PlaySelectedItemSuccess()");
		}

		@Override
		public void retAvrcp14SearchResult(int uidCounter, long itemCount) throws RemoteException {
			Log.v(TAG, "retAvrcp14SearchResult() uidCounter: " + uidCounter + " itemCount: " + itemCount);
		}

		@Override
		public void retAvrcp14AddToNowPlayingSuccess() throws RemoteException {
			Log.v(TAG, "retAvrcp14AddToNowPlayingSuccess()");
		}

		@Override
		public void retAvrcp14SetAbsoluteVolumeSuccess(byte volume) throws RemoteException {
			Log.v(TAG, "retAvrcp14SetAbsoluteVolumeSuccess() volume: " + volume);
		}

		@Override
		public void onAvrcpErrorResponse(int opId, int reason, byte eventId) throws RemoteException {
			Log.v(TAG, "onAvrcpErrorResponse() opId: " + opId + " reason: " + reason + " eventId: " + eventId);
		}

		@Override
		public void onAvrcp13RegisterEventWatcherSuccess(byte eventId) throws RemoteException {
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13RegisterEventWatcherSuccess() eventId: " + eventId);
		}

		@Override
		public void onAvrcp13RegisterEventWatcherFail(byte eventId) throws RemoteException {
			// so far we don't care this cmd
			Log.v(TAG, "onAvrcp13RegisterEventWatcherFail() eventId: " + eventId);
		}
		
		
	};

	// ===========================================================================

	private synchronized void sendMsgToParent(int what, int data) {
		// The method is synchronized on this instance, so posts from binder threads and the
		// handler thread are made one at a time; each message carries only what and arg1.
		Message msg = mParentHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = data;
		mParentHandler.sendMessage(msg);
	}
}
