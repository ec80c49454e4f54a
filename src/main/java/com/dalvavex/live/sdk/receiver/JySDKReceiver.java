/*
 * Receives broadcasts that carry a ResultContent parcel under "resultKey" and passes them on to
 * one listener. A lock-guarded singleton holds the receiver, and every getInstance call swaps in
 * the given listener, so only the latest caller gets callbacks. onReceive shows a toast for any
 * non-"0" result code, and callBack then maps callback codes 1 to 4 onto onShow, onStart,
 * onDismiss and onFinish.
 */
package com.dalvavex.live.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvavex.live.sdk.dto.JyBiometricsResult;
import com.dalvavex.live.sdk.dto.ResultContent;
import com.dalvavex.live.sdk.listener.JyBiometricsDetectListener;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.live.sdk.util.JySDKUtils;

import java.util.Objects;

/**
 * <p>
 * Description: SDK测试广播，处理SDK返回信息
 */
public class JySDKReceiver extends BroadcastReceiver {

    private  static  final String TAG = "JySDKReceiver";

    /**
     * The one shared receiver, created on the first getInstance call and never cleared in this
     * class.
     */
    private static JySDKReceiver jySDKReceiver;
    private static final Object mLock = new Object();

    private JyBiometricsDetectListener jyBiometricsDetectListener;

    private JySDKReceiver(JyBiometricsDetectListener jyBiometricsDetectListener) {
        this.jyBiometricsDetectListener = jyBiometricsDetectListener;
    }

    /**
     * The argument always wins. The first call builds the instance, and later calls replace its
     * listener, so an earlier listener stops getting callbacks.
     */
    public static JySDKReceiver getInstance(JyBiometricsDetectListener jyBiometricsDetectListener) {
        synchronized (mLock) {
            if (null == jySDKReceiver) {
                jySDKReceiver = new JySDKReceiver(jyBiometricsDetectListener);
            } else {
                jySDKReceiver.setJyBiometricsDetectListener(jyBiometricsDetectListener);
            }
        }
        return jySDKReceiver;
    }

    private void setJyBiometricsDetectListener(JyBiometricsDetectListener jyBiometricsDetectListener) {
        this.jyBiometricsDetectListener = jyBiometricsDetectListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //以下代码处理返回结果
        //获取ResultContent对象
        Bundle bundle = Objects.requireNonNull(intent.getExtras());
        // The requireNonNull above throws NullPointerException when the intent has no extras at
        // all, before this lookup runs.
        ResultContent resultContent = bundle.getParcelable("resultKey");

        // 防止解析为null，程序崩溃
        if(JySDKUtils.isNull(resultContent)){
            JyLog.e(TAG, "resultContent返回空..");
            // A missing parcel is reported as a dismissal, so the listener still sees the flow
            // end.
            jyBiometricsDetectListener.onDismiss();
            return;
        }

        //返回码非成功时提示信息
        if(!TextUtils.isEmpty(resultContent.getCode())){
            if(!"0".equals(resultContent.getCode())){
                Toast.makeText(context, resultContent.getSubMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        callBack(resultContent);
    }

    private void callBack(ResultContent resultContent) {
        // Only codes 1 to 4 reach the listener. For example, code 4 with result code "0" gives
        // onFinish with no toast.
        switch (resultContent.getCallbackCode()) {
            case 1:
                jyBiometricsDetectListener.onShow();
                break;
            case 2:
                jyBiometricsDetectListener.onStart();
                break;
            case 3:
                jyBiometricsDetectListener.onDismiss();
                break;
            case 4:

                // The six result fields are copied into a new JyBiometricsResult, so the listener
                // gets its own object rather than the parcel.
                JyBiometricsResult jyBiometricsResult = new JyBiometricsResult();
                jyBiometricsResult.setCode(resultContent.getCode());
                jyBiometricsResult.setMsg(resultContent.getMsg());
                jyBiometricsResult.setSubCode(resultContent.getSubCode());
                jyBiometricsResult.setSubMsg(resultContent.getSubMsg());
                jyBiometricsResult.setTimestamp(resultContent.getTimestamp());
                jyBiometricsResult.setDataBase64(resultContent.getDataBase64());

                jyBiometricsDetectListener.onFinish(jyBiometricsResult);
                break;
            default:
                // An unknown callback code is only logged, and the listener hears nothing for that
                // broadcast.
                JyLog.e(TAG, "回调返回码非法, " + resultContent.getCallbackCode());
        }
    }
}
