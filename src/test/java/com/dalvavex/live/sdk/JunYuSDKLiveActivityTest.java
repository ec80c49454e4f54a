/*
 * Drives the live-detection screen end to end under Robolectric. Each test starts detection
 * through the manager as a caller would, opens the launched activity, and feeds drawn NV21 frames
 * into the camera's preview callback until a UI or listener condition holds. setUp clears the
 * config, sets up the engine and registers a back and a front camera. tearDown ends the activity
 * and releases DtThreshold. Outcomes are read from the RecordingListener, the error label,
 * dialogs, fragments and the camera found by reflection.
 */
package com.dalvavex.live.sdk;

import static com.dalvavex.live.sdk.FaceFrames.face;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.config.JyBiometricsConfig;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.fragment.JyLiveFragment;
import com.dalvavex.live.sdk.fragment.TipFragment;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.view.FaceFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunYuSDKLiveActivityTest {

    /**
     * Set only by open; stays null in tests that build their own host, which tearDown checks.
     */
    private ActivityController<JunYuSDKLiveActivity> controller;
    private JunYuSDKLiveActivity screen;

    /**
     * Passed to the manager in open, so each test reads onStart counts and finish results from it.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        // Clears the config held by JyBiometricsConfig so that an earlier test's settings do not
        // carry over.
        JyBiometricsConfig.setConfig(null);
        // The engine must be set up before a start; otherwise the manager ends with 6003 instead
        // of launching the screen.
        FaceFrames.initEngine(RuntimeEnvironment.getApplication());
        // A phone's two cameras: the back one first, then the front one.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // The facing value doubles as the camera id, so id 0 is the back camera and id 1 the
            // front one.
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the activity lifecycle so its teardown happens before the next
            // test.
            controller.pause().stop().destroy();
        }
        if (DtThreshold.isInit()) {
            // DtThreshold is set up by a start that passes the config checks, and it is released
            // only when that happened.
            DtThreshold.instance().release();
        }
    }

    /** Starts detection as a caller does and opens the screen that it launches. */
    private void open(boolean grantCamera, JyBiometricsConfig.Builder builder, ActionEnum... actions) {
        if (grantCamera) {
            // Granted on the application before the screen is created; open(false, ...) leaves the
            // permission refused.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        List<Action> list = new ArrayList<>();
        for (ActionEnum action : actions) {
            list.add(new Action(action));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts as a caller would; the next line opens the activity from the exact intent the
        // manager sent, so it receives the same extras.
        JunYuSdkLiveManager.getInstance().startBiometricsDetect(caller, builder.setActionList(list).build(), listener);
        controller = Robolectric.buildActivity(JunYuSDKLiveActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        screen = controller.get();
        // Lets the fragment set-up and camera opening posted during start-up run.
        idle(200);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private JyLiveFragment liveFragment() {
        return (JyLiveFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private Camera camera() {
        Fragment cameraFragment = liveFragment().getChildFragmentManager().findFragmentById(R.id.container);
        // Read by reflection from the camera fragment's camera field; null until that child
        // fragment exists.
        return cameraFragment == null ? null : ReflectionHelpers.getField(cameraFragment, "camera");
    }

    /** Feeds the frame through the camera's preview callback until the condition holds. */
    private void feedUntil(FaceFrames frame, BooleanSupplier condition) throws InterruptedException {
        byte[] nv21 = frame.nv21();
        // The condition is checked before each frame, for at most 150 rounds of 30 ms real sleep
        // plus 20 ms looper time, before the final assertion fails.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            // Looked up again each round, since a retry can replace the camera.
            Camera camera = camera();
            if (camera != null) {
                shadowOf(camera).invokePreviewCallback(nv21);
            }
            Thread.sleep(30);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void feed(FaceFrames frame, int count) throws InterruptedException {
        int[] fed = {0};
        // The array lets the lambda count: with count 5 the condition is false for fed values 0 to
        // 4, so exactly five frames go in, and the closing assertion sees 6 >= 5.
        feedUntil(frame, () -> fed[0]++ >= count);
    }

    private String errorText() {
        return ((TextView) screen.findViewById(R.id.txt_error)).getText().toString();
    }

    private AlertDialog dialogAfterFeeding(FaceFrames frame) throws InterruptedException {
        // Waits until the newest dialog is showing; a newest dialog that is already dismissed does
        // not count.
        feedUntil(frame, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void detectionWalksEachStepAndDeliversThePhotos() throws InterruptedException {
        // Two actions, EYE then NOD, with the tip screen skipped so detection starts at once.
        open(true, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE, ActionEnum.NOD);

        // A face moved to x 100 brings up the no-face label, matching the -1013 that
        // FaceVerification gives this frame in JyFaceManagerTest.
        feedUntil(face().at(100, 240), () -> "未检测到人脸".equals(errorText()));
        // A centred face clears the face step and brings up the EYE prompt.
        feedUntil(face(), () -> "请眨眨眼".equals(errorText()));
        // An eye height of 4 draws closed eyes.
        feed(face().eyes(0, 0, 4), 5);
        feedUntil(face(), () -> "请点点头".equals(errorText()));
        // Eyes moved 20 pixels down draw a nodding head; a centred face afterwards completes the
        // NOD step.
        feed(face().eyes(0, 20, 20), 5);
        feedUntil(face(), () -> !listener.finished.isEmpty());

        // Code 0 means success, and the result carries a non-empty base64 image.
        assertEquals("0", listener.finished.get(0).getCode());
        assertFalse(listener.finished.get(0).getDataBase64().isEmpty());
        // Gives real time and looper time before the progress bar is read; the test expects it at
        // 100 while the screen finishes.
        Thread.sleep(600);
        idle(100);
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.indeterminateBar)).getProgress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tipButtonStartsDetection() {
        // With the tip shown, TipFragment fills R.id.content first and no live fragment exists
        // yet.
        open(true, new JyBiometricsConfig.Builder().setShowTip(true), ActionEnum.MOUTH);
        Fragment tip = screen.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(tip instanceof TipFragment);

        // The start button swaps in the live fragment, which opens a camera.
        screen.findViewById(R.id.btn_start).performClick();
        idle(200);
        assertNotNull(liveFragment());
        assertNotNull(camera());
    }

    @Test
    public void timeoutShowsTheDialogWhoseRetryRestartsAndOutReports6000() throws InterruptedException {
        // A one-second timeout on a SHAKE step; a still face never completes it, so the timeout
        // dialog appears.
        open(true, new JyBiometricsConfig.Builder().setShowTip(false).setTimeOutSecond(1), ActionEnum.SHAKE);
        Camera first = camera();
        AlertDialog dialog = dialogAfterFeeding(face());
        assertEquals("检测超时", shadowOf(dialog).getTitle().toString());
        assertEquals("活体动作检测超时", shadowOf(dialog).getMessage().toString());

        // Retry opens a fresh camera that is previewing and reports nothing to the listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertNotSame(first, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(listener.finished.isEmpty());

        dialog = dialogAfterFeeding(face());
        // The negative button ends detection; after 1100 ms of looper time the listener holds 6000
        // and the screen is finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1100);
        assertEquals("6000", listener.finished.get(0).getCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tooManyWrongActionsStopDetection() throws InterruptedException {
        // limitError 1 lets a single wrong action stop detection.
        open(true, new JyBiometricsConfig.Builder().setShowTip(false).setLimitError(1), ActionEnum.EYE);
        feedUntil(face(), () -> "请眨眨眼".equals(errorText()));
        // Eyes shifted sideways draw a turned head, which EyeVerification reports as the wrong
        // action (-1006 in JyFaceManagerTest).
        AlertDialog dialog = dialogAfterFeeding(face().eyes(20, 0, 20));
        assertEquals("动作不合规", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aCameraThatCannotOpenReports6000() {
        // With no cameras registered the camera cannot open, and 6000 is reported during open
        // itself.
        ShadowCamera.clearCameraInfo();
        open(true, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE);
        assertEquals("6000", listener.finished.get(0).getCode());
        idle(1000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backButtonReports6000() {
        open(true, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE);
        screen.findViewById(R.id.btn_back).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
        assertEquals("6000", listener.finished.get(0).getCode());
    }

    @Test
    public void backButtonStillReports6000AfterARotation() {
        open(true, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE);
        // A change to landscape; the back button must still reach the same listener afterwards.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle(200);
        screen.findViewById(R.id.btn_back).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
        assertEquals("6000", listener.finished.get(0).getCode());
    }

    @Test
    public void recreatedScreenRestoresItsFragmentsAndDetectsAgain() throws InterruptedException {
        open(true, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE);
        // recreate destroys the activity and rebuilds it from saved state, so the restored
        // fragments must carry on detecting.
        controller.recreate();
        // The controller now holds the new activity instance.
        screen = controller.get();
        idle(200);
        feedUntil(face(), () -> "请眨眨眼".equals(errorText()));
        feed(face().eyes(0, 0, 4), 5);
        feedUntil(face(), () -> !listener.finished.isEmpty());
        assertEquals("0", listener.finished.get(0).getCode());
    }

    @Test
    public void detectionWithoutACallbackSurvivesACameraThatCannotOpen() {
        ShadowCamera.clearCameraInfo();
        // A plain FragmentActivity hosts the fragment directly, with no manager, listener or
        // camera; the fragment must still reach the resumed state.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JyLiveFragment fragment = JyLiveFragment.newInstance(new Action(ActionEnum.FACE), new Action(ActionEnum.EYE));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(200);
        assertTrue(fragment.isResumed());
    }

    @Test
    public void faceFrameProgressAnimatesToTheNewValue() {
        FaceFrameView frame = new FaceFrameView(RuntimeEnvironment.getApplication());
        // After 400 ms of looper time the animated progress field holds the target value 60.
        frame.setProgressWithAnimation(60);
        idle(400);
        assertEquals(60, (int) ReflectionHelpers.getField(frame, "progress"));
    }

    @Test
    public void refusedCameraShowsTheDialogThenFinishes() {
        // Camera not granted, so the screen waits on the permission result.
        open(false, new JyBiometricsConfig.Builder().setShowTip(false), ActionEnum.EYE);
        // Delivers a denial straight to the permission callback.
        screen.onRequestPermissionsResult(9999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无相机权限无法使用此功能", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
        // Leaving after a refusal finishes the screen without any finish result.
        assertTrue(listener.finished.isEmpty());
    }
}
