// Stand-in for afinal's FinalBitmap (net.tsz.afinal): shows pictures from URLs in ImageViews. The picture is fetched
// off the main thread into the disk cache directory, decoded with BitmapFactory (scaled down to the asked size),
// kept in an in-memory LRU cache shared by all instances (keyed by its disk cache file), and set on the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最后要显示的地址（列表项复用时丢弃旧的结果） */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private File diskCacheDir;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		diskCacheDir = new File(context.getCacheDir(), "afinalCache");
	}

	/**
	 * Each call here makes a new instance, unlike afinal, which returns one shared instance from
	 * create.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String strPath) {
		diskCacheDir = new File(strPath);
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, 0, 0, null, null);
	}

	public void display(final ImageView imageView, final String uri, final int imageWidth, final int imageHeight,
			final Bitmap loadingBitmap, final Bitmap laodfailBitmap) {
		wanted.put(imageView, uri);
		Bitmap bitmap = TextUtils.isEmpty(uri) ? null : MEMORY.get(cacheFile(uri).getPath());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (TextUtils.isEmpty(uri)) {
			show(imageView, laodfailBitmap, loadfailImage);
			return;
		}
		show(imageView, loadingBitmap, loadingImage);
		EXECUTOR.execute(() -> {
			final Bitmap loaded = load(uri, imageWidth, imageHeight);
			handler.post(() -> {
				if (uri.equals(wanted.get(imageView))) {
					wanted.remove(imageView);
					if (loaded != null) {
						imageView.setImageBitmap(loaded);
					} else {
						show(imageView, laodfailBitmap, loadfailImage);
					}
				}
			});
		});
	}

	public Bitmap getBitmapFromCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		File file = cacheFile(key);
		Bitmap bitmap = MEMORY.get(file.getPath());
		return bitmap != null || !file.isFile() ? bitmap : BitmapFactory.decodeFile(file.getPath());
	}

	private static void show(ImageView imageView, Bitmap bitmap, int resId) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	private File cacheFile(String uri) {
		return new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
	}

	/** 先查磁盘缓存，没有再下载；解码失败返回null */
	private Bitmap load(String uri, int width, int height) {
		File file = cacheFile(uri);
		try {
			if (!file.isFile()) {
				diskCacheDir.mkdirs();
				File tmp = new File(file.getPath() + ".tmp");
				URLConnection conn = new URL(uri).openConnection();
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				try (InputStream in = conn.getInputStream()) {
					Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null) {
			MEMORY.put(file.getPath(), bitmap);
		} else {
			file.delete();
		}
		return bitmap;
	}
}
