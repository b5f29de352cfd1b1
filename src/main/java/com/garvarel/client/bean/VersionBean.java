/*
 * Release info: version, change notes, download URL, and isMustUpdate int.
 */
package com.garvarel.client.bean;

public class VersionBean {
	public String version,updateContent, downloadUrl;
	public int isMustUpdate;
}
