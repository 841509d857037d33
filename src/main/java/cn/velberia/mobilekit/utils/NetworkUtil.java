/*
 * Answers two connectivity questions using ConnectivityManager: whether any network is connected,
 * and whether Wi-Fi is available.
 */
package cn.velberia.mobilekit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /**
     * Returns true at the first network whose state is CONNECTED. A missing manager, a null array
     * or no connected entry all give false.
     */
    public static boolean isNetworkConnected(Context context) {  
        boolean bConnected= false;  
          
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(   
           Context.CONNECTIVITY_SERVICE);  
          
        if (conn != null) {  
            NetworkInfo[] info = conn.getAllNetworkInfo();  
              
            if (info != null) {  
                for (int i = 0; i < info.length; i++) {  
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                        bConnected  = true;  
                        break;  
                    }  
                }  
            }           
        }       
          
        return bConnected;  
    }
	    
	/**
	 * A null context, or a device that reports no Wi-Fi network info, gives false instead of an
	 * exception.
	 */
	public static boolean isWifiAvailable(Context context)
		  {
		    boolean bool;
		    if (context != null)
		    {
		      // isAvailable means Wi-Fi is possible, which is not the same as connected.
		      NetworkInfo localNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		      if (localNetworkInfo == null)
		        bool = false;
		      else
		        bool = localNetworkInfo.isAvailable();
		    }
		    else
		    {
		      bool = false;
		    }
		    return bool;
	  }
}
