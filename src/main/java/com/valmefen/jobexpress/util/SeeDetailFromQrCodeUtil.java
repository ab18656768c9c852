/*
 * Turns a scanned QR code URL into an intent for a teach-in, job fair, campus or job detail page,
 * carrying the id found in the path. Input that is not a URL, names no known module or lacks an
 * "/id/" segment shows a not-valid toast and yields null.
 */
package com.valmefen.jobexpress.util;

import android.content.Context;
import android.content.Intent;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.window.campus.CampusDetailActivity;
import com.valmefen.jobexpress.page.window.job.JobDetailActivity;
import com.valmefen.jobexpress.page.window.jobfair.JobFairDetailActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 根据二维码做解析，和采用二维码数据打开的activity的工具类
 * 
 * 
 */
public class SeeDetailFromQrCodeUtil {

	private final static String TAG_TEACHIN = "teachin";
	private final static String TAG_JOBFAIR = "jobfair";
	private final static String TAG_CAMPUS = "campus";
	private final static String TAG_JOB = "job";

	private final static String TAG_ID = "id";
	private final static String TAG_SEP = "/";

	/**
	 * 根据二维码的数据进行判断，获得相应的intent对象
	 * 
	 * @param editData
	 *            二维码中的地址
	 * @return 无法识别时返回null
	 */
	public static Intent analysisQRCode(String editData, Context mContext) {
		try {
			URL url = new URL(editData);
			// Only the path is inspected and the host and query are ignored, so a matching path on
			// any host is accepted.
			String file = url.getPath();
			Class<?> classFile = null;
			if (file.contains(TAG_TEACHIN) || file.contains(TAG_JOBFAIR) || file.contains(TAG_CAMPUS)
					|| file.contains(TAG_JOB)) {
				String id;
				int offsetId = file.indexOf(TAG_SEP + TAG_ID + TAG_SEP);
				if (offsetId < 0) {// 地址中没有id段
					SuperToastUtils.showShort(mContext, R.string.not_valid_qrcode);
					return null;
				}
				// The id starts right after "/id/". For path "/teachin/id/123/x", offsetId is 8,
				// offsetStart is 12 and offsetEnd is 15, giving "123". Without a later "/" the
				// rest of the path is taken, and "/job/id/" gives an empty id.
				int offsetStart = offsetId + TAG_SEP.length() + TAG_ID.length() + TAG_SEP.length();
				int offsetEnd = file.indexOf(TAG_SEP, offsetStart);
				if (offsetEnd < 0) {
					id = file.substring(offsetStart);
				} else {
					id = file.substring(offsetStart, offsetEnd);
				}
				// The order matters because "jobfair" contains "job": checking jobfair first keeps
				// job fair paths off the job page. A path containing both "teachin" and "job"
				// opens the teach-in page.
				if (file.contains(TAG_TEACHIN)) {
					classFile = TeachinDetailActivity.class;
				} else if (file.contains(TAG_JOBFAIR)) {
					classFile = JobFairDetailActivity.class;
				} else if (file.contains(TAG_CAMPUS)) {
					classFile = CampusDetailActivity.class;
				} else if (file.contains(TAG_JOB)) {
					classFile = JobDetailActivity.class;
				}
				if (classFile != null) {
					Intent intent = new Intent(mContext, classFile);
					// The id is passed as a String under the key "id".
					intent.putExtra("id", id);
					return intent;
				} else {
					SuperToastUtils.showShort(mContext, R.string.not_valid_qrcode);
					return null;
				}
			} else {
				SuperToastUtils.showShort(mContext, R.string.not_valid_qrcode);
				return null;

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SuperToastUtils.showShort(mContext, R.string.not_valid_qrcode);
			return null;
		}
	}

}
