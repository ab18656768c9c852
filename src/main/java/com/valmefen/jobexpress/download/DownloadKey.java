/*
 * Shared string constant intended for use as a download key.
 */
package com.valmefen.jobexpress.download;

public interface DownloadKey{
	String BPLAY_ZIP = "BPlayZip";
}
