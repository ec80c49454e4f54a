/*
 * Wraps one ActionEnum so a list of detection steps can travel through an Intent. Writing and
 * reading both delegate to the enum's own Parcelable methods, so the parcel holds only that enum's
 * data.
 */
package com.dalvavex.live.sdk.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.live.sdk.enums.ActionEnum;

/**
 * 检测动作，作为 Intent 的 "actionList" 传给检测页面
 */
public class Action implements Parcelable {

    private final ActionEnum type;

    public Action(ActionEnum type) {
        this.type = type;
    }

    /**
     * Reads back exactly what writeToParcel wrote, through the enum's CREATOR, so the two methods
     * must stay in step.
     */
    protected Action(Parcel in) {
        this.type = ActionEnum.CREATOR.createFromParcel(in);
    }

    public ActionEnum getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        type.writeToParcel(dest, flags);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
