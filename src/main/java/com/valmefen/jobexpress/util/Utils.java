package com.valmefen.jobexpress.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.enums.Template;

import java.util.regex.Pattern;

/**
 * 详情页、链接地址、二维码等工具方法
 */
public class Utils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 列表接口地址中的list替换为指定的操作，如 api4/job/list/type/1 → api4/job/collectlist/type/1
	 */
	public static String replase(String url, String action) {
		return url.replaceFirst("/list(?=/|\\?|$)", "/" + action);
	}

	/** 详情页的网页地址（分享用） */
	public static String getDetailUrl(String id, Template template) {
		return MApplication.urlBase + template.getType() + "/view/id/" + id;
	}

	/** 分享标题 */
	public static String getTitle(Template template, String name) {
		return "【" + template.getDesc() + "】" + name;
	}

	public static boolean isValidEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/** 生成二维码图片 */
	public static Bitmap create2DCode(String content, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** 嵌套在ScrollView中时，按所有子项计算ListView的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
