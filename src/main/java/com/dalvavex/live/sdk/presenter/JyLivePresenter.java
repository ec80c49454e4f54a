/*
 * Drives a liveness run on one worker thread. startWork spawns runSteps, which walks the adapter's
 * actions in order, builds a Verification for each, and feeds it frames from a one-slot queue that
 * the camera fills through pushFrame. Each frame is first pushed to JyFaceManager with the
 * action-plus-DT mask and then verified, and the adapter is told about progress, warnings,
 * completion or an error. After the last step, the best-scored frames are packed and handed to the
 * adapter.
 */
package com.dalvavex.live.sdk.presenter;

import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.enums.CppCodeEnum;
import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.live.sdk.exception.JyLiveException;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.live.sdk.verify.EyeVerification;
import com.dalvavex.live.sdk.verify.FaceVerification;
import com.dalvavex.live.sdk.verify.MouthVerification;
import com.dalvavex.live.sdk.verify.NodVerification;
import com.dalvavex.live.sdk.verify.ShakeVerification;
import com.dalvavex.live.sdk.verify.Verification;
import com.dalvavex.so.JyFaceManager;
import com.dalvavex.so.facedto.BitmapInfo;
import com.dalvavex.so.facedto.JyDataParamDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 活体检测流程：一个工作线程依次执行每个动作，校验摄像头送来的帧，通过适配器通知页面
 */
public class JyLivePresenter {

    private static final String TAG = "JyLivePresenter";

    private final SimpleJyActionAdapter adapter;

    /**
     * 只保留最新的一帧，工作线程处理不过来的帧被丢弃
     */
    private final BlockingQueue<BitmapInfo> frames = new ArrayBlockingQueue<>(1);

    /**
     * volatile because stopWork clears it from another thread while runSteps checks it on every
     * loop.
     */
    private volatile boolean working = false;
    private Thread worker;

    public JyLivePresenter(SimpleJyActionAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Synchronized with stopWork so that two starts cannot create two workers; a call made while
     * working does nothing.
     */
    public synchronized void startWork() {
        if (working) {
            return;
        }
        working = true;
        worker = new Thread(this::runSteps, TAG);
        worker.start();
    }

    public synchronized void stopWork() {
        working = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * 摄像头的一帧(RGB)
     */
    public void pushFrame(BitmapInfo frame) {
        // Clearing before offer keeps only the newest frame. offer returns false on a full queue
        // instead of blocking, so the camera thread is not held up.
        frames.clear();
        frames.offer(frame);
    }

    /**
     * 动作流程以外的失败(摄像头或算法不可用)
     */
    public void stopByError(CodeEnum codeEnum) {
        stopWork();
        adapter.stopByError(codeEnum);
    }

    private void runSteps() {
        long startTime = System.currentTimeMillis();
        int errorCount = 0;
        List<BitmapInfo> saveInfos = new ArrayList<>();
        for (int step = 0; step < adapter.getCount(); step++) {
            ActionEnum action = adapter.getActionType(step);
            Verification verification = newVerification(action);
            adapter.readyToAction(step, new Semaphore(0));
            // Frames that arrived while the prompt was shown are dropped, so the step begins from
            // fresh frames.
            frames.clear();
            // The per-step clock starts after the prompt. Prompt time therefore counts toward the
            // overall limit, which began at startTime, but not toward the step limit.
            long stepTime = System.currentTimeMillis();
            int result = Verification.VERIFY_FAIL;
            while (result != Verification.VERIFY_PASS) {
                if (!working) {
                    return;
                }
                long now = System.currentTimeMillis();
                int timeOutSecond = adapter.getTimeOutSecond(step);
                // A step timeout of 0 or less turns the per-step check off. With timeOutSecond 8
                // and limitSecond 50, a step fails after 8 s on that step or 50 s since the run
                // began, whichever comes first.
                if ((timeOutSecond > 0 && now - stepTime > timeOutSecond * 1000L)
                        || now - startTime > adapter.getLimitSecond() * 1000L) {
                    stopByError(step, action, DalvaVexCodeEnum.ERROR_1008);
                    return;
                }
                BitmapInfo frame;
                try {
                    // Waits at most 100 ms, so the working flag and both timeouts are rechecked at
                    // least that often even when no frames arrive.
                    frame = frames.poll(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (frame == null) {
                    continue;
                }
                // The mask ORs the action's code with MODEL_TYPE_DT (32), so an action coded 4
                // sends 36.
                if (JyFaceManager.getInstance().pushData(action.getCode() | JyCommonConsts.MODEL_TYPE_DT, frame) != CppCodeEnum.SUCCESS.getCode()) {
                    stopByError(CodeEnum.SDK_CODE_6003);
                    return;
                }
                result = verification.verify(frame);
                JyLog.d(TAG, "step:" + step + ", result:" + result);
                // Face-position warnings go to onWarningByFace without counting as errors, and the
                // same step continues.
                if (result == DalvaVexCodeEnum.ERROR_1010.getCode() || result == DalvaVexCodeEnum.ERROR_1011.getCode()
                        || result == DalvaVexCodeEnum.ERROR_1013.getCode()) {
                    adapter.onWarningByFace(step, result, new Semaphore(0));
                } else if (result == DalvaVexCodeEnum.ERROR_1006.getCode()) {
                    // errorCount spans all steps. With limitError 10, the run fails on the
                    // eleventh wrong action, or at once when stopWhenWrongAction is true.
                    errorCount++;
                    if (adapter.stopWhenWrongAction() || errorCount > adapter.getLimitError()) {
                        stopByError(step, action, DalvaVexCodeEnum.ERROR_1006);
                        return;
                    }
                } else if (result != Verification.VERIFY_PASS) {
                    adapter.actionProgress(step, Math.max(result, 0));
                }
            }
            // Frames kept by this step's Verification are gathered across all steps for the final
            // capture.
            saveInfos.addAll(verification.getSaveInfos());
            adapter.actionComplete(step, 100, new Semaphore(0));
        }
        if (working) {
            allActionComplete(saveInfos);
        }
    }

    private void stopByError(int step, ActionEnum action, DalvaVexCodeEnum code) {
        // Clears working without interrupting, since this runs on the worker itself, which returns
        // right after.
        working = false;
        adapter.stopByError(step, new JyLiveException(action.getMsg(), code.getCode()));
    }

    /**
     * 取 DT 分数最高的几帧交给算法库打包
     */
    private void allActionComplete(List<BitmapInfo> saveInfos) {
        // Sorts by DT score, highest first. With prepareTakePicCount 3 and scores 90, 70, 95, 80,
        // the frames scored 95, 90 and 80 are captured.
        saveInfos.sort((a, b) -> Integer.compare(b.getDtScore(), a.getDtScore()));
        JyFaceManager manager = JyFaceManager.getInstance();
        manager.clearAllCaptureImg();
        // The sublist ends at the smaller of the requested count and the number of saved frames,
        // so having fewer frames does not throw.
        for (BitmapInfo info : saveInfos.subList(0, Math.min(adapter.prepareTakePicCount(), saveInfos.size()))) {
            manager.pushCaptureImg(info);
            manager.getPhotos().add(info.getRgb());
        }
        JyDataParamDTO data = new JyDataParamDTO();
        manager.getPicDataArray(data);
        adapter.allActionComplete(data.getData());
    }

    /**
     * Any action other than EYE, NOD, SHAKE and MOUTH falls back to the still-face check.
     */
    private static Verification newVerification(ActionEnum action) {
        switch (action) {
            case EYE:
                return new EyeVerification();
            case NOD:
                return new NodVerification();
            case SHAKE:
                return new ShakeVerification();
            case MOUTH:
                return new MouthVerification();
            default:
                return new FaceVerification();
        }
    }

    /**
     * 检测页面实现的回调
     */
    public interface SimpleJyActionAdapter {

        int prepareTakePicCount();

        Action[] getActions();

        ActionEnum getActionType(int step);

        int getTimeOutSecond(int step);

        int getLimitSecond();

        int getLimitError();

        /**
         * 准备执行第 step 个动作，提示完成前阻塞
         */
        void readyToAction(int step, Semaphore semaphore);

        void actionProgress(int step, int score);

        void actionComplete(int step, int score, Semaphore semaphore);

        void onWarningByFace(int step, int warningCode, Semaphore semaphore);

        int getCount();

        void allActionComplete(byte[] resultData);

        void stopByError(int step, JyLiveException execption);

        void stopByError(CodeEnum codeEnum);

        boolean stopWhenWrongAction();
    }
}
