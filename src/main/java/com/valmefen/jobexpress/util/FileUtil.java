package com.valmefen.jobexpress.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {
	private static FileUtil fileUtil;

	private FileUtil() {
	}

	public static FileUtil newInstace(Context context) {
		if (fileUtil == null) {
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}

	/** 删除文件或目录（含其中的文件） */
	public void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** 外部存储下的目录是否存在，不存在时创建 */
	public boolean isFolderExist(String dir) {
		File folder = Environment.getExternalStoragePublicDirectory(dir);
		return folder.isDirectory() || folder.mkdirs();
	}

	/** 下载地址中的文件名 */
	public String getFileNameByUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
