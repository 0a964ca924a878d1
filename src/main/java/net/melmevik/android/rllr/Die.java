/*
 * Holds one die's size, rolled value and selection flag, and carries all three through a Parcel so
 * a die can be kept in saved state and rebuilt. The private Parcel constructor reads the ints back
 * in the order writeToParcel writes them, and CREATOR is what Parcel code calls to rebuild dice
 * and arrays of dice.
 */
package net.melmevik.android.rllr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One die of a given size. Its value stays 0 until rolled, and a selected die is rolled alone.
 */
public class Die implements Parcelable {
    private int mSize;
    private int mValue;
    private boolean mSelected;

    public Die(int size) {
        mSize = size;
    }

    /**
     * Reads size, then value, then the selection as 1 or 0; this order must match writeToParcel,
     * or the fields come back swapped.
     */
    private Die(Parcel in) {
        mSize = in.readInt();
        mValue = in.readInt();
        mSelected = in.readInt() != 0;
    }

    public int getSize() {
        return mSize;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void toggleSelected() {
        mSelected = !mSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mSize);
        out.writeInt(mValue);
        out.writeInt(mSelected ? 1 : 0);
    }

    public static final Creator<Die> CREATOR = new Creator<Die>() {
        @Override
        public Die createFromParcel(Parcel in) {
            return new Die(in);
        }

        @Override
        public Die[] newArray(int size) {
            return new Die[size];
        }
    };
}
