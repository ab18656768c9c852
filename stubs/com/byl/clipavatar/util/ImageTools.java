// Stand-in for the ClipAvatar sample library's ImageTools (com.byl.clipavatar.util): the bitmap helpers that
// ClipActivity calls (load a picture scaled down near a size, save a bitmap as a PNG file).
package com.byl.clipavatar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTools {

	/** Decodes a picture file, halved while it stays at least w x h. Null when it can't be read. */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		try {
			return decode(new FileInputStream(path), new FileInputStream(path), w, h);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The same for a content / file Uri (e.g. a gallery pick). */
	public static Bitmap convertToBitmap(Context context, Uri uri, int w, int h) {
		ContentResolver resolver = context.getContentResolver();
		try {
			return decode(resolver.openInputStream(uri), resolver.openInputStream(uri), w, h);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// the first stream gives the size, the second the pixels
	private static Bitmap decode(InputStream bounds, InputStream data, int w, int h) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bounds, null, opts);
		bounds.close();
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(data, null, opts);
		data.close();
		return bitmap;
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	/** Writes the bitmap to path as a PNG, making its folder when needed. */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
