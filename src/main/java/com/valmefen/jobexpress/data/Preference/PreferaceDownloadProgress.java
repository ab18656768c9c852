/*
 * Singleton that records an integer download progress per URL in the download_progress preferences
 * file. A missing entry, read back as -1, means the URL has not been downloaded.
 */
package com.valmefen.jobexpress.data.Preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录下载的文件进度，由此来判断有否下载
 * 
 * 存储格式 key为url,value为进度
 * 
 */
public final class PreferaceDownloadProgress {
    private static final String PREFRE_NAME = "download_progress";

    private static PreferaceDownloadProgress prefUtil;

    private PreferaceDownloadProgress() {
    }


    public static synchronized PreferaceDownloadProgress getInstance() {
        if (null == prefUtil) {
            prefUtil = new PreferaceDownloadProgress();
        }
        return prefUtil;
    }

    public void writeProgress(Context context, String url, int step) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        String key = url;

        // getProgress reopens the same file to check for an existing entry; putInt then sets the
        // new value either way.
        if (getProgress(context, key) != -1) {
            editor.remove(key);
        }
        editor.putInt(key, step);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    public int getProgress(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME, Context.MODE_APPEND);
        return  sp.getInt(url, -1);
        // 默认返回-1,表示还没下载这个Url
    }
}
