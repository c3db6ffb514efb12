/*
 * Drives calls through the IBT interface against the phone held by the service: outgoing,
 * incoming, auto-answered, second and third calls, and in-call controls. Each test starts from
 * phoneReady. It then triggers phone-side actions through the service, such as remoteAnswer,
 * incomingCall and remoteHangUp, and waits on IBT getters or events before asserting. The caller
 * names checked are matched by number from the phone's contacts, and record checks read the call
 * log that IBT fills as calls are answered or rejected.
 */
package com.tortanix.btjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTDef.BTCallState;
import com.tortanix.btjar.main.BTDef.BTFunc;
import com.tortanix.btjar.main.BTDef.BTRecordType;
import com.tortanix.btjar.main.BTDef.BTTalkAudio;
import com.tortanix.btjar.main.IBT;

import org.junit.Test;

public class CallsTest extends StandInTestBase {

	/**
	 * Builds the value a CALL_STATE_AND_ID event carries: the call id shifted above a six-bit
	 * state field, e.g. id 3 with state 2 gives 3 << 6 | 2 = 194; a state of 64 or more would
	 * spill into the id bits.
	 */
	private int packed(int callId, int state) {
		return callId << 6 | state;
	}

	@Test
	public void outgoingCallIsDialledTalkedHungUpAndRedialled() {
		IBT bt = phoneReady();
		// A number made only of blanks never reaches the phone, so the service's call list stays
		// empty.
		bt.dial("  ");
		settle();
		assertTrue(service.calls().isEmpty());

		bt.dial("138 0013 8000");
		awaitEvent(BTFunc.CALL_STATE, BTCallState.OUTGOING);
		assertEquals(BTCallState.OUTGOING, bt.getCallState());
		// The spaces in the dial string are removed, and the caller name is found from the
		// contacts by the resulting number.
		assertEquals("13800138000", bt.getTalkingNumber());
		assertEquals("张伟", bt.getTalkingName());
		int id = service.calls().get(0).getId();
		service.remoteAnswer();
		// The CALLED record is logged once the outgoing call is talking, so the record list is
		// read only after the CALLLOG_UPDATE event.
		await(() -> bt.getCallState() == BTCallState.TALKING && got(BTFunc.CALLLOG_UPDATE, 0));
		awaitEvent(BTFunc.CALL_STATE_AND_ID, packed(id, BTCallState.TALKING));
		BTDef.BTRecordInfo record = StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList()).get(0);
		assertEquals("13800138000", record.getNumber());
		assertEquals("张伟", record.getName());
		assertEquals(BTRecordType.CALLED, record.getType());
		assertEquals(record, StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList(BTRecordType.CALLED)).get(0));
		await(() -> bt.getTalkingTime() >= 1);

		bt.hangUp();
		awaitEvent(BTFunc.CALL_STATE, BTCallState.IDLE);
		assertEquals(BTCallState.IDLE, bt.getCallState());
		assertTrue(service.calls().isEmpty());
		// The last dialled number survives the hang-up, and redial() places it again without a
		// number argument.
		assertEquals("13800138000", bt.getRedialNumber());
		bt.redial();
		await(() -> bt.getCallState() == BTCallState.OUTGOING);
		assertEquals("13800138000", service.calls().get(0).getNumber());
	}

	@Test
	public void incomingCallIsAcceptedOrRejectedIntoTheRecords() {
		IBT bt = phoneReady();
		service.phone(PHONE).inBandRingtone = true;
		service.incomingCall("13900001111");
		awaitEvent(BTFunc.CALL_STATE, BTCallState.INCOMING);
		assertEquals("李小明", bt.getTalkingName());
		bt.accept();
		await(() -> bt.getCallState() == BTCallState.TALKING);
		awaitEvent(BTFunc.CALLLOG_UPDATE, 0);
		assertEquals(BTRecordType.ACCEPTED, StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList()).get(0).getType());
		bt.hangUp();
		await(() -> bt.getCallState() == BTCallState.IDLE);

		service.incomingCall("10010");
		await(() -> bt.getCallState() == BTCallState.INCOMING);
		// A ringing call ended with hangUp() is logged as MISSED; clearing events first makes the
		// awaited CALLLOG_UPDATE belong to this call and not to the earlier accepted one.
		clearEvents();
		bt.hangUp();
		await(() -> bt.getCallState() == BTCallState.IDLE && got(BTFunc.CALLLOG_UPDATE, 0));
		BTDef.BTRecordInfo missed = StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList()).get(0);
		assertEquals("10010", missed.getNumber());
		assertEquals(BTRecordType.MISSED, missed.getType());
		assertEquals(missed, StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList(BTRecordType.MISSED)).get(0));
	}

	@Test
	public void incomingCallIsAnsweredAfterSixSecondsWhenAutoAnswerIsOn() {
		IBT bt = phoneReady();
		bt.setAutoAnswer(true);
		service.phone(PHONE).inBandRingtone = true;
		service.incomingCall("10010");
		await(() -> bt.getCallState() == BTCallState.INCOMING);
		// Half a second short of six seconds the call still rings; the next 500 ms reach the
		// auto-answer delay.
		advance(5500);
		assertEquals(BTCallState.INCOMING, bt.getCallState());
		advance(500);
		await(() -> bt.getCallState() == BTCallState.TALKING);
		assertEquals(0, service.calls().get(0).getState());
	}

	@Test
	public void secondCallIsHeldSwappedAndRejected() {
		IBT bt = phoneReady();
		service.incomingCall("13800138000");
		await(() -> bt.getCallState() == BTCallState.INCOMING);
		bt.accept();
		await(() -> bt.getCallState() == BTCallState.TALKING);
		int first = service.calls().get(0).getId();

		int second = service.incomingCall("13900001111");
		// A call arriving during a talking call is reported as WAITING in the packed event, yet
		// the third-call getters report it as INCOMING.
		awaitEvent(BTFunc.CALL_STATE_AND_ID, packed(second, BTCallState.WAITING));
		assertEquals(BTCallState.INCOMING, bt.getThirdCallState());
		assertEquals("13900001111", bt.getThirdTalkingNumber());
		assertEquals("李小明", bt.getThirdTalkingName());
		assertEquals(2, bt.getCallListSize());
		assertEquals(BTCallState.WAITING, bt.getCallStateByID(second));
		assertEquals("13900001111", bt.getCallNumberByID(second));
		assertEquals("张伟", bt.getCallNameByID(first));
		await(() -> bt.getCallTimeByID(first) >= 1);

		// Accepting the third call holds the first: the main getters now describe the second call
		// and the third-call getters the held one.
		bt.acceptThirdHoldCurPH();
		await(() -> bt.getCallStateByID(second) == BTCallState.TALKING);
		assertEquals("13900001111", bt.getTalkingNumber());
		assertEquals(BTCallState.HELDING, bt.getThirdCallState());
		assertEquals("13800138000", bt.getThirdTalkingNumber());
		awaitEvent(BTFunc.CALL_STATE_AND_ID, packed(first, BTCallState.HELDING));
		await(() -> bt.getThirdTalkingTime() >= 1);

		// acceptThirdHungCurPH ends the call being talked on and resumes the held one, leaving a
		// single call and a third-call state of 0.
		bt.acceptThirdHungCurPH();
		await(() -> bt.getCallListSize() == 1 && bt.getCallState() == BTCallState.TALKING);
		assertEquals("13800138000", bt.getTalkingNumber());
		assertEquals(0, bt.getThirdCallState());
		awaitEvent(BTFunc.CALL_STATE_AND_ID, packed(second, BTCallState.IDLE));

		int third = service.incomingCall("10086");
		await(() -> bt.getThirdCallState() == BTCallState.INCOMING);
		bt.rejectThirdPhone();
		awaitEvent(BTFunc.CALL_STATE_AND_ID, packed(third, BTCallState.IDLE));
		assertEquals(1, service.calls().size());
		assertEquals(BTCallState.TALKING, bt.getCallState());
		// the waiting call taken is a received record; the held call that resumed is not logged again
		assertEquals(1, list(bt.getRecordList(BTRecordType.CALLED)).size());
		assertEquals("13900001111", StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList(BTRecordType.ACCEPTED)).get(0).getNumber());
	}

	@Test
	public void waitingCallMovesToTheFirstSlotWhenTheFirstCallEnds() {
		IBT bt = phoneReady();
		bt.dial("10086");
		await(() -> bt.getCallState() == BTCallState.OUTGOING);
		service.remoteAnswer();
		await(() -> bt.getCallState() == BTCallState.TALKING);
		int first = service.calls().get(0).getId();
		service.incomingCall("5550100");
		await(() -> bt.getThirdCallState() == BTCallState.INCOMING);

		// When the first call ends at the far end, the waiting call moves into the main slot,
		// still ringing, and the third slot is emptied to state 0 and an empty number.
		service.remoteHangUp(first);
		await(() -> bt.getThirdCallState() == 0);
		assertEquals("5550100", bt.getTalkingNumber());
		assertEquals("Tom", bt.getTalkingName());
		assertEquals(BTCallState.INCOMING, bt.getCallState());
		assertEquals("", bt.getThirdTalkingNumber());
		bt.accept();
		await(() -> bt.getCallState() == BTCallState.TALKING);
	}

	@Test
	public void inCallControlsReachThePhone() {
		IBT bt = phoneReady();
		bt.dial("10086");
		// isTalking() is already true while the call is only OUTGOING, so it covers more than the
		// TALKING state.
		await(() -> bt.isTalking());
		service.remoteAnswer();
		await(() -> bt.getCallState() == BTCallState.TALKING);
		bt.setDTMFNumber("1");
		bt.setDTMFNumber("#");
		// Each DTMF digit is sent on its own, and the phone collects them in order on the active
		// call.
		assertEquals("1#", service.dtmf(service.calls().get(0).getId()));

		// Each change of audio path is confirmed by a TALK_AUDIO event carrying the chosen path.
		bt.setTalkAudio(BTTalkAudio.CAR);
		awaitEvent(BTFunc.TALK_AUDIO, BTTalkAudio.CAR);
		bt.setTalkAudio(BTTalkAudio.PHONE);
		awaitEvent(BTFunc.TALK_AUDIO, BTTalkAudio.PHONE);
		assertEquals(BTTalkAudio.PHONE, bt.getTalkAudio());

		bt.setMicMute(true);
		awaitEvent(BTFunc.MIC_MUTE, 1);
		assertTrue(bt.getMicMute());
		bt.setMicMute(false);
		awaitEvent(BTFunc.MIC_MUTE, 0);
		assertFalse(bt.getMicMute());
		bt.hangUp();
		await(() -> !bt.isTalking());
	}
}
