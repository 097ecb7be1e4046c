// Stand-in for the W3i offer wall's application settings; not the vendor's SDK.
package com.w3i.offerwall;

public class ApplicationInputs {

	private int appId;
	private String publisherUserId;
	private String applicationName;
	private String packageName;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
