/*
 * A user record that crosses processes through a Parcel. The Parcel constructor reads the four
 * strings in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.iqiyi.sdk.platform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The platform user a login answers: sign is the platform's signature over uid and timestamp.
 */
public class GameUser implements Parcelable {
    public String uid;
    public String nickName;
    public String sign;
    public String timestamp;

    public GameUser() {
    }

    protected GameUser(Parcel in) {
        uid = in.readString();
        nickName = in.readString();
        sign = in.readString();
        timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(sign);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel; newArray sizes arrays for typed
     * reads.
     */
    public static final Creator<GameUser> CREATOR = new Creator<GameUser>() {
        @Override
        public GameUser createFromParcel(Parcel in) {
            return new GameUser(in);
        }

        @Override
        public GameUser[] newArray(int size) {
            return new GameUser[size];
        }
    };
}
