/*
 * Models a node in a shallow tree of selectable options, with an id, title, level, parent id, and
 * UI flags for expanded and checked. A node can also hold a direct reference to its parent node.
 * When that reference is set, it takes precedence in getParent, and checkExpendedStatue follows it
 * up to the root. Child nodes made from a parent get ids from a static counter shared by all
 * nodes. Nodes parcel recursively, writing the whole parent chain after their own fields.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TreeEntity extends BaseEntity implements Parcelable {

    /**
     * Shared by every node created with the (text, parent) constructor; it holds the last id
     * handed out.
     */
    private static int baseIdNum = 100;
    /**
     * Counts up from 101. With baseIdNum at 999 it returns 1000. The next call computes 1001,
     * resets baseIdNum to 100 and returns 1002. The call after that returns 101 again.
     */
    private static long genNewNodeId() {
        int idNum = baseIdNum + 1;
        baseIdNum = idNum;
        if (idNum > 1000) {
            baseIdNum = 100;
            idNum++;
        }
        return idNum;
    }


    private long id;
    private String title;
    private boolean mhasParent;
    private boolean mhasChild;
    private long parentId;
    private int level;

    private boolean expanded;
    private boolean checked;
    private TreeEntity mParentNode = null;

    public TreeEntity(long id, String outlineTitle, boolean hasParent, boolean hasChild, long parent, int level) {
        this.id = id;
        this.title = outlineTitle;
        this.mhasParent = hasParent;
        this.mhasChild = hasChild;
        this.parentId = parent;
        this.level = level;
        this.expanded = false;
        this.checked = false;
    }


    private TreeEntity(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.mhasParent = in.readByte() != 0;
        this.mhasChild = in.readByte() != 0;
        this.parentId = in.readLong();
        this.level = in.readInt();
        this.checked = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        // readParcelable rebuilds each ancestor as a new TreeEntity through CREATOR, so the
        // restored parent is a fresh object, not the node linked before parcelling.
        this.mParentNode = in.readParcelable(TreeEntity.class.getClassLoader());
    }

    /**
     * Builds a child one level below parentNode with a generated id, linked both by parentId and
     * by direct reference; parentNode must not be null, since its id and level are read.
     */
    public TreeEntity(String text, TreeEntity parentNode) {
        this.id = genNewNodeId();
        this.title = text;
        this.mhasParent = true;
        this.mhasChild = false;
        this.parentId = parentNode.getId();
        this.level = parentNode.getLevel() + 1;
        this.expanded = false;
        this.checked = false;

        mParentNode = parentNode;
    }

    public TreeEntity getParentNode() {
        return mParentNode;
    }

    /**
     * Walks up from pNode through parent links to the first node whose level is lower than this
     * node's, and links to it. Example: a level-2 node given a level-2 sibling whose parent is
     * level 1 skips the sibling and takes the level-1 node. If the chain ends without a lower
     * level, the current link is kept.
     */
    public void setDirectParent(TreeEntity pNode) {
        while (pNode != null) {
            if (pNode.getLevel() < getLevel()) {
                mParentNode = pNode;
                break;
            }
            pNode = pNode.mParentNode;
        }
    }

    /**
     * Recurses up the parent links until it reaches a level-0 node or one with no linked parent,
     * and returns that node's expanded flag, so a linked child reports its root's state rather
     * than its own.
     */
    public boolean checkExpendedStatue() {
        if ((level != 0) && (mParentNode != null)) {
            return mParentNode.checkExpendedStatue();
        }
        return expanded;
    }

    @Override
    public String toString() {
        String content = "";
        content += " ID   : " + id + " |";
        content += " Title: " + title + "| ";
        content += " Level: " + level + "| ";
        content += " Parent: " + (mParentNode == null ? "--" : mParentNode.getTitle());
        return content;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String outlineTitle) {
        this.title = outlineTitle;
    }

    public boolean hasParent() {
        return mhasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.mhasParent = hasParent;
    }

    public boolean hasChild() {
        return mhasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.mhasChild = hasChild;
    }

    /**
     * A linked parent node wins over the stored parentId, so the two can differ after setParent or
     * setDirectParent.
     */
    public long getParent() {
        if (mParentNode != null) {
            return mParentNode.getId();
        }
        return parentId;
    }

    public void setParent(long parent) {
        this.parentId = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, with checked before expanded;
        // changing one side alone scrambles the fields.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeByte(this.mhasParent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mhasChild ? (byte) 1 : (byte) 0);
        dest.writeLong(this.parentId);
        dest.writeInt(this.level);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        // Writes the parent through its own writeToParcel, so the whole ancestor chain is
        // serialized; a null parent is written as null and read back as null.
        dest.writeParcelable(this.mParentNode, flags);
    }

    public static final Creator<TreeEntity> CREATOR = new Creator<TreeEntity>() {
        @Override
        public TreeEntity createFromParcel(Parcel source) {
            return new TreeEntity(source);
        }

        @Override
        public TreeEntity[] newArray(int size) {
            return new TreeEntity[size];
        }
    };
}
