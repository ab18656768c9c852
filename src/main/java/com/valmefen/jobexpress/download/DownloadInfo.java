/*
 * Holds the settings for one DownloadManager task and cannot be changed: the constructor sets all
 * seven values and only getters follow, so a task's parameters stay fixed once built.
 */
package com.valmefen.jobexpress.download;

/**
 * DownloadManager下载任务的参数
 */
public class DownloadInfo {
	private String downloadKey;//记录下载id的首选项key
	private String url;//下载地址
	private String targetDir;//存储目录
	private String fileName;//文件名称
	private String title;//通知栏标题
	private String desc;//通知栏描述
	/**
	 * Stored as a raw int with no range check in this class.
	 */
	private int notificationVis;//通知栏显示方式

	public DownloadInfo(String downloadKey, String url, String targetDir, String fileName,
			String title, String desc, int notificationVis) {
		this.downloadKey = downloadKey;
		this.url = url;
		this.targetDir = targetDir;
		this.fileName = fileName;
		this.title = title;
		this.desc = desc;
		this.notificationVis = notificationVis;
	}

	public String getDownloadKey() {
		return downloadKey;
	}

	public String getUrl() {
		return url;
	}

	public String getTargetDir() {
		return targetDir;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getNotificationVis() {
		return notificationVis;
	}
}
