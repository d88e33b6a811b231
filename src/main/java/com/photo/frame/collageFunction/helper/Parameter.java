/*
 * Holds the filter panel's texture and overlay choice and passes it between components as a
 * Parcelable. The no-arg constructor draws a fresh id from a static counter, while set and the
 * copy constructor carry the other instance's id along. The parcel holds id, texture and overlay
 * in that order.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter panel's settings: the chosen texture and light overlay (0 = none). id tells one set of
 * settings from another; copies keep it.
 */
public class Parameter implements Parcelable {
    /**
     * Counter shared by every instance and pre-incremented, so the first new Parameter gets id 1.
     */
    private static int lastId;
    public int id;
    public int textureIndex;
    public int overlayIndex;

    public Parameter() {
        id = ++lastId;
    }

    public Parameter(Parameter other) {
        set(other);
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other swaps the
     * values.
     */
    protected Parameter(Parcel in) {
        id = in.readInt();
        textureIndex = in.readInt();
        overlayIndex = in.readInt();
    }

    public void set(Parameter other) {
        id = other.id;
        textureIndex = other.textureIndex;
        overlayIndex = other.overlayIndex;
    }

    /**
     * Compares only the two indices, so sets with different ids but equal choices do not differ.
     */
    public boolean differsFrom(Parameter other) {
        return textureIndex != other.textureIndex || overlayIndex != other.overlayIndex;
    }

    /**
     * Both choices go back to none; id is kept.
     */
    public void reset() {
        textureIndex = 0;
        overlayIndex = 0;
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(textureIndex);
        dest.writeInt(overlayIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
