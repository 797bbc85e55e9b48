/*
 * Holds a friend's name, built either from a JSON object's "name" key or from a Parcel, and
 * writable back to a Parcel.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapchatFriend implements Parcelable {
    private static final String NAME = "name";
    private String mName;

    /**
     * Reads the one string that writeToParcel writes, so both methods must keep the same fields in
     * the same order.
     */
    public SnapchatFriend(Parcel in) {
        mName = in.readString();

    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    /**
     * Throws a JSONException when "name" is missing.
     */
    public SnapchatFriend(JSONObject friend) throws JSONException {
        mName = friend.getString(NAME);
    }

    /**
     * Android uses this to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<SnapchatFriend> CREATOR = new Creator<SnapchatFriend>() {
        @Override
        public SnapchatFriend createFromParcel(Parcel in) {
            return new SnapchatFriend(in);
        }

        @Override
        public SnapchatFriend[] newArray(int size) {
            return new SnapchatFriend[size];
        }
    };

}
