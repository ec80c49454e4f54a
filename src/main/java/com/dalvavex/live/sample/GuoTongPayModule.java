/*
 * Exposes a face liveness check to the JS side. startFace keeps the JS callback and checks that
 * the host context is an Activity. startLive then initializes the SDK manager, builds a shuffled
 * list of four actions and a config, and starts detection. The listener's onFinish answers through
 * the stored callback, with the image as base64 on success or with code and message otherwise.
 * onActivityResult also answers with a base64 extra when the request code is REQUEST_CODE, and
 * both paths share the one callback field.
 */
package com.dalvavex.live.sample;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvavex.live.sdk.JunYuSdkLiveManager;
import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.config.JyBiometricsConfig;
import com.dalvavex.live.sdk.dto.JyBiometricsResult;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.DetectModelEnum;
import com.dalvavex.live.sdk.listener.JyBiometricsDetectListener;
import com.dalvavex.live.sdk.util.AppInfoUtils;
import com.dalvavex.live.sdk.util.JyLog;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class GuoTongPayModule extends UniModule {

    /**
     * Callback of the latest startFace call, so each new call replaces the previous caller's
     * callback; onFinish and onActivityResult both invoke it, so it must be set before either
     * runs.
     */
    UniJSCallback back;
    public String base64 = "";
    public String relationNum = "";
    public static String BackStr = "";
    public static int REQUEST_CODE = 200;

    /**
     * Runs on the UI thread and returns nothing directly; the answer arrives later through back.
     */
    @UniJSMethod(uiThread = true)
    public void startFace(JSONObject object, UniJSCallback back) {

        this.back = back;

        Log.e("asdfsfsa", "toFace--" + object);
        // Detection is started from an Activity, so with no instance or a non-Activity context the
        // call only logs and sends no answer to JS.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            base64 = object.getString("base64");
            startLive();
        } else {
            Log.e("error", "error--" + object);
            return;
        }

    }

    /**
     * 人脸检测
     */
    private void startLive() {
        Log.i("111111", "解析sha1结果：" + AppInfoUtils.getSingInfo(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName(), "SHA1"));
        // Holds the init result code as an int; Integer.parseInt throws if the listener's code
        // string is not numeric.
        AtomicInteger integer = new AtomicInteger();

// 初始化
        JunYuSdkLiveManager.getInstance().init(mUniSDKInstance.getContext(), "YOUR_LICENSE_KEY", result -> {
            JyLog.w("123456", "onFinish: this is finished........" + result.getCode() + ", msg:" + result.getMsg());
            integer.set(Integer.parseInt(result.getCode()));
        });

// 构建检测动作列表
        List<Action> list = new ArrayList<>();
// 摇头
        list.add(new Action(ActionEnum.SHAKE));
// 眨眼
        list.add(new Action(ActionEnum.EYE));
// 点头
        list.add(new Action(ActionEnum.NOD));
// 张嘴
        list.add(new Action(ActionEnum.MOUTH));

// 进行配置
        JyBiometricsConfig.Builder builder = new JyBiometricsConfig.Builder();
// 设置实时检测连续失败后，多久之后退出
        builder.setTimeOutSecond(15)
                .setActionList(shuffle(list))
                .setShowTip(false)
                .setLimitSecond(30)
                .setLimitError(10)
                .setDetectModel(DetectModelEnum.MIDDLE)
                .setErrorLabelBigFace("请离远一些")
                .setErrorLabelNoFace("未检测到人脸")
                .setErrorLabelSmallFace("请离近一些")
                .setOpenVoice(true)
                .setStopWhenWrong(false);

// 开始活体检测，进行结果回调
        JunYuSdkLiveManager.getInstance().startBiometricsDetect((Activity) mUniSDKInstance.getContext(), builder.build(), new JyBiometricsDetectListener() {
            @Override
            public void onStart() {
                Log.i("1", "onCreate: =============onStart=============");
            }

            @Override

            public void onShow() {
                Log.i("1", "onCreate: =============onShow=============");
            }

            @Override
            public void onDismiss() {
                Log.i("1", "onCreate: =============onDismiss=============");
            }

            @Override
            public void onFinish(JyBiometricsResult result) {
                //通过result.getCode()获取验证结果
                //通过result.getDataBase64() 获取验证图片base64
                if (SUCCESS_CODE.equals(result.getCode())) {
                    // Turns the standard Base64 alphabet into the URL-safe one and keeps any '='
                    // padding, so "ab+/" becomes "ab-_".
                    String s = result.getDataBase64().replace("/", "_").replace("+", "-");
                    Map<String, String> map = new HashMap<>();
                    map.put("base64", s);
                    back.invoke(map);
                } else {
                    Log.i("1", "onCreate: =============error=============" + result.getCode());
                    // Any other code reaches the JS side with its message, so the caller is not
                    // left waiting.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", result.getCode());
                    map.put("msg", result.getMsg());
                    back.invoke(map);
                }
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE (200) are answered; other results go only to super.
        if (requestCode == REQUEST_CODE) {
            String base64 = data.getStringExtra("base64");

            Map<String, String> map = new HashMap<>();
            map.put("base64", base64);
            back.invoke(map);

        }

    }

    private static final String SUCCESS_CODE = "0";

    /**
     * Shuffles the list in place and returns that same list, so the action order changes on each
     * run; a null or empty list comes back unchanged.
     */
    private static List<Action> shuffle(List<Action> list) {
        if (!Objects.isNull(list) && !list.isEmpty()) {
            Collections.shuffle(list);
        }
        return list;
    }

}
