/*
 * Lists the liveness actions a user can be asked to perform, each with a distinct power-of-two
 * code, a short name and a prompt from getLabel. A parcel carries only the code, and CREATOR maps
 * it back to a constant.
 */
package com.dalvavex.live.sdk.enums;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public enum ActionEnum implements Parcelable {
    FACE(1, "静止"),

    EYE(2, "眨眼"),

    NOD(4, "点头"),

    SHAKE(8, "摇头"),

    MOUTH(16, "张嘴");

    private final int code;

    private final String msg;


    /**
     * The int code is boxed as Integer here and unboxed on assignment, so the stored code is never
     * null.
     */
    ActionEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written; the name and label are rebuilt from the constant on read.
        dest.writeInt(code);
    }

    public String getLabel() {

        // All five constants have a case, so the empty-string default is reached only if a
        // constant is added without a label.
        switch (this) {
            case FACE:
                return "保持不动";
            case NOD:
                return "请点点头";
            case SHAKE:
                return "请摇摇头";
            case MOUTH:
                return "请张张嘴";
            case EYE:
                return "请眨眨眼";
            default:
                return "";
        }

    }


    public static final Creator<ActionEnum> CREATOR = new Creator<ActionEnum>() {

        @Override

        public ActionEnum createFromParcel(Parcel source) {

            // Scans every constant for a matching code; e.g. 8 gives SHAKE.
            int code = source.readInt();

            for (ActionEnum ae : ActionEnum.values()) {
                if(ae.getCode() == code) {
                    return ae;
                }
            }

            // A code no constant uses, such as 3, returns null rather than throwing, so callers
            // must handle a null action.
            return null;
        }


        @Override

        public ActionEnum[] newArray(int size) {
            return new ActionEnum[size];
        }

    };

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
