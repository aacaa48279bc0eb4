/*
 * Static helpers that report device state and drive a few device features: vibration, external and
 * internal storage, a device identifier, phone model, carrier, network class and an exit dialog.
 * SetContext must run first, because it stores the shared context and the vibrator that most other
 * methods read. Vibration is gated by a flag that the enable and disable methods flip. The exit
 * method runs the billing library's exit dialog on the UI thread and passes the user's choice to
 * static callbacks on MofunPlanePay.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

import cn.cmgame.billing.api.GameInterface;

import com.mofun.pay.MofunPlanePay;

public class MofunSdk
{
    /**
     * Starts false, so MofunSdkVibrate does nothing until MofunSdkVibrateEnable is called.
     */
    private static boolean vibratorEnable = false;
    /**
     * Set by SetContext and null until then; every use checks for null first.
     */
    private static Vibrator vibrator = null;
    
    // ===========================================================
    // Constants
    // ===========================================================

    private final static int TYPE_NET_WORK_UNKNOWN = 0;
    /**
     * Codes returned by MofunSdkGetNetStatus, running from 0 for unknown to 5 for 4G.
     */
    private final static int TYPE_NET_WORK_DISABLED = 1;
    private final static int TYPE_NET_WORK_WIFI = 2;
    private final static int TYPE_NET_WORK_2G = 3;
    private final static int TYPE_NET_WORK_3G = 4;
    private final static int TYPE_NET_WORK_4G = 5;
    public static final String mTag = "Mofun SDK";
    // ===========================================================
    // Fields
    // ===========================================================

    static Context mContext = null;

    // ===========================================================
    // Methods
    // ===========================================================

    public static void SetContext(final Context context) {
        // Read later by the storage path, imei, carrier, network and exit methods. MofunSdkExit
        // casts it to Activity, so it must be an Activity for the exit dialog to work.
        mContext = context;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    
    public static void MofunSdkVibrateEnable() {
    	vibratorEnable = true;
    	Log.d("Mofun SDK:", "Vibrate Enable");
    }
    
    public static void MofunSdkVibrateDisable() {
    	if (vibrator != null) {
    		// Stops any vibration already running, so disabling takes effect at once rather than
    		// when the current duration ends.
    		vibrator.cancel();
    	}
	    
	    vibratorEnable = false;
    	Log.d("Mofun SDK:", "Vibrate Disable");
    }
    
    public static void MofunSdkVibrate(final int duration) {
    	if (vibratorEnable && vibrator != null) {
    		// The duration is in milliseconds; the int widens to the long that Vibrator.vibrate
    		// takes.
    		vibrator.vibrate(duration);
    	}
    }
    
	public static boolean MofunSdkGetSDCardExist() {
	    // Only MEDIA_MOUNTED counts as present, so storage mounted read-only reports false.
	    boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    if (sdCardExist) {
	    	Log.d("Mofun SDK:", "SDCard is Exist");
	    } else {
	    	Log.d("Mofun SDK:", "SDCard is not Exist");
        }
	    
	    return sdCardExist;
	}
	
	public static String MofunSdkGetSDCardPath() {
	    String path = "";
	    boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    if (sdCardExist && mContext != null) {
	    	// Gives the app's own directory on external storage, not the storage root. An
	    	// unmounted card and a missing context both return "".
	    	File sdDir = mContext.getExternalFilesDir(null);
	    	path = sdDir.getPath();
	    	Log.d("Mofun SDK:", "SDCard Path is " + sdDir.toString());
	    } else {
	    	Log.d("Mofun SDK:", "SDCard Not Exist");
	    	return "";
	    }
	    
	    return path;
	}
	
	// Free space on external storage, in MB
	public static int MofunSdkGetSDCardFreeSize() {
		int freeSize = 0;
		
	    boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    if(sdCardExist) {
	        File sdDir = Environment.getExternalStorageDirectory();
	        StatFs statfs = new StatFs(sdDir.getPath());
	        long BlockSize = statfs.getBlockSize();
	        long AvailBlocks = statfs.getAvailableBlocks();
	        // Float division, then truncation by the cast. For example, 262144 available blocks of
	        // 4096 bytes is 1073741824 bytes, and dividing by 1048576 gives 1024 MB. Unmounted
	        // storage leaves the result at 0.
	        freeSize =  (int) (AvailBlocks * BlockSize/(1024 * 1024f));
	    }
	    
	    return freeSize;
	}
	
	// Free space on internal storage, in MB
	public static int MofunSdkGetRomFreeSize() {
		File path = Environment.getDataDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		// Same block arithmetic as the external case, applied to the data partition with no mount
		// check.
		return (int)(blockSize * availableBlocks/(1024 * 1024f));
	}
    
    public static String MofunSdkGetImei() {
        String imei = "mofunbaozou2015";

        // A device id refused for lack of permission goes to the fallbacks below; any other exception,
        // such as from a missing context, leaves imei at its last assigned value.
        try {
            // A null mContext throws here. The outer catch swallows it and the first fallback
            // string is returned unchanged.
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // getDeviceId can also return null when no id is available, which sends the code
                // to the same fallbacks as a refused permission.
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
            
            if (null == imei) {
	            // Tries fallbacks in order: SERIAL followed by ID when both are non-empty, for
	            // example "abc" and "xyz" giving "abcxyz"; then ID alone; then SERIAL alone; then
	            // a fixed string.
	            if( ! (Build.SERIAL.isEmpty() || Build.ID.isEmpty()) ) {
	            	Log.d(mTag, "MofunSdkGetImei Build.ID = " + Build.ID);
	            	Log.d(mTag, "MofunSdkGetImei Build.SERIAL = " + Build.SERIAL);
	            	imei = Build.SERIAL + Build.ID;
	    		} else if(! Build.ID.isEmpty()) {
	            	Log.d(mTag, "MofunSdkGetImei Build.ID = " + Build.ID);
	    			imei = Build.ID;
	    		} else if(! Build.SERIAL.isEmpty()) {
	            	Log.d(mTag, "MofunSdkGetImei Build.SERIAL = " + Build.SERIAL);
	    			imei = Build.SERIAL;
	    		} else {
	            	imei = "mofunimei2015";
	            }
            }

        	Log.d(mTag, "MofunSdkGetImei imei = " + imei);
        } catch (Exception e) {
        }
	    
	    return imei;
	}
	
    public static String MofunSdkGetPhoneModel() {
    	return android.os.Build.MODEL;
    }
    
    public static String MofunSdkGetProvidersName() {  
        String ProvidersName = "unknown";
        
        // Needs SetContext to have run. Any SIM state other than READY leaves the result
        // "unknown".
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()){
            String IMSI;
            try {
                // The subscriber id is preferred. When it is refused or null, the SIM operator
                // code is tested against the same prefixes instead.
                IMSI = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                IMSI = null;
            }
            System.out.println(IMSI); 
            if(IMSI == null) {
                String ope = telephonyManager.getSimOperator();
                if(ope.startsWith("46000") || ope.startsWith("46002") || ope.startsWith("46007")) {
                    ProvidersName = "yidong";
                } else if(ope.startsWith("46001")){
                	ProvidersName = "liantong";
                } else if(ope.startsWith("46003")){
                	ProvidersName = "dianxin";
                }
            }else{
		        // The prefixes are checked in order, and an id matching none of them leaves
		        // "unknown".
		        if(IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
		        	ProvidersName = "yidong";
		        } else if(IMSI.startsWith("46001")){
		        	ProvidersName = "liantong";
		        } else if(IMSI.startsWith("46003")){
		        	ProvidersName = "dianxin";
		        } 
            }
        }
        
        return ProvidersName;
    } 
	
	/**
	 * Returns 0 with no context or on an exception, 1 with no usable active network, and 2 on
	 * wifi; mobile connections return 3, 4 or 5 for 2G, 3G or 4G, and 0 for other subtypes.
	 */
	public static int MofunSdkGetNetStatus() {
		int ret = TYPE_NET_WORK_UNKNOWN;
		
		if (mContext == null) {
			return ret;
		}
		
		try {
			ConnectivityManager connectivityManager =(ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			// A missing or unavailable active network gives the disabled code. Connected networks
			// that are neither wifi nor mobile keep the unknown code.
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				int nType = netWorkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					ret = TYPE_NET_WORK_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					int nSubType = netWorkInfo.getSubtype();
					// mobile subtypes give 2G, 3G or 4G; others stay unknown
					switch (nSubType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						ret = TYPE_NET_WORK_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						ret = TYPE_NET_WORK_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						ret = TYPE_NET_WORK_4G;
						break;
					default:
						break;
					}
				}
					
			} else {
				ret = TYPE_NET_WORK_DISABLED;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public static void MofunSdkExit() {
		// The cast happens before the null check, and a null context simply casts to null, so the
		// method returns without showing anything.
		Activity act = (Activity)mContext;
		if (act == null) {
			return;
		}
		
		// Posts the dialog to the UI thread whatever thread calls this, so the method returns
		// before the user has chosen.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The callbacks report the user's choice back through MofunPlanePay: confirming
				// calls the exit callback and cancelling calls the cancel callback.
				GameInterface.exit(mContext, new GameInterface.GameExitCallback() {
					@Override
					public void onConfirmExit() {
						MofunPlanePay.nativeMofunGameExitCallback();
					}
					
					@Override
					public void onCancelExit() {
						MofunPlanePay.nativeMofunGameCancelCallback();
					}
				});
			}
		});
	}
}
