/*
 * Loads a text asset whole: bytes are copied in 4096-byte chunks, then decoded as UTF-8; an
 * IOException from open or read goes to the caller.
 */
package com.valmefen.jobexpress.data.assets;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets目录下的文本文件
 */
public class Utils {

	public static String getFromAssets(AssetManager assets, String fileName) throws IOException {
		InputStream in = assets.open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once at the end keeps a multi-byte character that straddles two chunks
			// intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
