/*
 * Application class that only logs at creation; the constructor makes a main-looper Handler and
 * keeps no reference to it.
 */
package com.xiaomi.trustservice.env;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Slog;

public class App extends Application {
	private static String TAG = "TAG";

	public App() {
		new Handler(Looper.getMainLooper());
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		Slog.d(TAG, "Application");
	}
}
