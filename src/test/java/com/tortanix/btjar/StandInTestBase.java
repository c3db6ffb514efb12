package com.tortanix.btjar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tortanix.btjar.main.AndContactsDb;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTFactory;
import com.tortanix.btjar.main.BTListener;
import com.tortanix.btjar.main.IBT;
import com.tortanix.btjar.nf.NForeBTFactory;
import com.torvovel.bt.aidl.NfPbapContact;
import com.torvovel.bt.service.BtServiceStandIn;
import com.torvovel.bt.service.StandInBinding;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The head-unit app's side: binds the library to the service stand-in and waits for its work. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
	protected static final String PHONE = "AA:BB:CC:00:00:01";
	protected static final String PHONE2 = "AA:BB:CC:00:00:02";

	protected Application app;
	protected BtServiceStandIn service;
	/**
	 * Each entry is {what, param} in arrival order; it is read and cleared under its own monitor
	 * because the listener may run off the test thread. clearEvents, restart, reboot and
	 * phoneReady all empty it.
	 */
	protected final List<int[]> events = new ArrayList<int[]>();
	/**
	 * One instance serves every start, so events from each new library instance land in the same
	 * list.
	 */
	protected final BTListener listener = new BTListener() {
		@Override
		public void onBTDataChange(int what, int param) {
			synchronized (events) {
				events.add(new int[] { what, param });
			}
		}
	};

	@Before
	public void bindStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		forgetTheLibrary();
		// Only @Before clears the contacts database singleton; restart and reboot call
		// forgetTheLibrary alone, so within one test the AndContactsDb instance outlives them.
		forget(AndContactsDb.class, "mSelf");
		service = new BtServiceStandIn(app, "wandboard", "00:11:22:33:44:55");
		StandInBinding.bind(app, service);
	}

	/** The library's two cached instances, which a new app process would not have. */
	private static void forgetTheLibrary() throws Exception {
		forget(BTFactory.class, "mSelf");
		forget(NForeBTFactory.class, "mNForeBTInstance");
	}

	/** Robolectric keeps static fields between tests: each test starts a new head unit. */
	private static void forget(Class<?> cls, String name) throws Exception {
		// getDeclaredField looks only at fields declared on cls itself, so a renamed or inherited
		// field throws NoSuchFieldException and the test fails in setup.
		Field self = cls.getDeclaredField(name);
		self.setAccessible(true);
		// A null receiver works only because the field is static; a static final field would make
		// set throw instead.
		self.set(null, null);
	}

	/** The head unit starts: the services connect, 1 s later the settings apply, 3 s later the profiles. */
	protected IBT start() {
		IBT bt = BTFactory.createBTMode(app, BTFactory.NF_BT);
		bt.registerBTListener(listener);
		// 4000 ms covers the 1 s and 3 s delays in the comment above; advance runs it as eight 500
		// ms steps.
		advance(4000);
		return bt;
	}

	/** The head-unit app ends and starts again with the same service. */
	protected IBT restart() throws Exception {
		service.clientsGone();
		forgetTheLibrary();
		clearEvents();
		return start();
	}

	/** The head unit is switched off and on: a new service, its adapter off, and a new app. */
	protected IBT reboot() throws Exception {
		service.clientsGone();
		service = new BtServiceStandIn(app, "wandboard", "00:11:22:33:44:55");
		StandInBinding.bind(app, service);
		forgetTheLibrary();
		clearEvents();
		return start();
	}

	/** A phone that holds contacts in its memory and on its SIM, and a call log of each type. */
	protected BtServiceStandIn.Phone phoneWithContacts(String address) {
		// substring(15) keeps the last two characters of the address: "AA:BB:CC:00:00:01" gives
		// the name "Phone 01".
		BtServiceStandIn.Phone phone = service.addPhone(address, "Phone " + address.substring(15));
		// The first number carries a space and a dash, while the call log below gives the same
		// digits bare, so the two match only if formatting is ignored.
		phone.contacts.add(new NfPbapContact("伟", "", "张", new String[] { "138 0013-8000", "010-1234567" }, null));
		phone.contacts.add(new NfPbapContact("小明", "", "李", new String[] { "13900001111" }, null));
		phone.contacts.add(new NfPbapContact("Tom", "", "", new String[] { "5550100" }, null));
		phone.simContacts.add(new NfPbapContact("芳", "", "王", new String[] { "13700002222" }, null));
		// The call logs are listed out of timestamp order, and one of them has an empty name.
		phone.callLogs.add(new BtServiceStandIn.CallLog("张伟", "13800138000", 7, "20260101T080000"));
		phone.callLogs.add(new BtServiceStandIn.CallLog("", "10086", 5, "20260103T090000"));
		phone.callLogs.add(new BtServiceStandIn.CallLog("李小明", "13900001111", 6, "20260102T100000"));
		return phone;
	}

	/** Connected to such a phone, its call logs and contacts fetched and saved when it connected. */
	protected IBT phoneReady() {
		phoneWithContacts(PHONE);
		IBT bt = connected(start(), PHONE);
		// Waits for the saved-phonebook event with param 0, then clears events so that the test
		// sees only what it triggers itself.
		awaitEvent(BTDef.BTFunc.PB_DL_SAVED, 0);
		clearEvents();
		return bt;
	}

	protected static BTDef.BTDeviceInfo device(Object info) {
		return (BTDef.BTDeviceInfo) info;
	}

	/** A list that the library hands out as an Object. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> list(Object list) {
		return (List<T>) list;
	}

	/** A phone in range, paired and connected through the library. */
	protected IBT connected(IBT bt, String address) {
		// Adds a phone only when none exists at that address, so a phone from phoneWithContacts
		// keeps its contacts.
		if (service.phone(address) == null) {
			service.addPhone(address, "Phone " + address.substring(15));
		}
		bt.searchDevices();
		await(() -> bt.getSearchedListTotal() > 0);
		// The loop keeps going after a match, so an address listed twice is paired twice. An
		// address never found pairs nothing, and the await below fails after 10 s.
		for (int i = 0; i < bt.getSearchedListTotal(); i++) {
			if (device(bt.getSearchedDevice(i)).getAddr().equals(address)) {
				bt.pairDevice(i);
			}
		}
		// a connection within 2 s of a disconnection waits for the rest of the 2 s
		advance(2000);
		await(() -> bt.getConnState() == BTDef.BTConnState.CONNECTED && bt.getA2dpState() == 2
				&& bt.getAvrcpState() == 2);
		return bt;
	}

	protected void advance(long millis) {
		// The time is split into steps of at most 500 ms, with a settle before and after each:
		// 1200 ms idles 500, 500, then 200. Zero millis runs nothing, not even a settle.
		for (long done = 0; done < millis; done += 500) {
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - done)));
			settle();
		}
	}

	/** Runs what the main and background loopers and the stand-in's binder thread have queued. */
	protected void settle() {
		for (int round = 0; round < 4; round++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			service.drain();
		}
	}

	protected void await(BooleanSupplier condition) {
		// The 10 s limit is wall-clock time, and settle never moves looper time, so a condition
		// that needs delayed messages only becomes true after an advance.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop; the message lists every recorded event as
				// what=param.
				fail("timed out; events: " + eventText());
			}
			settle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// what the change that met the condition went on to post
		settle();
	}

	protected boolean got(int what, int param) {
		// True if such an event was recorded at any point since the last clear, so awaitEvent
		// returns at once when a match is already in the list.
		return values(what).contains(param);
	}

	protected void awaitEvent(int what, int param) {
		await(() -> got(what, param));
	}

	/** The params of the events of one code, in order. */
	protected List<Integer> values(int what) {
		// Copies the matches under the lock so the caller can iterate the result without holding
		// it.
		List<Integer> values = new ArrayList<Integer>();
		synchronized (events) {
			for (int[] event : events) {
				if (event[0] == what) {
					values.add(event[1]);
				}
			}
		}
		return values;
	}

	protected void clearEvents() {
		synchronized (events) {
			events.clear();
		}
	}

	private String eventText() {
		StringBuilder text = new StringBuilder();
		synchronized (events) {
			for (int[] event : events) {
				text.append(event[0]).append('=').append(event[1]).append(' ');
			}
		}
		return text.toString();
	}
}
