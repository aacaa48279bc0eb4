/*
 * Asserts MofunSdk's static results against Robolectric fakes. setUp gives every test a fresh
 * activity through SetContext and keeps the telephony shadow, which several tests change between
 * calls. Each test sets one kind of shadow state (vibrator, storage, Build fields, SIM, network)
 * and checks the returned value. The exit test learns which native callback fired from the lines
 * ShadowMofunPlanePay logs under tag MofunPlanePay.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MofunSdkTest {
    private Activity activity;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MofunSdk.SetContext(activity);
        telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void vibratesOnlyWhileEnabled() {
        org.robolectric.shadows.ShadowVibrator vibrator =
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Before MofunSdkVibrateEnable is called, vibrating does nothing.
        MofunSdk.MofunSdkVibrate(100);
        assertFalse(vibrator.isVibrating());

        MofunSdk.MofunSdkVibrateEnable();
        MofunSdk.MofunSdkVibrate(100);
        assertTrue(vibrator.isVibrating());
        assertEquals(100, vibrator.getMilliseconds());

        MofunSdk.MofunSdkVibrateDisable();
        // Disabling also cancels a vibration in progress.
        assertTrue(vibrator.isCancelled());
        // After disabling, this 200 ms request leaves getMilliseconds at the earlier 100, so it
        // never reached the vibrator.
        MofunSdk.MofunSdkVibrate(200);
        assertFalse(vibrator.isVibrating());
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void mountedStorageGivesPathAndFreeMegabytes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The asserted sizes imply 4096-byte blocks: 262144 × 4096 bytes is 1024 MB, and 131072
        // blocks give 512 MB for internal storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 262144, 262144);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 300000, 131072, 131072);

        assertTrue(MofunSdk.MofunSdkGetSDCardExist());
        // The path is the app's own external files directory, not the storage root.
        assertEquals(activity.getExternalFilesDir(null).getPath(), MofunSdk.MofunSdkGetSDCardPath());
        assertEquals(1024, MofunSdk.MofunSdkGetSDCardFreeSize());
        assertEquals(512, MofunSdk.MofunSdkGetRomFreeSize());
    }

    @Test
    public void unmountedStorageGivesNothing() {
        // With storage removed, all three queries fall back: false, an empty path and 0 MB.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(MofunSdk.MofunSdkGetSDCardExist());
        assertEquals("", MofunSdk.MofunSdkGetSDCardPath());
        assertEquals(0, MofunSdk.MofunSdkGetSDCardFreeSize());
    }

    @Test
    public void imeiIsDeviceIdElseBuildFallbacks() {
        telephony.setDeviceId("860000000000001");
        assertEquals("860000000000001", MofunSdk.MofunSdkGetImei());

        // With no device ID, the result joins Build.SERIAL and Build.ID, dropping whichever is
        // empty, and gives the fixed string when both are empty.
        telephony.setDeviceId(null);
        setSerial("SER");
        ShadowBuild.setId("BID");
        assertEquals("SERBID", MofunSdk.MofunSdkGetImei());
        setSerial("");
        assertEquals("BID", MofunSdk.MofunSdkGetImei());
        setSerial("SER");
        ShadowBuild.setId("");
        assertEquals("SER", MofunSdk.MofunSdkGetImei());
        setSerial("");
        assertEquals("mofunimei2015", MofunSdk.MofunSdkGetImei());

        ShadowBuild.setId("BID");
        // With the permission denied, the Build fallback still applies; SERIAL is still empty, so
        // only BID is returned.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("BID", MofunSdk.MofunSdkGetImei());
    }

    @Test
    public void phoneModelIsBuildModel() {
        ShadowBuild.setModel("MI 2S");
        assertEquals("MI 2S", MofunSdk.MofunSdkGetPhoneModel());
    }

    @Test
    public void providerComesFromImsiElseSimOperator() {
        // The provider comes from the first five IMSI digits: 46002 gives yidong, 46001 liantong,
        // 46003 dianxin, and anything else unknown.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSubscriberId("460020123456789");
        assertEquals("yidong", MofunSdk.MofunSdkGetProvidersName());
        telephony.setSubscriberId("460010123456789");
        assertEquals("liantong", MofunSdk.MofunSdkGetProvidersName());
        telephony.setSubscriberId("460030123456789");
        assertEquals("dianxin", MofunSdk.MofunSdkGetProvidersName());
        telephony.setSubscriberId("310260123456789");
        assertEquals("unknown", MofunSdk.MofunSdkGetProvidersName());

        // Without an IMSI, the SIM operator code is used in its place.
        telephony.setSubscriberId(null);
        telephony.setSimOperator("46003");
        assertEquals("dianxin", MofunSdk.MofunSdkGetProvidersName());
        telephony.setSubscriberId("460010123456789");
        // With the permission denied, the IMSI's 46001 is ignored and the operator's 46003 still
        // gives dianxin.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("dianxin", MofunSdk.MofunSdkGetProvidersName());

        // An absent SIM gives unknown whatever the IMSI or operator say.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("unknown", MofunSdk.MofunSdkGetProvidersName());
    }

    @Test
    public void netStatusFollowsActiveNetwork() {
        org.robolectric.shadows.ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(2, MofunSdk.MofunSdkGetNetStatus());

        // Pairs of mobile subtype and expected status: EDGE 3, HSPA 4, LTE 5, and NR 0; Wi-Fi gave
        // 2 above.
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 3}, {TelephonyManager.NETWORK_TYPE_HSPA, 4},
                {TelephonyManager.NETWORK_TYPE_LTE, 5}, {TelephonyManager.NETWORK_TYPE_NR, 0}};
        for (int[] subType : mobile) {
            connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, subType[0]));
            assertEquals(subType[1], MofunSdk.MofunSdkGetNetStatus());
        }

        // No active network gives 1, while a cleared mContext gives 0.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(1, MofunSdk.MofunSdkGetNetStatus());

        MofunSdk.mContext = null;
        assertEquals(0, MofunSdk.MofunSdkGetNetStatus());
    }

    @Test
    public void exitConfirmAndCancelReachTheirCallbacks() {
        assertEquals("nativeMofunGameExitCallback", answerExit(AlertDialog.BUTTON_POSITIVE));
        assertEquals("nativeMofunGameCancelCallback", answerExit(AlertDialog.BUTTON_NEGATIVE));
    }

    /**
     * Build.SERIAL is a static final field, so it is set by reflection, while ShadowBuild sets ID
     * and model.
     */
    private static void setSerial(String serial) {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
    }

    /**
     * Builds a connected, available NetworkInfo; subType only matters for TYPE_MOBILE in these
     * asserts.
     */
    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    /**
     * Clears the log first so get(0) is this call's callback, then idles the main looper once for
     * the dialog and once for the click handler.
     */
    private static String answerExit(int button) {
        ShadowLog.clear();
        MofunSdk.MofunSdkExit();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("MofunPlanePay").get(0).msg;
    }
}
