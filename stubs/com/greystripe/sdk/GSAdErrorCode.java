// Stand-in for the Greystripe error codes; not the vendor's SDK.
package com.greystripe.sdk;

public enum GSAdErrorCode {
	NO_AD,
	NETWORK_ERROR
}
