// Stand-in for the GREE platform entry point, written from the app's calls; not the vendor's SDK.
package net.gree.asdk.api;

import android.content.Context;

import java.util.Map;

public class GreePlatform {

	private GreePlatform() {
	}

	public static void initialize(Context context, int configResId, Map<String, Object> options) {
	}
}
