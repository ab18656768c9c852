package com.valmefen.jobexpress.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valmefen.jobexpress.data.Preference.PreferenceUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 用户头像本地缓存（按头像地址保存在PathUtil.getAvatarDir()下）
 */
public class AvatarUtils {

	/** 头像地址对应的本地文件，地址为空时返回null */
	public static File getAvatarFile(Context context, String avatarUrl) {
		if (avatarUrl == null || avatarUrl.length() == 0) {
			return null;
		}
		return new File(PathUtil.newInstace(context).getAvatarDir(), "avatar_" + Integer.toHexString(avatarUrl.hashCode()));
	}

	/** 当前用户缓存的头像，没有时返回null */
	public static Bitmap getCacheAvatar(Context context) {
		File file = getAvatarFile(context, PreferenceUser.getInstace().getUserTop(context).getAvatar_url());
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 下载头像保存到本地并返回，失败时返回null */
	public static Bitmap saveAvatarAndReturnBitmap(Context context, String avatarUrl) {
		File file = getAvatarFile(context, avatarUrl);
		if (file == null) {
			return null;
		}
		try (InputStream in = new URL(avatarUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			LoggerUtil.LogW("AvatarUtils", e);
			file.delete();
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
