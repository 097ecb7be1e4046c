// Stand-in for the Greystripe ad type; not the vendor's SDK.
package com.greystripe.sdk;

public interface GSAd {
}
