/*
 * Stand-in (stubs/): the system's part of binding under Robolectric. Android would find the
 * head unit's Bluetooth service by its intents; Robolectric is told, for each of the six service
 * intents, the component and the binder that a bindService call connects to.
 */
package com.torvovel.bt.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.torvovel.bt.res.NfDef;

import java.util.Map;

public class StandInBinding {

    public static void bind(Application application, BtServiceStandIn service) {
        for (Map.Entry<String, IBinder> binder : service.binders().entrySet()) {
            Intent intent = new Intent(binder.getKey()).setPackage(NfDef.PACKAGE_NAME);
            // Android would report the resolved service class in the component, but here the class
            // name is just the intent action string.
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(NfDef.PACKAGE_NAME, binder.getKey()), binder.getValue());
        }
    }
}
