/*
 * Status callbacks with empty default bodies, so a subclass overrides only the ones it needs.
 */
package com.valmefen.jobexpress.download;

public abstract class DownloadListener{
	
	public void paused(){};
	
	public void pending(){};
	
	public void running(){};
	
	public void success(){};
	
	public void failed(){};
}
