/*
 * Declares two bodiless static native methods and keeps no Java state.
 */
package com.mofun.pay;

public class MofunPlanePay
{
    // Bodies live in the game's C++ code, reached through JNI.
    public static native void nativeMofunGameExitCallback();
    public static native void nativeMofunGameCancelCallback();
}
