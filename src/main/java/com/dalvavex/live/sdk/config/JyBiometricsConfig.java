/*
 * Holds the settings for one face-liveness run in a single shared static instance. Every Builder
 * setter writes straight into that instance through instanceConfig(), so build() hands back the
 * same object the instance getters and setters act on. setConfig can swap that object or clear it.
 * The Builder keeps the default error labels when given blank text, and its action list always
 * starts with a FACE action ahead of the caller's actions.
 */
package com.dalvavex.live.sdk.config;

import android.text.TextUtils;

import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.DetectModelEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关参数配置
 */
public class JyBiometricsConfig {

    /**
     * The shared instance behind instanceConfig and getConfig; it stays null until one of them
     * creates it or setConfig assigns it.
     */
    public static JyBiometricsConfig config;

    /**
     * Creates the config on the first call and returns the same object on later calls; after
     * setConfig(null), the next call makes a new one with all defaults again.
     */
    public static JyBiometricsConfig instanceConfig() {
        if (config == null) {
            config = new JyBiometricsConfig();
        }
        return config;
    }

    /**
     * Null until a setter assigns it; the Builder path always puts a FACE action at index 0, the
     * plain setter below does not.
     */
    private List<Action> actionList;

    /**
     * Starts at 0 until a setter or the Builder changes it.
     */
    private int timeOutSecond = 0;
    private boolean showTip = false;
    private boolean openVoice = true;
    private boolean stopWhenWrong = false;
    /**
     * Empty by default; unlike the error labels, no setter here rejects blank text.
     */
    private String businessUseHintLabel = "";

    /**
     * 检测不到人脸错误的标签
     */
    private String errorLabelNoFace = "未检测到人脸";

    /**
     * 检测人脸过大错误的标签
     */
    private String errorLabelBigFace = "算法检测人脸过大";

    /**
     * 检测人脸过小错误的标签
     */
    private String errorLabelSmallFace = "算法检测人脸过小";

    /**
     * 限制的最大时间
     */
    private int limitSecond = JyCommonConsts.DefalutValue.LIMIT_SECOND;

    /**
     * 限制的错误次数
     */
    private int limitError = JyCommonConsts.DefalutValue.LIMIT_ERROR;

    /**
     * 算法模型
     */
    private DetectModelEnum detectModel = DetectModelEnum.MIDDLE;


    public DetectModelEnum getDetectModel() {
        return detectModel;
    }

    public int getTimeOutSecond() {
        return timeOutSecond;
    }

    public void setTimeOutSecond(int timeOutSecond) {
        this.timeOutSecond = timeOutSecond;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public boolean isOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
    }

    public boolean isStopWhenWrong() {
        return stopWhenWrong;
    }

    public void setStopWhenWrong(boolean stopWhenWrong) {
        this.stopWhenWrong = stopWhenWrong;
    }

    public String getBusinessUseHintLabel() {
        return businessUseHintLabel;
    }

    public void setBusinessUseHintLabel(String businessUseHintLabel) {
        this.businessUseHintLabel = businessUseHintLabel;
    }

    public String getErrorLabelNoFace() {
        return errorLabelNoFace;
    }

    public void setErrorLabelNoFace(String errorLabelNoFace) {
        this.errorLabelNoFace = errorLabelNoFace;
    }

    public String getErrorLabelBigFace() {
        return errorLabelBigFace;
    }

    public void setErrorLabelBigFace(String errorLabelBigFace) {
        this.errorLabelBigFace = errorLabelBigFace;
    }

    public String getErrorLabelSmallFace() {
        return errorLabelSmallFace;
    }

    public void setErrorLabelSmallFace(String errorLabelSmallFace) {
        this.errorLabelSmallFace = errorLabelSmallFace;
    }

    public int getLimitSecond() {
        return limitSecond;
    }

    public void setLimitSecond(int limitSecond) {
        this.limitSecond = limitSecond;
    }

    public int getLimitError() {
        return limitError;
    }

    public void setLimitError(int limitError) {
        this.limitError = limitError;
    }

    /**
     * Replaces the model with no null check, so null is stored as given.
     */
    public void setDetectModel(DetectModelEnum detectModel) {
        this.detectModel = detectModel;
    }

    public List<Action> getActionList() {
        return actionList;
    }

    /**
     * Keeps the caller's list object as is, so later edits to that list show here, and no FACE
     * action is put in front.
     */
    public void setActionList(List<Action> actionList) {
        this.actionList = actionList;
    }

    /**
     * Unlike instanceConfig, this never creates the config, so it returns null before the first
     * instanceConfig call or after setConfig(null).
     */
    public static JyBiometricsConfig getConfig() {
        return config;
    }

    /**
     * Replaces the shared config for every later Builder call and getter; a config passed here is
     * the one the Builder then edits.
     */
    public static void setConfig(JyBiometricsConfig config) {
        JyBiometricsConfig.config = config;
    }

    /**
     * Has no fields of its own: each call edits the shared config, so two Builders change the same
     * object and earlier values stay until overwritten.
     */
    public static class Builder {

        public Builder setTimeOutSecond(int timeOutSecond) {
            instanceConfig().timeOutSecond = timeOutSecond;
            return this;
        }

        public Builder setOpenVoice(boolean openVoice) {
            instanceConfig().openVoice = openVoice;
            return this;
        }

        public Builder setShowTip(boolean showTip) {
            instanceConfig().showTip = showTip;
            return this;
        }

        public Builder setLimitSecond(int limitSecond) {
            instanceConfig().limitSecond = limitSecond;
            return this;
        }

        public Builder setLimitError(int limitError) {
            instanceConfig().limitError = limitError;
            return this;
        }

        public Builder setDetectModel(DetectModelEnum detectModel) {
            instanceConfig().detectModel = detectModel;
            return this;
        }

        public Builder setStopWhenWrong(boolean stopWhenWrong) {
            instanceConfig().stopWhenWrong = stopWhenWrong;
            return this;
        }

        public Builder setErrorLabelNoFace(String errorLabelNoFace) {
            // getTrimmedLength counts what is left once whitespace and control characters are cut
            // from both ends, so "  " gives 0 and the current label is kept.
            if (TextUtils.getTrimmedLength(errorLabelNoFace) <= 0) {
                return this;
            }
            instanceConfig().errorLabelNoFace = errorLabelNoFace;
            return this;
        }

        public Builder setErrorLabelBigFace(String errorLabelBigFace) {
            // Same blank-text rule as the no-face label: a blank value leaves the current label
            // unchanged.
            if (TextUtils.getTrimmedLength(errorLabelBigFace) <= 0) {
                return this;
            }
            instanceConfig().errorLabelBigFace = errorLabelBigFace;
            return this;
        }

        public Builder setErrorLabelSmallFace(String errorLabelSmallFace) {
            // Same blank-text rule again: a blank value leaves the current label unchanged.
            if (TextUtils.getTrimmedLength(errorLabelSmallFace) <= 0) {
                return this;
            }
            instanceConfig().errorLabelSmallFace = errorLabelSmallFace;
            return this;
        }

        public Builder setActionList(List<Action> actionList) {
            //第一个固定是静止
            instanceConfig().actionList = new ArrayList<>();
            instanceConfig().actionList.add(new Action(ActionEnum.FACE));
            instanceConfig().actionList.addAll(actionList);
            return this;
        }

        /**
         * Returns the shared instance itself, not a copy, so later Builder calls or setters still
         * change the returned config.
         */
        public JyBiometricsConfig build() {
            return instanceConfig();
        }
    }


}
