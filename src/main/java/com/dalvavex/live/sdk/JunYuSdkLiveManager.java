/*
 * Singleton entry point for liveness detection. init checks the license text, verifies the
 * license, sets up the algorithm once, clears captured images and reports a code through the init
 * listener. startBiometricsDetect registers the receiver with the detect listener, then checks
 * that the algorithm is ready and that the config is valid. It normalizes the action list, calls
 * onStart, sets the threshold model and launches the activity with the config as extras. init must
 * succeed before startBiometricsDetect, or detection reports SDK_CODE_6003; any failure in start
 * shows a toast and calls the listener's onFinish directly.
 */
package com.dalvavex.live.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.config.JyBiometricsConfig;
import com.dalvavex.live.sdk.dto.JyBiometricsResult;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.listener.JyBiometricsDetectListener;
import com.dalvavex.live.sdk.listener.JyInitListener;
import com.dalvavex.live.sdk.receiver.JySDKReceiver;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.util.JyBroadcastUtils;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.live.sdk.util.JySDKUtils;
import com.dalvavex.so.JyFaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: SDK的管理类，初始化，启动活体检测都通过此类进行，此类以单例模式，请勿随意创建
 */
public class JunYuSdkLiveManager {

    private static final String TAG = "JunYuSdkManager";

    /**
     * sdk 管理类，单例
     */
    private static volatile JunYuSdkLiveManager sdkManager;

    /**
     * 初始化监听回调
     */
    private JyInitListener jyInitListener;

    /**
     * Double-checked locking; the volatile field makes the built instance visible to threads that
     * pass the unlocked first check.
     */
    public static JunYuSdkLiveManager getInstance() {
        if (sdkManager == null) {
            synchronized (JunYuSdkLiveManager.class) {
                if (sdkManager == null) {
                    sdkManager = new JunYuSdkLiveManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param license       license
     * @param jyInitListener 初始化监听回调
     */
    public void init(Context context, String license, JyInitListener jyInitListener) {
        // Stored before any check because every path ends in initFinished, which calls this
        // listener.
        this.jyInitListener = jyInitListener;
        //校验license是否为空
        if (JySDKUtils.isEmpty(license)) {
            initFinished(new JyBiometricsResult(CodeEnum.SDK_CODE_6001));
            return;
        }

        //初始化
        JyFaceManager.initManager(context, license);
        //进行license验证
        boolean isTrue = JyFaceManager.getInstance().verifyLicense();
        if (!isTrue) {
            JyLog.w(TAG, "init: license验证未通过");
            initFinished(new JyBiometricsResult(CodeEnum.SDK_CODE_6002));
            return;
        }
        //license验证通过，则进行算法初始化

        if (JyFaceManager.getInstance().isInstance() || JyFaceManager.getInstance().initSDK()) {
            JyLog.i(TAG, "算法实例已经初始化或初始化成功!");
        } else {
            //初始化失败
            initFinished(new JyBiometricsResult(CodeEnum.SDK_CODE_6004));
            return;
        }

        //清空所有活体检测图片
        JyFaceManager.getInstance().clearAllCaptureImg();

        initFinished(new JyBiometricsResult(CodeEnum.SDK_CODE_SUCCESS));
    }

    /**
     * 开始进行人脸活体检测
     *
     * @param context              Activity
     * @param jyBiometricsConfig  人脸活体检测配置参数
     * @param jyBiometricsDetectListener 活体检测结果回调
     */
    public void startBiometricsDetect(Activity context, JyBiometricsConfig jyBiometricsConfig, JyBiometricsDetectListener jyBiometricsDetectListener) {

        // Registered on every call, even one that then fails a check; the activity's onDestroy
        // unregisters it.
        JyBroadcastUtils.registerReceiver(context, JySDKReceiver.getInstance(jyBiometricsDetectListener));

        // Only a successful init creates the instance, so calling this first gives SDK_CODE_6003.
        if (!JyFaceManager.getInstance().isInstance()) {
            onFinish(context, jyBiometricsDetectListener, CodeEnum.SDK_CODE_6003);
            return;
        }
        //参数校验相关
        CodeEnum checkCode = checkParam(jyBiometricsConfig);
        if (checkCode != null) {
            onFinish(context, jyBiometricsDetectListener, checkCode);
            return;
        }
        //动作相关校验（为空或仅有FACE时补充眨眼，并去重）
        checkAction(jyBiometricsConfig);

        // onStart fires only after all checks pass; failing calls get onFinish without onStart.
        jyBiometricsDetectListener.onStart();
        JyLog.setIsShown(false);
        // The model chosen here is released in the activity's onDestroy.
        DtThreshold.init(jyBiometricsConfig.getDetectModel());

        context.startActivity(buildIntent(context, jyBiometricsConfig));
    }

    private Intent buildIntent(Context context, JyBiometricsConfig jyBiometricsConfig) {
        Intent intent = new Intent(context, JunYuSDKLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("timeout", jyBiometricsConfig.getTimeOutSecond());
        intent.putExtra("limitSecond", jyBiometricsConfig.getLimitSecond());
        intent.putExtra("limitError", jyBiometricsConfig.getLimitError());
        intent.putExtra("detectModel", jyBiometricsConfig.getDetectModel());
        // Copied into an ArrayList, the form the activity reads back with
        // getParcelableArrayListExtra.
        intent.putExtra("actionList", new ArrayList<>(jyBiometricsConfig.getActionList()));
        intent.putExtra("showTip", jyBiometricsConfig.isShowTip());
        intent.putExtra("stopWhenWrong", jyBiometricsConfig.isStopWhenWrong());
        intent.putExtra("openVoice", jyBiometricsConfig.isOpenVoice());

        return intent;
    }

    /**
     * Returns the code of the first failing check in this order, or null when all pass. For
     * example, valid labels with limitSecond 9 give SDK_CODE_6025, and with limitSecond 30 but
     * limitError 0 they give SDK_CODE_6026.
     */
    private CodeEnum checkParam(JyBiometricsConfig jyBiometricsConfig) {
        if (checkTextParamsFormat(jyBiometricsConfig.getErrorLabelNoFace(), 10)) {
            return CodeEnum.SDK_CODE_6011;
        }
        if (checkTextParamsFormat(jyBiometricsConfig.getErrorLabelBigFace(), 10)) {
            return CodeEnum.SDK_CODE_6012;
        }
        if (checkTextParamsFormat(jyBiometricsConfig.getErrorLabelSmallFace(), 10)) {
            return CodeEnum.SDK_CODE_6013;
        }
        if (jyBiometricsConfig.getLimitSecond() < 10) {
            return CodeEnum.SDK_CODE_6025;
        }
        if (jyBiometricsConfig.getLimitError() <= 0) {
            return CodeEnum.SDK_CODE_6026;
        }
        if (jyBiometricsConfig.getDetectModel() == null) {
            return CodeEnum.SDK_CODE_6027;
        }
        if (checkTextParamsFormat(jyBiometricsConfig.getErrorLabelNoFace(), 10)) {
            return CodeEnum.SDK_CODE_6011;
        }

        return null;
    }

    /**
     * Mutates the config's action list and sets the result back.
     */
    public void checkAction(JyBiometricsConfig jyBiometricsConfig) {
        List<Action> actionList = jyBiometricsConfig.getActionList();
        // A list never set starts empty. An empty list, or one holding only FACE, gets EYE appended
        // to the config's own list. For example, [FACE] becomes [FACE, EYE].
        if (actionList == null) {
            actionList = new ArrayList<>();
        }
        if (JySDKUtils.isEmpty(actionList) || (actionList.size() == 1 && ActionEnum.FACE.getCode() == actionList.get(0).getType().getCode())) {
            actionList.add(new Action(ActionEnum.EYE));
        }
        // Keeps the first action of each type, so [EYE, NOD, EYE] becomes [EYE, NOD].
        List<Action> list = removeDuplicate(actionList);
        jyBiometricsConfig.setActionList(list);
    }

    /**
     * Returns true when the text is not valid, that is null or longer than length: with 10, "abc"
     * and the empty string pass, and an 11-character label fails.
     */
    public boolean checkTextParamsFormat(String str, int length) {
        //为空视为不合法
        if (str == null) {
            return true;
        }
        //否则判断字符串是否超过固定长度
        return str.length() <= length ? false : true;
    }


    /**
     * Works in place on the given list and returns it. The inner loop runs from the end down to
     * i+1, so a removal at j never shifts an index still to be checked. Codes [1,2,1,1] lose index
     * 3 and then index 2 when i is 0, leaving [1,2].
     */
    public List<Action> removeDuplicate(List<Action> list) {
        for (int i = 0; i < list.size() - 1; i++)
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getType().getCode() == list.get(i).getType().getCode()) {
                    list.remove(j);
                }
            }
        return list;
    }

    private void initFinished(JyBiometricsResult result) {
        jyInitListener.onFinish(result);
    }

    /**
     * Reports straight to the listener, not through the broadcast receiver, after a short toast of
     * the code's sub-message.
     */
    private void onFinish(Activity context, JyBiometricsDetectListener jyBiometricsDetectListener, CodeEnum codeEnum) {
        Toast.makeText(context, codeEnum.getSubMsg(), Toast.LENGTH_SHORT).show();
        jyBiometricsDetectListener.onFinish(new JyBiometricsResult(codeEnum));
    }

}
