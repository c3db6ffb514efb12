/*
 * Runs the head-unit flow once from start to finish. A phone is placed in range, and the Bluetooth
 * module is created and switched on. A search finds the phone, and pairing it leads to a
 * connection. The paired list is then printed, and the listener echoes every event along the way.
 */
package com.tortanix.btjar;

import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTFactory;
import com.tortanix.btjar.main.IBT;

import org.junit.Test;

/**
 * The head-unit app in short, against the service stand-in (not part of the suite):
 * mvn -B test -Dtest=BTExample
 */
public class BTExample extends StandInTestBase {

	@Test
	public void run() {
		// a phone in range of the head unit
		service.addPhone(PHONE, "Zhang's phone");

		IBT bt = BTFactory.createBTMode(app, BTFactory.NF_BT);
		bt.registerBTListener((what, param) -> System.out.println("event " + what + " = " + param));
		advance(4000);

		bt.openBT();
		System.out.println("Bluetooth on: " + bt.isBTEnable());

		bt.searchDevices();
		// Both conditions are needed: the search state returns to IDLE only at the end, and
		// pairDevice(0) needs at least one entry in the searched list.
		await(() -> bt.getSearchState() == BTDef.BTSearchState.IDLE && bt.getSearchedListTotal() > 0);
		System.out.println("found: " + device(bt.getSearchedDevice(0)).getName());

		bt.pairDevice(0);
		await(() -> bt.getConnState() == BTDef.BTConnState.CONNECTED);

		for (int i = 0; i < bt.getPairedListTotal(); i++) {
			BTDef.BTDeviceInfo device = device(bt.getPairedDevice(i));
			System.out.println("paired: " + device.getName() + " " + device.getAddr() + " state "
					+ device.getDeviceState() + " since " + device.getDateTime());
		}
		System.out.println("connection state: " + bt.getConnState() + " (2: connected) to "
				+ bt.getConnectedDeviceAddr());
	}
}
