/*
 * Carries a user's realname, school, avatar URL and avatar time as plain strings, and lets them
 * pass between Android components as a Parcelable. The Parcel constructor reached through CREATOR
 * reads the strings back in the order writeToParcel writes them.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTop implements Parcelable {
    private String realname;
    private String school;
    private String avatar_url;
    private String avatar_time;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_time() {
        return avatar_time;
    }

    public void setAvatar_time(String avatar_time) {
        this.avatar_time = avatar_time;
    }

    @Override
    public String toString() {
        return "UserTop{" +
                "realname='" + realname + '\'' +
                ", school='" + school + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", avatar_time='" + avatar_time + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in the sequence the Parcel constructor reads them; a null field
        // is written as null and read back as null.
        dest.writeString(this.realname);
        dest.writeString(this.school);
        dest.writeString(this.avatar_url);
        dest.writeString(this.avatar_time);
    }

    public UserTop() {
    }

    /**
     * Reached through CREATOR; a new field needs a read here at the same position as its write in
     * writeToParcel.
     */
    protected UserTop(Parcel in) {
        this.realname = in.readString();
        this.school = in.readString();
        this.avatar_url = in.readString();
        this.avatar_time = in.readString();
    }

    /**
     * Factory Android calls to turn Parcel data back into UserTop objects or arrays.
     */
    public static final Parcelable.Creator<UserTop> CREATOR = new Parcelable.Creator<UserTop>() {
        @Override
        public UserTop createFromParcel(Parcel source) {
            return new UserTop(source);
        }

        @Override
        public UserTop[] newArray(int size) {
            return new UserTop[size];
        }
    };
}
