// Stand-in for the update service's answer to an update check.
package com.umeng.update;

public class UpdateResponse {
	public String size;
	public String target_size;
	/** The APK's download URL. */
	public String path;
}
