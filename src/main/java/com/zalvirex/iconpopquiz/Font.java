package com.zalvirex.iconpopquiz;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The game's typefaces, loaded once from assets/fonts.
 */
public class Font {
	static Typeface MachineScript, DINProBold, DINMedium, DINBlack;

	static void init(Context context) {
		MachineScript = Typeface.createFromAsset(context.getAssets(), "fonts/MachineScript.ttf");
		DINProBold = Typeface.createFromAsset(context.getAssets(), "fonts/DINProBold.ttf");
		DINMedium = Typeface.createFromAsset(context.getAssets(), "fonts/DINMedium.ttf");
		DINBlack = Typeface.createFromAsset(context.getAssets(), "fonts/DINBlack.ttf");
	}
}
