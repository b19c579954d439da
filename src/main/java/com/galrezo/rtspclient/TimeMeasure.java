/*
 * Logs the wall-clock milliseconds between start() and end(), prefixed with the caller's message.
 */
package com.galrezo.rtspclient;

import android.util.Log;

public class TimeMeasure {
	
	long startTime = 0;
	String TAG = "UniqTV-NativePlayer";
	
	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void end(String message) {
		long endTime = System.currentTimeMillis();
		Log.d(TAG, message+": "+ (endTime-startTime) + " ms");
	}

}
