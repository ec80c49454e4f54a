/*
 * Carries an image's pixel bytes with its width and height through a Parcel, and CREATOR rebuilds
 * each instance with the protected Parcel constructor.
 */
package com.dalvavex.so.facedto;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapInfo implements Parcelable {
    public static final Creator<BitmapInfo> CREATOR = new Creator<BitmapInfo>() {
        @Override
        public BitmapInfo createFromParcel(Parcel in) {
            return new BitmapInfo(in);
        }

        @Override
        public BitmapInfo[] newArray(int size) {
            return new BitmapInfo[size];
        }
    };
    private byte[] rgb;

    public int getDtScore() {
        return dtScore;
    }

    public void setDtScore(int dtScore) {
        this.dtScore = dtScore;
    }

    //不写入Parcel
    private int dtScore;
    private int width;
    private int height;

    /**
     * Keeps the caller's array reference, so later changes to that array show through getRgb.
     */
    public BitmapInfo(byte[] rgb, int width, int height) {
        this.rgb = rgb;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in the same order writeToParcel writes: bytes, width, height. Changing one order
     * without the other misreads the data, and dtScore comes back as 0.
     */
    protected BitmapInfo(Parcel in) {
        rgb = in.createByteArray();
        width = in.readInt();
        height = in.readInt();
    }

    public byte[] getRgb() {
        return rgb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(rgb);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
