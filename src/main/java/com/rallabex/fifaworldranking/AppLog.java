/*
 * Writes info-level messages to the Android log, all under one fixed app tag.
 */
package com.rallabex.fifaworldranking;

import android.util.Log;

public class AppLog {
	
	public static final String APP_TAG = "FIFA World Ranking";
	
	public static int logString(String message) {
		return Log.i(APP_TAG, message);
}
	

}
