/*
 * Tests phonebook and call-log handling through IBT: download from the phone, the contact and
 * record lists, and their storage in the database and in Android's contacts provider. It also
 * covers search and name lookup for calls. The phone these tests use holds four contacts, one of
 * them with two numbers, and three call logs. Downloads run in the background, so checks first
 * wait on PB_DL_* events or on getDownloadState.
 */
package com.tortanix.btjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.tortanix.btjar.main.BTDbHelper;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTDef.BTCallState;
import com.tortanix.btjar.main.BTDef.BTDownloadState;
import com.tortanix.btjar.main.BTDef.BTDownloadType;
import com.tortanix.btjar.main.BTDef.BTFunc;
import com.tortanix.btjar.main.BTDef.BTRecordType;
import com.tortanix.btjar.main.IBT;
import com.torvovel.bt.aidl.NfPbapContact;
import com.torvovel.bt.service.BtServiceStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhonebookTest extends StandInTestBase {

	private static List<String> names(Object contacts) {
		List<String> names = new ArrayList<String>();
		for (BTDef.BTContactInfo contact : StandInTestBase.<BTDef.BTContactInfo>list(contacts)) {
			names.add(contact.getName());
		}
		return names;
	}

	private static List<String> numbers(Object records) {
		List<String> numbers = new ArrayList<String>();
		for (BTDef.BTRecordInfo record : StandInTestBase.<BTDef.BTRecordInfo>list(records)) {
			numbers.add(record.getNumber());
		}
		return numbers;
	}

	/** The values written to Android's contacts provider, one kind of row. */
	private List<String> provided(String mimeType, String column) {
		List<String> values = new ArrayList<String>();
		// Robolectric's shadow resolver keeps every insert; only bulk inserts into
		// Data.CONTENT_URI are scanned, and a row counts when its MIMETYPE matches.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			if (insert.getUri().equals(Data.CONTENT_URI)) {
				for (ContentValues row : insert.getBulkContentValues()) {
					if (mimeType.equals(row.getAsString(Data.MIMETYPE))) {
						values.add(row.getAsString(column));
					}
				}
			}
		}
		return values;
	}

	@Test
	public void phonebookIsDownloadedFromPhoneMemoryThenSimAndSaved() {
		phoneWithContacts(PHONE).callLogs.clear();
		// no call log: the contacts still follow the call logs by themselves
		IBT bt = connected(start(), PHONE);
		awaitEvent(BTFunc.PB_DL_SAVED, 0);
		assertTrue(numbers(bt.getRecordList()).isEmpty());
		// There are two PB_DL_START events, one per memory source, then one update and one
		// progress step per contact, counting 1 to 4.
		assertEquals(Arrays.asList(0, 0), values(BTFunc.PB_DL_START));
		assertEquals(4, values(BTFunc.PB_DL_UPDATE).size());
		assertEquals(Arrays.asList(1, 2, 3, 4), values(BTFunc.PB_DL_PROGRESS));
		awaitEvent(BTFunc.PB_DL_SAVING, 0);
		assertEquals(BTDownloadState.FINISHED, bt.getDownloadState());
		// Once saving ends, the state is FINISHED and the download type goes back to NULL, while
		// getDownloadNum keeps the count.
		assertEquals(BTDownloadType.NULL, bt.getDownloadType());
		assertEquals(4, bt.getDownloadNum());
		// phone memory first, then the SIM
		assertEquals(Arrays.asList("李小明", "Tom", "王芳", "张伟"), names(bt.getContactList()));
		// The provider writes are awaited because they can land after the list is ready; five
		// number rows come from four contacts because one has two numbers.
		await(() -> provided(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER).size() == 5);
		assertTrue(provided(StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME)
				.containsAll(Arrays.asList("张伟", "李小明", "Tom", "王芳")));
		assertTrue(provided(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER).contains("0101234567"));
	}

	@Test
	public void contactsAreListedWithTheirCardsDeletedAndCleared() {
		IBT bt = phoneReady();
		// getContactList() hands out the live list: the later delete and clear show up in contacts
		// without fetching it again.
		List<BTDef.BTContactInfo> contacts = list(bt.getContactList());
		BTDef.BTContactInfo zhang = contacts.get(3);
		// Pinyin is stored in lower case with no spaces between syllables.
		assertEquals("zhangwei", zhang.getPY());
		assertEquals("13800138000", zhang.getNumber());
		// The card list holds every number of the contact in order, while the contact entry shows
		// the first.
		List<BTDef.BTContactCardInfo> cards = list(bt.getContactCardList(zhang.getId()));
		assertEquals(2, cards.size());
		assertEquals("13800138000", cards.get(0).getNumber());
		assertEquals("0101234567", cards.get(1).getNumber());

		bt.deleteContact(0);
		assertEquals(Arrays.asList("Tom", "王芳", "张伟"), names(bt.getContactList()));
		// An index past the end is ignored, and the list keeps its three entries.
		bt.deleteContact(5);
		assertEquals(3, contacts.size());
		bt.clearContactList();
		assertTrue(contacts.isEmpty());
		// Clearing the contacts also drops their cards.
		assertTrue(list(bt.getContactCardList(zhang.getId())).isEmpty());
	}

	@Test
	public void samePhoneReloadsItsContactsFromTheDatabaseAndANewPhoneClearsThem() throws Exception {
		phoneReady();
		// With the phone's contacts emptied, the four names after restart can only come from the
		// database stored for this address; connecting another phone then clears them.
		service.phone(PHONE).contacts.clear();
		IBT bt = restart();
		advance(3000);
		await(() -> names(bt.getContactList()).size() == 4);
		assertEquals(Arrays.asList("李小明", "Tom", "王芳", "张伟"), names(bt.getContactList()));

		connected(bt, PHONE2);
		await(() -> names(bt.getContactList()).isEmpty());
	}

	@Test
	public void contactsWithoutPinyinGoLastInPinyinOrder() {
		BtServiceStandIn.Phone phone = service.addPhone(PHONE, "Phone A");
		phone.contacts.add(new NfPbapContact("!a", "", "", new String[] { "1001" }, null));
		phone.contacts.add(new NfPbapContact("!b", "", "", new String[] { "1002" }, null));
		phone.contacts.add(new NfPbapContact("Tom", "", "", new String[] { "5550100" }, null));
		IBT bt = connected(start(), PHONE);
		awaitEvent(BTFunc.PB_DL_SAVED, 0);
		// Names with no pinyin reading sort after names that have one.
		assertEquals(Arrays.asList("Tom", "!a", "!b"), names(bt.getContactList()));
	}

	@Test
	public void contactsAreFoundByNameFullPinyinInitialsAndNumber() {
		IBT bt = phoneReady();
		// Search matches upper-case initials, a prefix of the full pinyin, Chinese characters and
		// part of any number; each search is given 300 ms before its result is awaited.
		bt.searchContactsByName("ZW");
		advance(300);
		awaitEvent(BTFunc.PB_SEARCH, 0);
		assertEquals(Arrays.asList("张伟"), names(bt.getSearchList()));
		bt.searchContactsByName("lixiao");
		advance(300);
		await(() -> names(bt.getSearchList()).equals(Arrays.asList("李小明")));
		bt.searchContactsByName("王");
		advance(300);
		await(() -> names(bt.getSearchList()).equals(Arrays.asList("王芳")));
		bt.searchContactsByNumber("1234567");
		advance(300);
		await(() -> names(bt.getSearchList()).equals(Arrays.asList("张伟")));
		// A number search matches a contact's second number, and the result entry shows the number
		// that matched.
		assertEquals("0101234567", StandInTestBase.<BTDef.BTContactInfo>list(bt.getSearchList()).get(0).getNumber());

		// an empty search empties the list and tells nobody
		clearEvents();
		bt.searchContactsByName("");
		advance(300);
		await(() -> names(bt.getSearchList()).isEmpty());
		assertFalse(got(BTFunc.PB_SEARCH, 0));
	}

	@Test
	public void nameOfASecondNumberIsFoundThroughTheContactCards() {
		IBT bt = phoneReady();
		bt.dial("0101234567");
		await(() -> bt.getCallState() == BTCallState.OUTGOING);
		assertEquals("张伟", bt.getTalkingName());
	}

	@Test
	public void callRecordsAreDownloadedByTypeNewestFirstAndDeleted() {
		IBT bt = phoneReady();
		bt.startDownload(BTDownloadType.RECORDS);
		// A records download ends with PB_DL_FINISHED and then CALLLOG_UPDATE, stepping progress
		// once per log.
		awaitEvent(BTFunc.PB_DL_FINISHED, 0);
		awaitEvent(BTFunc.CALLLOG_UPDATE, 0);
		assertEquals(Arrays.asList(1, 2, 3), values(BTFunc.PB_DL_PROGRESS));
		// Records are listed newest first across all types, and each type list holds only its own
		// entries.
		assertEquals(Arrays.asList("10086", "13900001111", "13800138000"), numbers(bt.getRecordList()));
		BTDef.BTRecordInfo missed = StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList()).get(0);
		assertEquals("20260103", missed.getTime());
		assertEquals(Arrays.asList("10086"), numbers(bt.getRecordList(BTRecordType.MISSED)));
		assertEquals(Arrays.asList("13900001111"), numbers(bt.getRecordList(BTRecordType.ACCEPTED)));
		assertEquals(Arrays.asList("13800138000"), numbers(bt.getRecordList(BTRecordType.CALLED)));
		assertEquals("李小明", StandInTestBase.<BTDef.BTRecordInfo>list(bt.getRecordList(BTRecordType.ACCEPTED)).get(0).getName());

		bt.deleteRecord(0);
		// The full list and the per-type lists are kept apart: the entry removed from the top of
		// the full list is still in the MISSED list, as the check after clearing ACCEPTED shows.
		assertEquals(Arrays.asList("13900001111", "13800138000"), numbers(bt.getRecordList()));
		bt.deleteRecord(BTRecordType.CALLED, 0);
		assertTrue(numbers(bt.getRecordList(BTRecordType.CALLED)).isEmpty());
		bt.clearRecordList(BTRecordType.ACCEPTED);
		assertTrue(numbers(bt.getRecordList(BTRecordType.ACCEPTED)).isEmpty());
		assertEquals(Arrays.asList("10086"), numbers(bt.getRecordList(BTRecordType.MISSED)));
		assertEquals(Arrays.asList("13800138000"), numbers(bt.getRecordList()));
		// clearRecordList() with no type empties the full list and every type list.
		bt.clearRecordList();
		assertTrue(numbers(bt.getRecordList()).isEmpty());
		assertTrue(numbers(bt.getRecordList(BTRecordType.MISSED)).isEmpty());
	}

	@Test
	public void storedRecordKeepsItsIdAndRecordsWithoutATimeSortAsEqual() {
		BTDbHelper db = new BTDbHelper(app);
		BTDef.BTRecordInfo record = new BTDef.BTRecordInfo();
		record.setId(7);
		record.setNumber("10086");
		db.addOneRecord(record);
		// addOneRecord keeps the id set on the record, and deleteRecord removes the record by that
		// id.
		assertEquals(7, db.queryRecordList().get(0).getId());
		db.deleteRecord(7);
		assertTrue(db.queryRecordList().isEmpty());

		record.setTime("");
		record.setDuration("");
		// Records with an empty time and duration compare as equal.
		assertEquals(0, record.compare(record, record));
	}

	@Test
	public void recordsStopAt60DroppingTheOldest() {
		BtServiceStandIn.Phone phone = service.addPhone(PHONE, "Phone A");
		// One oldest log of its own type plus 59 later ones fill the list to 60, with the oldest
		// last.
		phone.callLogs.add(new BtServiceStandIn.CallLog("", "100", 7, "20260101T100000"));
		for (int i = 1; i < 60; i++) {
			phone.callLogs.add(new BtServiceStandIn.CallLog("", "2" + i, 5, String.format("20260101T10%02d00", i)));
		}
		IBT bt = connected(start(), PHONE);
		await(() -> bt.getDownloadState() == BTDownloadState.FINISHED && numbers(bt.getRecordList()).size() == 60);
		assertEquals("100", numbers(bt.getRecordList()).get(59));
		assertEquals(Arrays.asList("100"), numbers(bt.getRecordList(BTRecordType.CALLED)));

		bt.dial("10086");
		await(() -> bt.getCallState() == BTCallState.OUTGOING);
		service.remoteAnswer();
		// A new call record at the top pushes the oldest out and keeps the count at 60; the CALLED
		// list then holds only the new call.
		await(() -> numbers(bt.getRecordList()).get(0).equals("10086"));
		assertEquals(60, numbers(bt.getRecordList()).size());
		assertFalse(numbers(bt.getRecordList()).contains("100"));
		assertEquals(Arrays.asList("10086"), numbers(bt.getRecordList(BTRecordType.CALLED)));
	}

	@Test
	public void fiftyCallLogsEndTheDownload() {
		BtServiceStandIn.Phone phone = service.addPhone(PHONE, "Phone A");
		for (int i = 0; i < 50; i++) {
			phone.callLogs.add(new BtServiceStandIn.CallLog("", "2" + i, 5, String.format("20260101T10%02d00", i)));
		}
		IBT bt = connected(start(), PHONE);
		await(() -> bt.getDownloadState() == BTDownloadState.FINISHED);
		// The download ends once 50 logs have come, and all 50 are kept.
		assertEquals(50, numbers(bt.getRecordList()).size());
	}

	@Test
	public void stoppedDownloadKeepsWhatCame() {
		phoneWithContacts(PHONE).callLogs.clear();
		// The phone stops sending after two contacts, leaving the download LOADING until
		// stopDownload ends it.
		service.phone(PHONE).pbapStallAfter = 2;
		IBT bt = connected(start(), PHONE);
		await(() -> bt.getDownloadNum() == 2);
		assertEquals(BTDownloadState.LOADING, bt.getDownloadState());
		clearEvents();
		bt.stopDownload(BTDownloadType.CONTACTS);
		// Stopping saves the contacts received so far and marks the download FINISHED.
		awaitEvent(BTFunc.PB_DL_SAVED, 0);
		assertEquals(Arrays.asList("李小明", "张伟"), names(bt.getContactList()));
		assertEquals(BTDownloadState.FINISHED, bt.getDownloadState());
	}

	@Test
	public void phoneRefusingThePhonebookGivesTheRejectCode() {
		IBT bt = connected(start(), PHONE);
		await(() -> bt.getDownloadState() == BTDownloadState.FINISHED);
		service.phone(PHONE).refusesPhonebook = true;
		bt.startDownload(BTDownloadType.CONTACTS);
		// A refused download is reported by PB_DL_REJECT and returns the state to IDLE with a NULL
		// type.
		awaitEvent(BTFunc.PB_DL_REJECT, 0);
		assertEquals(BTDownloadState.IDLE, bt.getDownloadState());
		assertEquals(BTDownloadType.NULL, bt.getDownloadType());
	}
}
