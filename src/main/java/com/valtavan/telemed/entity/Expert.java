/*
 * Carries one expert's five text fields between screens in two ways: as an Android Parcel for
 * arguments, and by Java serialization inside Case. The Parcel constructor and writeToParcel must
 * handle the same five fields in the same order. CREATOR lets the platform rebuild the object from
 * a Parcel.
 */
package com.valtavan.telemed.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A US expert (case reviewer or expert-list item); Parcelable for arguments, Serializable inside Case. */
public class Expert implements Parcelable, Serializable {
    public String username;
    public String full_name;
    public String title;
    public String introduction;
    public String subspecialty;

    public Expert() {
    }

    /**
     * Reads in the order writeToParcel writes; changing one order alone shifts every value into
     * the wrong field.
     */
    protected Expert(Parcel in) {
        username = in.readString();
        full_name = in.readString();
        title = in.readString();
        introduction = in.readString();
        subspecialty = in.readString();
    }

    /** Chinese name of the subspecialty code. */
    public String subspecialty2Cn() {
        // An unknown code comes back unchanged, so a null code gives null.
        return Const.getSubspecialty(subspecialty);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(full_name);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeString(subspecialty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Expert> CREATOR = new Creator<Expert>() {
        @Override
        public Expert createFromParcel(Parcel in) {
            return new Expert(in);
        }

        @Override
        public Expert[] newArray(int size) {
            return new Expert[size];
        }
    };
}
