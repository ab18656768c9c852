/*
 * Base for the DAO classes: gives each one the application's FinalDb and a quoting helper for
 * where clauses.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.MApplication;

import net.tsz.afinal.FinalDb;

public class BaseDbOperation {
    protected FinalDb finalDd;

    public BaseDbOperation() {
        finalDd = MApplication.getInstace().getFinalDb();
    }

    /**
     * 转义where条件中单引号字符串里的值
     */
    protected static String escapeSql(String value) {
        // Doubles single quotes so the value stays inside its quoted literal, e.g. it's becomes
        // it''s; null passes through.
        return value == null ? null : value.replace("'", "''");
    }
}
