/*
 * Holds a record keyed by a string id with a parentId, and maps its fields to the t_period table
 * through afinal's annotations. It also copies those fields across Android Parcels. The id,
 * parentId, name, duration, url, download flag and progress are stored columns. isXzz, isSelected
 * and isStop are marked @Transient, so they live only in memory, yet writeToParcel still carries
 * them. A Parcel is read back through the protected constructor, which is reached via CREATOR.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 节实体类
 */
@Table(name = "t_period")
public class PeriodEntity extends BaseEntity implements Parcelable {


    /**
     * Primary key of the t_period row, stored in the column named id.
     */
    @Id(column = "id")
    private String id;


    private String parentId;

    private String name;


    private String duration;


    private String url;

    private boolean isDownlad;

    private int progress;


    @Transient
    private boolean isXzz;

    @Transient
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDownlad() {
        return isDownlad;
    }

    public void setDownlad(boolean downlad) {
        isDownlad = downlad;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Another in-memory flag, declared among the accessors; like isXzz it is not stored in the
     * table but is written to the Parcel.
     */
    @Transient
    private boolean isStop;

    public boolean isXzz() {
        return isXzz;
    }

    public void setIsXzz(boolean xzz) {
        isXzz = xzz;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setIsStop(boolean stop) {
        isStop = stop;
    }

    @Override
    public String toString() {
        return "PeriodEntity{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", name='" + name + '\'' +
                ", duration='" + duration + '\'' +
                ", url='" + url + '\'' +
                ", isDownlad=" + isDownlad +
                ", progress=" + progress +
                ", isXzz=" + isXzz +
                ", isSelected=" + isSelected +
                ", isStop=" + isStop +
                '}';
    }

    public PeriodEntity() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The own fields go from id to isStop; the Parcel constructor must read the same types in
        // this sequence, or every later field gets the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.name);
        dest.writeString(this.duration);
        dest.writeString(this.url);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader maps any non-zero
        // byte back to true.
        dest.writeByte(this.isDownlad ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeByte(this.isXzz ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStop ? (byte) 1 : (byte) 0);
    }

    /**
     * Used through CREATOR; adding a field means adding its read here at the same position its
     * write has in writeToParcel.
     */
    protected PeriodEntity(Parcel in) {
        this.id = in.readString();
        this.parentId = in.readString();
        this.name = in.readString();
        this.duration = in.readString();
        this.url = in.readString();
        this.isDownlad = in.readByte() != 0;
        this.progress = in.readInt();
        this.isXzz = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.isStop = in.readByte() != 0;
    }

    /**
     * Factory Android calls to rebuild PeriodEntity objects and arrays from Parcel data.
     */
    public static final Creator<PeriodEntity> CREATOR = new Creator<PeriodEntity>() {
        @Override
        public PeriodEntity createFromParcel(Parcel source) {
            return new PeriodEntity(source);
        }

        @Override
        public PeriodEntity[] newArray(int size) {
            return new PeriodEntity[size];
        }
    };
}
