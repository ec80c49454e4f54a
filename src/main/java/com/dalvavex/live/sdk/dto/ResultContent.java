/*
 * Carries the result of a detection run: a callback code plus nine string fields. As a Parcelable
 * it can move between Android components. The parcel constructor must read exactly what
 * writeToParcel writes: one int followed by nine strings in the same order. Reordering or adding a
 * field on only one side shifts every later value into the wrong field.
 */
package com.dalvavex.live.sdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class ResultContent implements Parcelable{

    /**
     * SDK本身可能会说的一些错误码，具体可在接口文档中查阅
     */
    private Integer callbackCode;

    /**
     * 接口文档SDK返回结果参数 code
     */
    private String code;

    /**
     * 接口文档SDK返回结果参数 msg
     */
    private String msg;

    /**
     * 接口文档SDK返回结果参数 subCode
     */
    private String subCode;

    /**
     * 接口文档SDK返回结果参数 subMsg
     */
    private String subMsg;

    /**
     * 接口文档SDK返回结果参数 timestamp
     */
    private String timestamp;

    /**
     * 接口文档SDK返回结果参数 jyTradeNo
     */
    private String jyTradeNo;

    /**
     * 接口文档SDK返回结果参数 videoBase64
     */
    private String videoBase64;

    /**
     * 接口文档SDK返回结果参数 facePhoto
     */
    private String facePhoto;

    /**
     * 接口文档SDK返回结果参数 dataBase64
     */
    private String dataBase64;




    public ResultContent() {
    }


    /**
     * Reached through CREATOR when Android rebuilds the object from a parcel.
     */
    protected ResultContent(Parcel in) {
        // readInt always gives a number, so after a round trip callbackCode is never null; an
        // unset code comes back as 0.
        this.callbackCode = in.readInt();
        this.code = in.readString();
        this.msg = in.readString();
        this.subCode = in.readString();
        this.subMsg = in.readString();
        this.timestamp = in.readString();
        this.jyTradeNo = in.readString();
        this.videoBase64 = in.readString();
        this.facePhoto = in.readString();
        this.dataBase64 = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A callback code never set travels as 0, which matches no callback.
        dest.writeInt(callbackCode == null ? 0 : callbackCode);
        // Any of these strings may be null; Parcel.writeString records null and readString returns
        // it as null, so null fields survive the round trip.
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(subCode);
        dest.writeString(subMsg);
        dest.writeString(timestamp);
        dest.writeString(jyTradeNo);
        // Video and photo data are written in full as strings, so their size goes straight into
        // the parcel.
        dest.writeString(videoBase64);
        dest.writeString(facePhoto);
        dest.writeString(dataBase64);

    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getCallbackCode() {
        return callbackCode;
    }

    public void setCallbackCode(Integer callbackCode) {
        this.callbackCode = callbackCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getJyTradeNo() {
        return jyTradeNo;
    }

    public void setJyTradeNo(String jyTradeNo) {
        this.jyTradeNo = jyTradeNo;
    }

    public String getFacePhoto() {
        return facePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        this.facePhoto = facePhoto;
    }

    public String getVideoBase64() {
        return videoBase64;
    }

    public void setVideoBase64(String videoBase64) {
        this.videoBase64 = videoBase64;
    }

    public String getDataBase64() {
        return dataBase64;
    }

    public void setDataBase64(String dataBase64) {
        this.dataBase64 = dataBase64;
    }



    /**
     * Android finds this static field by name to unmarshal the class; newArray sizes arrays of
     * results for typed array reads.
     */
    public static final Creator<ResultContent> CREATOR = new Creator<ResultContent>() {
        @Override
        public ResultContent createFromParcel(Parcel in) {
            return new ResultContent(in);
        }

        @Override
        public ResultContent[] newArray(int size) {
            return new ResultContent[size];
        }
    };
}
