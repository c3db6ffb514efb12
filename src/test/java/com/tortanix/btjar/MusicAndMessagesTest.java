/*
 * Tests music control and messages through IBT. Phones are built with tracks or messages held by
 * the service and connected. They are then driven either from IBT or from the phone side through
 * remotePlayStatus, setPosition and newMessage. Music steps wait out a second between commands,
 * and message checks read the phone's message list directly to see the effect of each request.
 */
package com.tortanix.btjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTDef.BTCallState;
import com.tortanix.btjar.main.BTDef.BTFunc;
import com.tortanix.btjar.main.BTDef.BTMapFolder;
import com.tortanix.btjar.main.IBT;
import com.torvovel.bt.service.BtServiceStandIn;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicAndMessagesTest extends StandInTestBase {

	private BtServiceStandIn.Phone phoneWithTracks(String address) {
		// substring(15) keeps the last two characters of a 17-character address, so
		// AA:BB:CC:00:00:03 gives the name Phone 03.
		BtServiceStandIn.Phone phone = service.addPhone(address, "Phone " + address.substring(15));
		// Durations are in milliseconds; the progress test relies on this first track's 240000.
		phone.tracks.add(new BtServiceStandIn.Track("Song 1", "Artist A", "Album X", 240000));
		phone.tracks.add(new BtServiceStandIn.Track("Song 2", "Artist B", "Album Y", 180000));
		phone.tracks.add(new BtServiceStandIn.Track("Song 3", "Artist C", "Album Z", 200000));
		return phone;
	}

	/** Plays, and waits out the one-second spacing of music commands. */
	private void play(IBT bt) {
		bt.musicPlay();
		await(() -> bt.isPlaying());
		advance(1000);
	}

	@Test
	public void musicIsControlledFromTheHeadUnit() {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		// The first track's title, artist and album arrive from the phone once connected, before
		// any play command.
		await(() -> "Song 1".equals(bt.getTitle()));
		assertEquals("Artist A", bt.getArtist());
		assertEquals("Album X", bt.getAlbum());
		assertEquals(2, bt.getA2dpState());
		assertEquals(2, bt.getAvrcpState());
		// musicOpen() starts the service's A2DP render, and musicClose() at the end stops it.
		bt.musicOpen();
		assertTrue(service.isRendering());
		clearEvents();

		play(bt);
		awaitEvent(BTFunc.MUSIC_PLAY_STATE, 1);
		bt.musicNext();
		await(() -> "Song 2".equals(bt.getTitle()));
		awaitEvent(BTFunc.MUSIC_TRACK_CHANGE, 1);
		awaitEvent(BTFunc.MUSIC_ID3_UPDATE, 0);
		assertEquals("Artist B", bt.getArtist());
		advance(1000);
		bt.musicPre();
		await(() -> "Song 1".equals(bt.getTitle()));
		advance(1000);
		bt.musicPause();
		await(() -> !bt.isPlaying());
		awaitEvent(BTFunc.MUSIC_PLAY_STATE, 0);
		advance(1000);
		play(bt);
		bt.musicStop();
		await(() -> !bt.isPlaying());
		bt.musicClose();
		assertFalse(service.isRendering());
	}

	@Test
	public void burstOfCommandsWithinASecondSendsOnlyTheNewest() {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		bt.musicPlay();
		await(() -> bt.isPlaying());
		bt.musicNext();
		bt.musicNext();
		bt.musicPause();
		settle();
		// The pause is held back for a second, so playback continues until then; the two next
		// commands before it are dropped, so the title stays unchanged.
		assertTrue(bt.isPlaying());
		advance(1000);
		await(() -> !bt.isPlaying());
		assertEquals("Song 1", bt.getTitle());
	}

	@Test
	public void playIsRefusedDuringACall() {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		bt.dial("10086");
		service.remoteAnswer();
		await(() -> bt.getCallState() == BTCallState.TALKING);
		bt.musicPlay();
		advance(3000);
		assertFalse(bt.isPlaying());
	}

	@Test
	public void playStateCheckResendsPlayOnce() {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		bt.musicPlay();
		await(() -> bt.isPlaying());
		// When the phone reports status 2 after play, the unit sends play once more within the two
		// seconds advanced; a second such report in the same play gets no resend.
		service.remotePlayStatus(2);
		await(() -> !bt.isPlaying());
		advance(2000);
		await(() -> bt.isPlaying());
		service.remotePlayStatus(2);
		await(() -> !bt.isPlaying());
		advance(3000);
		assertFalse(bt.isPlaying());
	}

	@Test
	public void progressOnlyWhenThePhoneReportsPositions() {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		play(bt);
		service.setPosition(60000);
		// Progress is the position as a percentage of the track length: 60000 of 240000 ms gives
		// 25.
		awaitEvent(BTFunc.MUSIC_PROGRESS, 25);

		// With avrcpEvents set to {1, 2} on the second phone, a position change brings no
		// MUSIC_PROGRESS event.
		phoneWithTracks(PHONE2).avrcpEvents = new byte[] { 1, 2 };
		connected(bt, PHONE2);
		play(bt);
		clearEvents();
		service.setPosition(60000);
		bt.musicPause();
		await(() -> !bt.isPlaying());
		assertTrue(values(BTFunc.MUSIC_PROGRESS).isEmpty());
	}

	@Test
	public void renderIsPausedAgainUnlessMusicOpenWasCalled() throws Exception {
		phoneWithTracks(PHONE);
		IBT bt = connected(start(), PHONE);
		service.a2dp.startA2dpRender();
		play(bt);
		// A render started on the phone's side without musicOpen() is paused again by the unit
		// once play starts.
		await(() -> !service.isRendering());
		bt.musicOpen();
		bt.musicPause();
		await(() -> !bt.isPlaying());
		advance(1000);
		play(bt);
		// After musicOpen() the render is left running across pause and play.
		assertTrue(service.isRendering());
	}

	private BtServiceStandIn.Phone phoneWithMessages(String address) {
		BtServiceStandIn.Phone phone = service.addPhone(address, "Phone " + address.substring(15));
		phone.supportsMap = true;
		// Three inbox messages with handles I1 to I3 and two sent ones, S1 and S2, each with its
		// own timestamp and read flag.
		phone.messages.add(new BtServiceStandIn.Message("I1", 0, "张伟", "13800138000", "me", "20260101T080000", true, "早上好"));
		phone.messages.add(new BtServiceStandIn.Message("I2", 0, "Tom", "5550100", "me", "20260102T080000", false, "Lunch?"));
		phone.messages.add(new BtServiceStandIn.Message("I3", 0, "", "10086", "me", "20260103T080000", false, "Bill"));
		phone.messages.add(new BtServiceStandIn.Message("S1", 1, "me", "", "5550100", "20260102T090000", true, "Yes"));
		phone.messages.add(new BtServiceStandIn.Message("S2", 1, "me", "", "13800138000", "20260104T090000", true, "OK"));
		return phone;
	}

	private static List<String> texts(Object messages) {
		List<String> texts = new ArrayList<String>();
		for (BTDef.BTMapMessage message : StandInTestBase.<BTDef.BTMapMessage>list(messages)) {
			texts.add(message.getMessage());
		}
		return texts;
	}

	private static BtServiceStandIn.Message message(BtServiceStandIn.Phone phone, String handle) {
		for (BtServiceStandIn.Message message : phone.messages) {
			if (message.handle.equals(handle)) {
				return message;
			}
		}
		return null;
	}

	@Test
	public void messagesAreDownloadedSentDeletedAndMarkedRead() {
		BtServiceStandIn.Phone phone = phoneWithMessages(PHONE);
		IBT bt = connected(start(), PHONE);
		assertTrue(bt.isSupportMapProfile());

		assertTrue(bt.reqMapDownloadMessage(BTMapFolder.INBOX, 10, 0));
		awaitEvent(BTFunc.MAP_DOWNLOAD_STATUS, 2);
		// Status 1 comes once per message downloaded, and 2 once at the end.
		assertEquals(Arrays.asList(1, 1, 1, 2), values(BTFunc.MAP_DOWNLOAD_STATUS));
		// Messages come newest first by timestamp, so I3 is first and I2 sits at index 1.
		assertEquals(Arrays.asList("Bill", "Lunch?", "早上好"), texts(bt.getMapMessageList()));
		@SuppressWarnings("unchecked")
		BTDef.BTMapMessage tom = ((List<BTDef.BTMapMessage>) bt.getMapMessageList()).get(1);
		assertEquals("I2", tom.getHandle());
		assertEquals("Tom", tom.getSenderName());
		assertEquals("5550100", tom.getSenderNumber());
		assertEquals(BTMapFolder.INBOX, tom.getFolder());
		assertFalse(tom.isReadStatus());

		assertTrue(bt.reqMapChangeReadStatus(BTMapFolder.INBOX, "I2", true));
		assertTrue(message(phone, "I2").read);
		assertTrue(bt.reqMapDeleteMessage(BTMapFolder.INBOX, "I3"));
		assertEquals(null, message(phone, "I3"));
		// A delete names the folder too; I1 is in the inbox, so deleting it from SENT fails.
		assertFalse(bt.reqMapDeleteMessage(BTMapFolder.SENT, "I1"));

		assertTrue(bt.reqMapSendMessage("10086", "hello"));
		awaitEvent(BTFunc.MAP_SEND_COMPLETED, 0);
		// A sent message is appended to the end of the phone's list in the SENT folder.
		BtServiceStandIn.Message sent = phone.messages.get(phone.messages.size() - 1);
		assertEquals("10086", sent.recipient);
		assertEquals("hello", sent.text);
		assertEquals(BTMapFolder.SENT, sent.folder);

		service.newMessage("Tom", "5550100", "Where are you?");
		awaitEvent(BTFunc.MAP_NEW_MESSAGE, 0);
	}

	@Test
	public void downloadFromAnOffsetReturnsJustThatRange() {
		phoneWithMessages(PHONE);
		IBT bt = connected(start(), PHONE);
		assertTrue(bt.reqMapDownloadMessage(BTMapFolder.SENT, 1, 1));
		awaitEvent(BTFunc.MAP_DOWNLOAD_STATUS, 2);
		// Sent messages are also newest first: a count of 1 from offset 1 skips S2 and returns S1.
		assertEquals(Arrays.asList("Yes"), texts(bt.getMapMessageList()));
	}

	@Test
	public void mapSupportIsReadFromTheConnectedDevice() {
		IBT bt = start();
		assertFalse(bt.isSupportMapProfile());
		connected(bt, PHONE);
		// MAP support is read per connected phone; the first phone was connected without
		// supportsMap.
		assertFalse(bt.isSupportMapProfile());
		phoneWithMessages(PHONE2);
		connected(bt, PHONE2);
		await(() -> bt.isSupportMapProfile());
	}
}
