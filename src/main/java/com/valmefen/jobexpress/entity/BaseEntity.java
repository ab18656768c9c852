/*
 * Parcelable base that writes nothing; any subclass not overriding writeToParcel produces an empty
 * parcel.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEntity implements Parcelable {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
