/*
 * Hosts the liveness screen. Each layout setup wires the back button and asks for camera
 * permission. Once permission is granted, the showTip extra decides between a tip fragment and
 * starting JyLiveFragment at once. The settings come from intent extras that the manager puts, and
 * outcomes leave as broadcasts: START when checking begins, then FINISH with either a success code
 * and base64 image or an error code, after which the activity finishes after a short delay. On a
 * final destroy it unregisters the shared receiver and releases the threshold and photo state.
 */
package com.dalvavex.live.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.dto.SdkResultDto;
import com.dalvavex.live.sdk.enums.CallbackEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.fragment.JyLiveFragment;
import com.dalvavex.live.sdk.fragment.TipFragment;
import com.dalvavex.live.sdk.receiver.JySDKReceiver;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.util.JyBroadcastUtils;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.so.JyFaceManager;

import java.util.ArrayList;

/**
 * <p>
 * Description: 展示活体检测的Activity
 */
public class JunYuSDKLiveActivity extends AppCompatActivity {


    private static final String TAG = "JunYuSDKActivity";

    private Button button;

    /**
     * Single camera entry; updateUI and the permission result both read index 0 only.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private JyLiveFragment jyLiveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        updateUI();
    }

    /**
     * Rebuilding here runs the permission check and readyToStart again, so a fresh tip or live
     * fragment replaces the old one.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 9999 is the request code passed in updateUI.
        if (requestCode == 9999) {
            // Only the first result is checked, since PERMISSIONS holds just the camera entry. An
            // interrupted request gives no result and counts as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Dismissing the dialog in any way, including the close button, finishes the
                // activity.
                new AlertDialog.Builder(this).setOnDismissListener(dialog -> finish()).setTitle("提示").setMessage("无相机权限无法使用此功能").setPositiveButton("关闭", null).create().show();
            } else {
                readyToStart();
            }
        }
    }

    private void updateUI() {
        setContentView(R.layout.activity_live);

        // Looked up after each setContentView. A view found before it would belong to the
        // replaced layout.
        button = findViewById(R.id.btn_back);
        // Leaving by the back button reports FINISH with SDK_CODE_6000.
        button.setOnClickListener(v -> {
            finish();
            JyBroadcastUtils.sendResult(this, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_6000), null);
        });

        // Both branches lead to readyToStart; when permission has to be asked, it waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 9999);
        } else {
            readyToStart();
        }

    }


    private void readyToStart() {
        // Missing extra means true; the manager always sets it from the config.
        boolean showTip = getIntent().getBooleanExtra("showTip", true);
        JyLog.v("点击开始检测：", "showTip：" + showTip);
        if (showTip) {
            startShowTip();
        } else {
            startLiveCheck();
        }
    }

    private void startShowTip() {
        // The live check waits until the user taps start on the tip screen.
        TipFragment tipFragment = TipFragment.newInstance(new TipFragment.TipCallback() {
            @Override
            public void onStartClicked() {
                startLiveCheck();
            }
        });
        // R.id.content holds one fragment at a time; replace drops whichever was there.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, tipFragment).commit();
    }

    private void startLiveCheck() {
        // START is broadcast each time checking begins, including after a rebuild on configuration
        // change.
        JyBroadcastUtils.sendResult(this, CallbackEnum.START.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_START), null);

        // The manager always puts this extra; without it, toArray would throw a
        // NullPointerException.
        ArrayList<Action> actionList = getIntent().getParcelableArrayListExtra("actionList");
        // Missing extras fall back to the JyCommonConsts defaults, and the timeout falls back to
        // 0.
        int limitSecond = getIntent().getIntExtra("limitSecond", JyCommonConsts.DefalutValue.LIMIT_SECOND);
        int limitError = getIntent().getIntExtra("limitError", JyCommonConsts.DefalutValue.LIMIT_ERROR);

        jyLiveFragment = JyLiveFragment.newInstance(actionList.toArray(new Action[0]));
        jyLiveFragment.setLimitSecond(limitSecond);
        jyLiveFragment.setLimitError(limitError);
        jyLiveFragment.setTimeOutSecond(getIntent().getIntExtra("timeout", 0));
        jyLiveFragment.setStopWhenWrong(getIntent().getBooleanExtra("stopWhenWrong", false));
        jyLiveFragment.setOpenVoice(getIntent().getBooleanExtra("openVoice", true));
        jyLiveFragment.setShowTip(getIntent().getBooleanExtra("showTip", true));
        jyLiveFragment.setCallback(new JyLiveFragment.LiveCallback() {
            @Override
            public void allActionComplete(byte[] file) {
                // NO_WRAP gives one base64 line with no newlines, which the module side then makes
                // URL-safe.
                String base64Str = Base64.encodeToString(file, Base64.NO_WRAP);
                JyBroadcastUtils.sendResult(JunYuSDKLiveActivity.this, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_HANDLE_SUCCESS), base64Str);
                // The result is broadcast first and the screen closes 50 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    finish();
                }, 50);

            }

            @Override
            public void stopByError(int errorCode) {
                JyLog.w(TAG, "活体检测失败，错误码：" + errorCode);

                // The numeric error is only logged; the result sent is always SDK_CODE_6000.
                JyBroadcastUtils.sendResult(JunYuSDKLiveActivity.this, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_6000), null);

                new Handler(Looper.getMainLooper()).postDelayed(JunYuSDKLiveActivity.this::finish, 1000);
            }

            @Override
            public void stopByError(CodeEnum codeEnum) {
                JyLog.w(TAG, "活体检测异常，codeEnum错误码：" + codeEnum.getCode());
                // This variant passes its CodeEnum through, so the listener sees the exact code.
                JyBroadcastUtils.sendResult(JunYuSDKLiveActivity.this, CallbackEnum.FINISH.getCode(), new SdkResultDto(codeEnum), null);
                new Handler(Looper.getMainLooper()).postDelayed(JunYuSDKLiveActivity.this::finish, 1000);
            }

            @Override
            public void hidden() {
                // Posting to the main looper keeps the view change on the UI thread whatever
                // thread calls hidden or show.
                new Handler(Looper.getMainLooper()).post(() -> button.setVisibility(View.GONE));
            }

            @Override
            public void show() {
                new Handler(Looper.getMainLooper()).post(() -> button.setVisibility(View.VISIBLE));

            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.content, jyLiveFragment).commit();

    }

    @Override
    protected void onDestroy() {
        JyLog.i(TAG, "onDestroy：");
        super.onDestroy();
        // A recreated screen goes on with the same receiver and state.
        if (isChangingConfigurations()) {
            return;
        }
        //注销广播
        JyBroadcastUtils.unregisterReceiver(this, JySDKReceiver.getInstance(null));
        // Releases the threshold set by DtThreshold.init in the manager and clears the captured
        // photos, so a later run starts empty.
        DtThreshold.instance().release();
        JyFaceManager.getInstance().getPhotos().clear();

    }
}
