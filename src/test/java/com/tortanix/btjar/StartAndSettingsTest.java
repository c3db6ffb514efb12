package com.tortanix.btjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortanix.btjar.main.BTDef.BTFunc;
import com.tortanix.btjar.main.BTDef.BTOnOffState;
import com.tortanix.btjar.main.BTFactory;
import com.tortanix.btjar.main.IBT;
import com.tortanix.btjar.nf.NForeBTFactory;

import org.junit.Test;

import java.util.Arrays;

public class StartAndSettingsTest extends StandInTestBase {

	@Test
	public void startBindsTheServicesAndTurnsBluetoothOn() {
		// Before any start, ATC_BT gives null and nothing is cached; after start, BC_BT and
		// NForeBTFactory return the same object that NF_BT created.
		assertNull(BTFactory.createBTMode(app, BTFactory.ATC_BT));
		assertNull(BTFactory.getInstance());
		IBT bt = start();
		assertSame(bt, BTFactory.getInstance());
		assertSame(bt, BTFactory.createBTMode(app, BTFactory.BC_BT));
		assertSame(bt, NForeBTFactory.getInstance(app));
		assertTrue(bt.isBTEnable());
		assertEquals(BTOnOffState.ON, bt.getOnOffState());
		// Nothing cleared events after start, so they still hold the OPENING then ON reported
		// while starting.
		assertEquals(Arrays.asList(BTOnOffState.OPENING, BTOnOffState.ON), values(BTFunc.ON_OFF));
		assertTrue(service.isAutoConnectMode());
	}

	@Test
	public void powerIsSwitchedAndTheChoiceAppliedAtTheNextStart() throws Exception {
		IBT bt = start();
		clearEvents();
		assertTrue(bt.closeBT());
		awaitEvent(BTFunc.ON_OFF, BTOnOffState.OFF);
		assertEquals(Arrays.asList(BTOnOffState.CLOSING, BTOnOffState.OFF), values(BTFunc.ON_OFF));
		assertFalse(bt.isBTEnable());
		assertEquals(BTOnOffState.OFF, bt.getOnOffState());

		bt = reboot();
		assertFalse(bt.isBTEnable());
		assertTrue(values(BTFunc.ON_OFF).isEmpty());
		assertTrue(bt.openBT());
		awaitEvent(BTFunc.ON_OFF, BTOnOffState.ON);
		assertTrue(bt.isBTEnable());

		bt = reboot();
		// This time the saved choice is on, so the library turns on the fresh, switched-off
		// adapter by itself.
		assertTrue(bt.isBTEnable());
		// the app starts again while the adapter stays on
		bt = restart();
		assertEquals(BTOnOffState.ON, bt.getOnOffState());
	}

	@Test
	public void localSettingsAreSetAndKeptAcrossStarts() throws Exception {
		IBT bt = start();
		// the adapter's factory name gives way to the default
		assertEquals("GEELY_BT", bt.getBTName());
		assertEquals("00:11:22:33:44:55", bt.getBTAddress());
		assertEquals("stand-in 1.0", bt.getBtVersion());
		assertEquals("0000", bt.getPin());
		assertTrue(bt.getDiscoverable());
		assertFalse(bt.getAutoConnect());
		assertFalse(bt.getAutoAnswer());

		bt.setBTName("MyCar");
		bt.setPin("1234");
		bt.setDiscoverable(false);
		bt.setAutoConnect(true);
		bt.setAutoAnswer(true);
		assertEquals("MyCar", bt.getBTName());
		assertFalse(bt.getDiscoverable());
		assertFalse(service.isDiscoverable());

		bt = restart();
		// forgetTheLibrary cleared the cached instances, so these values come back from storage
		// that a new library instance reads, not from the old object.
		assertEquals("MyCar", bt.getBTName());
		assertEquals("1234", bt.getPin());
		assertTrue(bt.getAutoConnect());
		assertTrue(bt.getAutoAnswer());
	}
}
