/*
 * Maps rows of table t_cache_item through afinal, keyed by the autoid column, each row holding
 * itemId and templeName strings.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 缓存条目表
 */
@Table(name = "t_cache_item")
public class CacheItem {

    /**
     * The Java field is id, but the table column it maps to is autoid.
     */
    @Id(column = "autoid")
    public int id;
    public String itemId;
    public String templeName;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTempleName() {
        return templeName;
    }

    public void setTempleName(String templeName) {
        this.templeName = templeName;
    }

    @Override
    public String toString() {
        return "CacheItem{" +
                "id=" + id +
                ", itemId='" + itemId + '\'' +
                ", templeName='" + templeName + '\'' +
                '}';
    }
}
