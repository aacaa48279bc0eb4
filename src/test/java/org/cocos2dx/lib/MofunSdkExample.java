/*
 * Sets up a Robolectric activity with mounted external storage, fixed free-block counts, a
 * connected Wi-Fi network and a ready SIM, then passes it to MofunSdk.SetContext before any other
 * MofunSdk call. Each result is printed rather than asserted, so the run only shows what MofunSdk
 * returns. It ends on the exit dialog, confirming exit and printing the first message the
 * MofunPlanePay shadow logged.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

// Plays the game's part on a Robolectric device: run with mvn -q test -Dtest=MofunSdkExample
@RunWith(RobolectricTestRunner.class)
public class MofunSdkExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are total, free and available blocks; by the ratio MofunSdkTest asserts
        // (262144 blocks per 1024 MB), 500000 available blocks come to about 1953 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // The provider lookup uses the subscriber ID only while the SIM is ready; MofunSdkTest
        // gets unknown with the SIM absent.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSubscriberId("460001234567890");

        MofunSdk.SetContext(activity);
        MofunSdk.MofunSdkVibrateEnable();
        MofunSdk.MofunSdkVibrate(300);
        System.out.println("vibrating 300 ms: " + shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
        MofunSdk.MofunSdkVibrateDisable();
        System.out.println("SD card exists: " + MofunSdk.MofunSdkGetSDCardExist());
        System.out.println("SD card path: " + MofunSdk.MofunSdkGetSDCardPath());
        System.out.println("SD card free MB: " + MofunSdk.MofunSdkGetSDCardFreeSize());
        System.out.println("ROM free MB: " + MofunSdk.MofunSdkGetRomFreeSize());
        System.out.println("IMEI: " + MofunSdk.MofunSdkGetImei());
        System.out.println("phone model: " + MofunSdk.MofunSdkGetPhoneModel());
        System.out.println("provider: " + MofunSdk.MofunSdkGetProvidersName());
        System.out.println("net status: " + MofunSdk.MofunSdkGetNetStatus());

        MofunSdk.MofunSdkExit();
        // Drains the main looper so work queued by MofunSdkExit has run before the latest dialog
        // is fetched; the second idle does the same for the click.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws if nothing was logged under that tag, so this line fails when neither
        // native callback ran.
        System.out.println("game received: " + ShadowLog.getLogsForTag("MofunPlanePay").get(0).msg);
    }
}
