/*
 * Covers device handling through IBT: searching, pairing, connecting and reconnecting, the paired
 * and searched lists, per-profile connection, phone battery and signal, and reset. Phones are
 * added to the service with addPhone. connected(...) returns the same IBT, so calls can be chained
 * to connect one phone after another and start a test with one or two paired phones. Connection
 * and list changes arrive asynchronously, so each check first waits on a getter or an event.
 */
package com.tortanix.btjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortanix.btjar.main.BTDef.BTConnState;
import com.tortanix.btjar.main.BTDef.BTDeviceState;
import com.tortanix.btjar.main.BTDef.BTFunc;
import com.tortanix.btjar.main.BTDef.BTPairState;
import com.tortanix.btjar.main.BTDef.BTSearchState;
import com.tortanix.btjar.main.IBT;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DevicesTest extends StandInTestBase {

	@Test
	public void searchFindsTheDevicesInRange() {
		IBT bt = start();
		service.addPhone(PHONE, "Phone A");
		service.addPhone(PHONE2, "Phone B");
		// A phone marked out of range is never found, so the search below lists two devices.
		service.addPhone("AA:BB:CC:00:00:03", "Far away").inRange = false;
		clearEvents();
		bt.searchDevices();
		awaitEvent(BTFunc.SEARCH_STATE, BTSearchState.IDLE);
		assertEquals(Arrays.asList(BTSearchState.SEARCHING, BTSearchState.IDLE), values(BTFunc.SEARCH_STATE));
		assertEquals(BTSearchState.IDLE, bt.getSearchState());
		awaitEvent(BTFunc.FOUND_DEVICE, 0);
		assertEquals(2, bt.getSearchedListTotal());
		assertEquals("Phone A", device(bt.getSearchedDevice(0)).getName());
		assertEquals(PHONE2, device(bt.getSearchedDevice(1)).getAddr());
		assertEquals(BTDeviceState.UNPAIR, device(bt.getSearchedDevice(1)).getDeviceState());
		assertNull(bt.getSearchedDevice(2));
	}

	@Test
	public void searchedListLeavesOutPairedDevicesAndStopsAt15() {
		IBT bt = connected(start(), PHONE);
		service.addPhone(PHONE2, "Phone B");
		for (int i = 10; i < 30; i++) {
			service.addPhone("AA:BB:CC:00:00:" + i, "Phone " + i);
		}
		bt.searchDevices();
		await(() -> bt.getSearchState() == BTSearchState.IDLE && bt.getSearchedListTotal() > 0);
		// The connected phone is already paired and is left out. With the second phone and twenty
		// more ending 10 to 29, 21 devices qualify; the list stops at 15, so the second phone is
		// followed by endings 10 to 23, and index 14 ends in 23.
		assertEquals(15, bt.getSearchedListTotal());
		assertEquals(PHONE2, device(bt.getSearchedDevice(0)).getAddr());
		assertEquals("AA:BB:CC:00:00:23", device(bt.getSearchedDevice(14)).getAddr());
	}

	@Test
	public void pairingGivesTheKeyAndMovesTheDeviceToThePairedList() {
		IBT bt = start();
		service.addPhone(PHONE, "Phone A");
		bt.searchDevices();
		await(() -> bt.getSearchedListTotal() == 1);
		clearEvents();
		bt.pairDevice(0);
		await(() -> bt.getPairedListTotal() == 1 && !values(BTFunc.PAIRING_KEY).isEmpty());
		assertEquals(Arrays.asList(BTPairState.PAIRING, BTPairState.PAIRED), values(BTFunc.PAIR_STATE));
		assertEquals(BTPairState.PAIRED, bt.getPairState());
		// The PAIRING_KEY event carries the key as a number, and getPairingKey() returns it
		// zero-padded to six digits, e.g. 42 gives 000042.
		assertEquals(String.format("%06d", values(BTFunc.PAIRING_KEY).get(0)), bt.getPairingKey());
		assertTrue(bt.getPairingKey().matches("\\d{6}"));
		assertTrue(service.isBonded(PHONE));
		assertEquals(PHONE, device(bt.getPairedDevice(0)).getAddr());
		assertTrue(device(bt.getPairedDevice(0)).getDateTime().matches("\\d{14}"));
		// A paired device leaves the searched list, which is now empty because its only entry was
		// paired.
		assertEquals(0, bt.getSearchedListTotal());
	}

	@Test
	public void connectionIsMadeKeptAndMadeAgainAtTheNextStart() throws Exception {
		IBT bt = connected(start(), PHONE);
		assertEquals(2, bt.getHfpState());
		assertEquals(PHONE, bt.getConnectedDeviceAddr());
		assertEquals(BTDeviceState.CONNECTED, device(bt.getPairedDevice(0)).getDeviceState());
		// A connection turns auto-connect on, which the restart at the end of this test relies on.
		assertTrue(bt.getAutoConnect());

		bt.disconnectDevice();
		await(() -> bt.getConnState() == BTConnState.DISCONNECTED);
		assertEquals(BTDeviceState.PAIRED, device(bt.getPairedDevice(0)).getDeviceState());
		clearEvents();
		bt.connectDevice(0);
		advance(2000);
		await(() -> bt.getConnState() == BTConnState.CONNECTED);
		assertEquals(Arrays.asList(BTConnState.CONNECTING, BTConnState.CONNECTED), values(BTFunc.CONN_STATE));

		bt.disconnectDevice();
		await(() -> bt.getConnState() == BTConnState.DISCONNECTED);
		bt.connectLastDevice();
		advance(2000);
		await(() -> bt.getConnState() == BTConnState.CONNECTED);

		bt.disconnectDevice();
		await(() -> bt.getConnState() == BTConnState.DISCONNECTED);
		// A new IBT instance reconnects the last device on its own within three seconds of
		// starting, with no connect call.
		IBT next = restart();
		advance(3000);
		await(() -> next.getConnState() == BTConnState.CONNECTED);
		assertEquals(PHONE, next.getConnectedDeviceAddr());
	}

	@Test
	public void connectedDeviceMovesToTheTopOfThePairedList() {
		IBT bt = connected(connected(start(), PHONE), PHONE2);
		assertEquals(PHONE2, device(bt.getPairedDevice(0)).getAddr());
		bt.disconnectDevice();
		await(() -> bt.getConnState() == BTConnState.DISCONNECTED);
		advance(2000);
		// After the disconnect the order of the two entries is not pinned, so the older phone's
		// index is looked up before reconnecting it.
		int older = PHONE.equals(device(bt.getPairedDevice(0)).getAddr()) ? 0 : 1;
		bt.connectDevice(older);
		await(() -> device(bt.getPairedDevice(0)).getDeviceState() == BTDeviceState.CONNECTED
				&& PHONE.equals(device(bt.getPairedDevice(0)).getAddr()));
		// Connecting moves the device to the top of the paired list, and the other entry falls
		// back to PAIRED.
		assertEquals(BTDeviceState.PAIRED, device(bt.getPairedDevice(1)).getDeviceState());
	}

	@Test
	public void pairedDevicesAreListedAndDeleted() {
		IBT bt = connected(connected(start(), PHONE), PHONE2);
		assertEquals(2, bt.getPairedListTotal());
		assertEquals(PHONE2, device(bt.getPairedDevice(0)).getAddr());
		assertEquals(PHONE, device(bt.getPairedDevice(1)).getAddr());
		assertNull(bt.getPairedDevice(2));
		// Deleting the second, unconnected entry removes its bond but keeps the current connection
		// and auto-connect.
		bt.deletePairedDevice(1);
		await(() -> bt.getPairedListTotal() == 1);
		assertFalse(service.isBonded(PHONE));
		assertEquals(PHONE2, device(bt.getPairedDevice(0)).getAddr());
		assertEquals(BTConnState.CONNECTED, bt.getConnState());
		assertTrue(bt.getAutoConnect());
	}

	@Test
	public void deletingTheConnectedFirstDeviceTurnsAutoConnectOff() {
		IBT bt = connected(start(), PHONE);
		// Deleting the connected device at the top of the list disconnects it and switches
		// auto-connect off.
		bt.deletePairedDevice(0);
		await(() -> bt.getPairedListTotal() == 0 && bt.getConnState() == BTConnState.DISCONNECTED);
		assertFalse(bt.getAutoConnect());
		assertFalse(service.isBonded(PHONE));
	}

	@Test
	public void phoneProfileAloneIsDisconnectedAndConnected() {
		IBT bt = connected(start(), PHONE);
		bt.disConnectHfp();
		// Dropping HFP alone makes the overall connection state DISCONNECTED even though A2DP
		// stays at state 2, so getConnState follows the phone profile.
		await(() -> bt.getHfpState() == 0 && bt.getConnState() == BTConnState.DISCONNECTED);
		assertEquals(2, bt.getA2dpState());
		bt.connectHfp();
		await(() -> bt.getHfpState() == 2 && bt.getConnState() == BTConnState.CONNECTED);
	}

	@Test
	public void phoneReportsBatteryAndSignal() {
		IBT bt = connected(start(), PHONE);
		awaitEvent(BTFunc.BATTERY, 3);
		awaitEvent(BTFunc.SIGNAL, 4);
		assertEquals(3, bt.getBattery());
		// Battery and signal both range from 0 to 5, and later changes on the phone arrive as
		// BATTERY and SIGNAL events.
		assertEquals(5, bt.getBatteryMax());
		assertEquals(0, bt.getBatteryMin());
		assertEquals(4, bt.getSignal());
		assertEquals(5, bt.getSignalMax());
		assertEquals(0, bt.getSignalMin());
		service.setBattery(1);
		service.setSignal(2);
		awaitEvent(BTFunc.BATTERY, 1);
		awaitEvent(BTFunc.SIGNAL, 2);
		assertEquals(1, bt.getBattery());
		assertEquals(2, bt.getSignal());
	}

	@Test
	public void resetForgetsEverything() {
		IBT bt = connected(connected(start(), PHONE), PHONE2);
		bt.setBTName("MyCar");
		bt.reset();
		await(() -> bt.getPairedListTotal() == 0 && bt.getConnState() == BTConnState.DISCONNECTED);
		assertFalse(service.isBonded(PHONE));
		assertFalse(service.isBonded(PHONE2));
		// reset() also puts a changed Bluetooth name back to its default and empties the contact
		// and record lists.
		assertEquals("GEELY_BT", bt.getBTName());
		assertTrue(((List<?>) bt.getContactList()).isEmpty());
		assertTrue(((List<?>) bt.getRecordList()).isEmpty());
		advance(2000);
		bt.connectLastDevice();
		advance(2000);
		// After reset there is no last device, so connectLastDevice() leaves the unit
		// disconnected.
		assertEquals(BTConnState.DISCONNECTED, bt.getConnState());
	}
}
