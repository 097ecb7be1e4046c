// Stand-in for the GCM client helper, written from the app's calls; not Google's library.
// Registration is recorded in the app's SharedPreferences; nothing is sent to a server.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String PREFS = "gcm_stand_in";
	static final String KEY_REG_ID = "registrationId";

	private GCMRegistrar() {
	}

	/** Every device passes. */
	public static void checkDevice(Context context) {
	}

	/** Every manifest passes. */
	public static void checkManifest(Context context) {
	}

	/** "" until register() has run, then the recorded id. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** Records "stand-in-" followed by the first sender id. */
	public static void register(Context context, String... senderIds) {
		String sender = senderIds != null && senderIds.length > 0 ? senderIds[0] : "";
		// Stored at once here, whereas the GCM library delivers the id later and asynchronously.
		prefs(context).edit().putString(KEY_REG_ID, "stand-in-" + sender).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
