/*
 * Stores TesseraEntity rows grouped by account. batchSave stamps each entity with the account
 * before saving it, and batchDelete and getAllTesseras filter on that account column with quotes
 * escaped. A single instance is handed out by getInstace.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.entity.TesseraEntity;

import java.util.List;

/**
 * <p>Title: TesseraOperation</p>
 */
public class TesseraOperation extends BaseDbOperation {
    private static final String TAG = "CacheOperation";
    private static TesseraOperation operation;

    private TesseraOperation() {

    }

    public static synchronized TesseraOperation getInstace() {
        if (operation == null) {
            operation = new TesseraOperation();
        }
        return operation;
    }

    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Overwrites each entity's account before saving, so the whole batch lands under the given
     * account.
     */
    public void batchSave(String account, List<TesseraEntity> tesseras) {
        for (TesseraEntity tesseraEntity : tesseras) {
            tesseraEntity.setAccount(account);
            finalDd.save(tesseraEntity);
        }
    }

    public void batchDelete(String account) {
        // Removes every row of the account.
        finalDd.deleteByWhere(TesseraEntity.class, "account='" + escape(account) + "'");
    }

    public List<TesseraEntity> getAllTesseras(String account) {
        return finalDd.findAllByWhere(TesseraEntity.class, "account='" + escape(account) + "'");
    }

}
