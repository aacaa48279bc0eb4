// Stand-in for the game's C++ side: a Robolectric shadow that logs each native callback it receives.
package com.mofun.pay;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MofunPlanePay.class)
public class ShadowMofunPlanePay
{
    /**
     * Replaces the JNI call with a log line the tests read.
     */
    @Implementation
    public static void nativeMofunGameExitCallback() {
        Log.d("MofunPlanePay", "nativeMofunGameExitCallback");
    }

    @Implementation
    public static void nativeMofunGameCancelCallback() {
        Log.d("MofunPlanePay", "nativeMofunGameCancelCallback");
    }
}
