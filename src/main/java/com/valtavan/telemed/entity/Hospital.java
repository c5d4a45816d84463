/*
 * Hospital fields are sent between screens either as a Parcel or serialized inside a Case. The
 * Parcel constructor and writeToParcel handle the same five strings in the same order, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.valtavan.telemed.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A Chinese or US hospital of a case; Parcelable for fragment arguments, Serializable inside Case. */
public class Hospital implements Parcelable, Serializable {
    public String hospital_id;
    public String fullname;
    public String fullname_en;
    public String address;
    public String introduction;

    public Hospital() {
    }

    /**
     * The read order must match writeToParcel's write order, or values land in the wrong fields.
     */
    protected Hospital(Parcel in) {
        hospital_id = in.readString();
        fullname = in.readString();
        fullname_en = in.readString();
        address = in.readString();
        introduction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospital_id);
        dest.writeString(fullname);
        dest.writeString(fullname_en);
        dest.writeString(address);
        dest.writeString(introduction);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel in) {
            return new Hospital(in);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };
}
