/*
 * Keeps, in the mark preferences file, a push message count and a set of timestamps of push
 * messages already received. isExistDate tells whether a timestamp is in the set, and saveMsgDate
 * adds one, writing only when it is new. clear wipes both the count and the set. The single
 * instance comes from the synchronized getInstance.
 */
package com.valmefen.jobexpress.data.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class PreferaceMsgNum {
    private static final String PREFRE_NAME_MSG = "mark";
    private static final String MSG_DATE = "msg_date";
    private static final String MSG_NUM = "msg_num";
    private static PreferaceMsgNum prefUtil;

    private PreferaceMsgNum() {
    }

    public static synchronized PreferaceMsgNum getInstance() {
        if (null == prefUtil) {
            prefUtil = new PreferaceMsgNum();
        }
        return prefUtil;
    }

    /**
     * 清空SharedPreferences所有缓存
     *
     * @param context
     */
    public void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME_MSG, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * 设置推送消息条数
     *
     * @param context
     * @param num
     */
    public void setNum(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME_MSG, Context.MODE_PRIVATE);
        sp.edit().putInt(MSG_NUM, num).commit();
    }

    /**
     * 获取推送消息条数
     *
     * @param context
     * @return
     */
    public int getNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME_MSG, Context.MODE_PRIVATE);
        // Returns 0 when no count was stored or after clear.
        return sp.getInt(MSG_NUM, 0);
    }

    /**
     * 判断推送消息时间是否已存在
     *
     * @param context
     * @return boolean
     */
    public boolean isExistDate(Context context, String dateline) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME_MSG, Context.MODE_PRIVATE);
        // Stays 0 or becomes 1, since the loop stops at the first match.
        int num = 0;
        // Null means no timestamp was saved yet, which answers false.
        Set<String> msgDate = sp.getStringSet(MSG_DATE, null);
        if (null != msgDate) {
            for (String date : msgDate) {
                // Exact string match, so "100" and "0100" are different timestamps.
                if (date.equals(dateline)) {
                    num++;
                    break;
                }
            }
            if (0 < num) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存推送消息时间戳，记录已接收的推送消息
     *
     * @param context
     */
    public void saveMsgDate(Context context, String msgDateline) {
        SharedPreferences sp = context.getSharedPreferences(PREFRE_NAME_MSG, Context.MODE_PRIVATE);
        // Starts from an empty set when nothing is stored yet, so the first call stores a
        // one-element set.
        Set<String> msgDate = sp.getStringSet(MSG_DATE, null);
        if (null == msgDate) {
            msgDate = new HashSet<>();
        }
        // A timestamp that is already present causes no write.
        if (!msgDate.contains(msgDateline)) {
            // the set returned by SharedPreferences must not be modified, so store a copy
            Set<String> newMsgDate = new HashSet<>(msgDate);
            newMsgDate.add(msgDateline);
            sp.edit().putStringSet(MSG_DATE, newMsgDate).commit();
        }
    }
}
