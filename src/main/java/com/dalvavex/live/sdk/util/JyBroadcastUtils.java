/*
 * Delivers detection results as a broadcast limited to this app's package. sendResult copies an
 * SdkResultDto and an optional base64 string into a ResultContent extra under "resultKey", and
 * receivers register and unregister through the Application context.
 */
package com.dalvavex.live.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvavex.live.sdk.dto.ResultContent;
import com.dalvavex.live.sdk.dto.SdkResultDto;

/**
 * 检测结果广播：调用方的 Activity 注册，检测页面注销，所以都在 Application 上下文上进行；
 * 广播只发给本应用
 */
public class JyBroadcastUtils {

    private static final String TAG = "JyBroadcastUtils";

    private static final String ACTION_RESULT = "com.dalvavex.live.sdk.ACTION_RESULT";

    /**
     * 同一个接收者只注册一次，再次注册前先注销，避免重复回调
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        unregisterReceiver(context, receiver);
        IntentFilter filter = new IntentFilter(ACTION_RESULT);
        Context app = context.getApplicationContext();
        // From Android 13 (TIRAMISU), a receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            JyLog.d(TAG, "receiver未注册：" + e.getMessage());
        }
    }

    public static void sendResult(Context context, int callbackCode, SdkResultDto dto, String base64) {
        ResultContent resultContent = new ResultContent();
        resultContent.setCallbackCode(callbackCode);
        resultContent.setCode(dto.getCode());
        resultContent.setMsg(dto.getMsg());
        resultContent.setSubCode(dto.getSubCode());
        resultContent.setSubMsg(dto.getSubMsg());
        resultContent.setTimestamp(dto.getTimestamp());
        resultContent.setDataBase64(base64);

        Intent intent = new Intent(ACTION_RESULT);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("resultKey", resultContent);
        context.sendBroadcast(intent);
    }
}
