/*
 * Covers what JunYuSdkLiveManager decides before and around launching the detection screen. These
 * are the licence codes from init, the engine check, the config validation codes in a fixed order,
 * and the normalised action list and limits carried in the launch intent. They also cover default
 * actions from checkAction, parcelling of ResultContent, and delivery of broadcast results to the
 * listener. Each test starts from a cleared config and a signed caller, and DtThreshold is
 * released afterwards whenever a start set it up.
 */
package com.dalvavex.live.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.config.JyBiometricsConfig;
import com.dalvavex.live.sdk.dto.JyBiometricsResult;
import com.dalvavex.live.sdk.dto.ResultContent;
import com.dalvavex.live.sdk.dto.SdkResultDto;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.CallbackEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.enums.DetectModelEnum;
import com.dalvavex.live.sdk.receiver.JySDKReceiver;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.util.JyBroadcastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class JunYuSdkLiveManagerTest {

    /**
     * Result codes from the two init callbacks, in call order.
     */
    private final List<String> codes = new ArrayList<>();
    private Activity caller;

    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        JyBiometricsConfig.setConfig(null);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the caller's package a signing certificate before any licence check reads it.
        FaceFrames.signApp(caller);
    }

    @After
    public void tearDown() {
        if (DtThreshold.isInit()) {
            DtThreshold.instance().release();
        }
    }

    /**
     * Reduces actions to their types so that lists compare with equals.
     */
    private List<ActionEnum> types(List<Action> actions) {
        List<ActionEnum> types = new ArrayList<>();
        for (Action action : actions) {
            types.add(action.getType());
        }
        return types;
    }

    @Test
    public void initChecksTheLicenceAndStartNeedsTheEngine() {
        JunYuSdkLiveManager manager = JunYuSdkLiveManager.getInstance();
        // An empty key gives 6001 and any other key 6002, so the licence is refused either way.
        manager.init(caller, "", result -> codes.add(result.getCode()));
        manager.init(caller, "any-key", result -> codes.add(result.getCode()));
        assertEquals(Arrays.asList("6001", "6002"), codes);

        // The engine was never set up, so start stops with 6003 and a toast: no onStart call and
        // no activity launched.
        manager.startBiometricsDetect(caller, new JyBiometricsConfig.Builder().setActionList(new ArrayList<>()).build(), listener);
        assertEquals("6003", listener.finished.get(0).getCode());
        assertEquals(CodeEnum.SDK_CODE_6003.getSubMsg(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, listener.starts);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void badConfigsAreRefusedWithTheirCodes() {
        FaceFrames.initEngine(caller);
        JunYuSdkLiveManager manager = JunYuSdkLiveManager.getInstance();
        // Each bad setting yields one finish result, and the expected codes follow this list's
        // order; for example an 11-character no-face label gives 6011 and limitSecond 5 gives
        // 6025.
        List<Consumer<JyBiometricsConfig.Builder>> badSettings = Arrays.asList(
                builder -> builder.setErrorLabelNoFace("12345678901"),
                builder -> builder.setErrorLabelBigFace("12345678901"),
                builder -> builder.setErrorLabelSmallFace("12345678901"),
                builder -> builder.setLimitSecond(5),
                builder -> builder.setLimitError(0),
                builder -> builder.setDetectModel(null));
        for (Consumer<JyBiometricsConfig.Builder> badSetting : badSettings) {
            // Cleared before each build so only the one bad setting is in force.
            JyBiometricsConfig.setConfig(null);
            JyBiometricsConfig.Builder builder = new JyBiometricsConfig.Builder();
            badSetting.accept(builder);
            manager.startBiometricsDetect(caller, builder.build(), listener);
        }
        List<String> got = new ArrayList<>();
        for (JyBiometricsResult result : listener.finished) {
            got.add(result.getCode());
        }
        assertEquals(Arrays.asList("6011", "6012", "6013", "6025", "6026", "6027"), got);
        // No bad config reaches onStart.
        assertEquals(0, listener.starts);
    }

    @Test
    public void goodConfigStartsTheScreenWithNormalisedActions() {
        FaceFrames.initEngine(caller);
        // EYE, NOD, EYE comes out as FACE, EYE, NOD: FACE is put first and the repeated EYE
        // dropped.
        JyBiometricsConfig config = new JyBiometricsConfig.Builder()
                .setActionList(new ArrayList<>(Arrays.asList(new Action(ActionEnum.EYE), new Action(ActionEnum.NOD), new Action(ActionEnum.EYE))))
                .setErrorLabelNoFace("  ")
                .setLimitSecond(30)
                .setLimitError(3)
                .setDetectModel(DetectModelEnum.HARD)
                .build();
        assertEquals("未检测到人脸", config.getErrorLabelNoFace());

        JunYuSdkLiveManager.getInstance().startBiometricsDetect(caller, config, listener);

        // A good config calls onStart once and reports no finish.
        assertEquals(1, listener.starts);
        assertTrue(listener.finished.isEmpty());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(JunYuSDKLiveActivity.class.getName(), intent.getComponent().getClassName());
        // The actions and limits travel as intent extras under these keys.
        ArrayList<Action> actions = intent.getParcelableArrayListExtra("actionList");
        assertEquals(Arrays.asList(ActionEnum.FACE, ActionEnum.EYE, ActionEnum.NOD), types(actions));
        assertEquals(30, intent.getIntExtra("limitSecond", 0));
        assertEquals(3, intent.getIntExtra("limitError", 0));
        assertEquals(DetectModelEnum.HARD, intent.getSerializableExtra("detectModel"));
        // The start also sets up DtThreshold with the config's detect model, which tearDown then
        // releases.
        assertEquals(DetectModelEnum.HARD, DtThreshold.instance().getDetectModel());
    }

    @Test
    public void onlyFaceOrNoActionGetsABlink() {
        // An empty action list becomes FACE then EYE.
        JyBiometricsConfig config = new JyBiometricsConfig.Builder().setActionList(Collections.emptyList()).build();
        JunYuSdkLiveManager.getInstance().checkAction(config);
        assertEquals(Arrays.asList(ActionEnum.FACE, ActionEnum.EYE), types(config.getActionList()));

        JyBiometricsConfig.setConfig(null);
        // A list that was never set becomes EYE alone, without FACE.
        JyBiometricsConfig neverSet = new JyBiometricsConfig.Builder().build();
        JunYuSdkLiveManager.getInstance().checkAction(neverSet);
        assertEquals(Collections.singletonList(ActionEnum.EYE), types(neverSet.getActionList()));
    }

    @Test
    public void aResultWithNoCallbackCodeStillParcels() {
        Parcel parcel = Parcel.obtain();
        // A ResultContent with no code set still round-trips through a Parcel and reads back a
        // null code.
        new ResultContent().writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first written byte.
        parcel.setDataPosition(0);
        assertNull(ResultContent.CREATOR.createFromParcel(parcel).getCode());
        parcel.recycle();
    }

    @Test
    public void resultBroadcastReachesTheListenerOnce() {
        // Registered twice, as two starts do: the listener still hears each result once.
        JyBroadcastUtils.registerReceiver(caller, JySDKReceiver.getInstance(listener));
        JyBroadcastUtils.registerReceiver(caller, JySDKReceiver.getInstance(listener));
        // One START and two FINISH results: the first is a success with base64 data, the second is
        // 6000.
        JyBroadcastUtils.sendResult(caller, CallbackEnum.START.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_START), null);
        JyBroadcastUtils.sendResult(caller, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_HANDLE_SUCCESS), "AQID");
        JyBroadcastUtils.sendResult(caller, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_6000), null);
        // The broadcasts reach the receiver through the main looper, so idling delivers them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listener.starts);
        assertEquals(2, listener.finished.size());
        assertEquals("0", listener.finished.get(0).getCode());
        // The success result carries its message and the base64 passed to sendResult.
        assertEquals("成功", listener.finished.get(0).getMsg());
        assertEquals("AQID", listener.finished.get(0).getDataBase64());
        assertEquals("6000", listener.finished.get(1).getCode());
        // A 6000 finish also shows its sub-message as a toast.
        assertEquals(CodeEnum.SDK_CODE_6000.getSubMsg(), ShadowToast.getTextOfLatestToast());

        // One unregister stops delivery despite the two registrations, so the next 6000 is not
        // heard.
        JyBroadcastUtils.unregisterReceiver(caller, JySDKReceiver.getInstance(listener));
        JyBroadcastUtils.sendResult(caller, CallbackEnum.FINISH.getCode(), new SdkResultDto(CodeEnum.SDK_CODE_6000), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.finished.size());
    }
}
