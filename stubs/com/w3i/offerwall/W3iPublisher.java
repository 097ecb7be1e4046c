// Stand-in for the W3i offer wall publisher, written from the app's calls; not the vendor's SDK.
package com.w3i.offerwall;

import android.content.Context;

public class W3iPublisher {

	public W3iPublisher(Context context, ApplicationInputs inputs) {
	}

	/** Opens nothing. */
	public void showOfferWall() {
	}
}
