/*
 * Supplies the database file name, which is the app package name with a .db suffix, and the fixed
 * schema version 8.
 */
package com.valmefen.jobexpress.Constant;

import android.content.Context;

public class DBConstant {
    /**
     * 获得数据库名称
     *
     * @param context
     * @return
     */
    public static String getDbName(Context context) {
        return context.getPackageName() + ".db";
    }

    /**
     * 获得数据库版本
     *
     * @return
     */
    public static int getDbVersion() {
        return 8;
    }
}
