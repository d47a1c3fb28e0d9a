/*
 * Carries an auth answer's fields as public members and copies them through a Parcel: eight
 * strings and one int, written and read in one fixed order.
 */
package com.iqiyi.sdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat auth answer in a form that crosses the process boundary.
 */
public class BaseResponse implements Parcelable {
    public String code;
    public String country;
    public int errCode;
    public String lang;
    public String errStr;
    public String openId;
    public String state;
    public String transaction;
    public String url;

    public BaseResponse() {
    }

    /**
     * Reads in exactly writeToParcel's order, so a new field must go in at the same place in both.
     */
    protected BaseResponse(Parcel in) {
        code = in.readString();
        country = in.readString();
        // errCode is the only int and must be read with readInt in this third position; otherwise
        // every later field shifts.
        errCode = in.readInt();
        lang = in.readString();
        errStr = in.readString();
        openId = in.readString();
        state = in.readString();
        transaction = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(country);
        dest.writeInt(errCode);
        dest.writeString(lang);
        dest.writeString(errStr);
        dest.writeString(openId);
        dest.writeString(state);
        dest.writeString(transaction);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel the class.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
