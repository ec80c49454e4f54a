/*
 * Runs a face liveness check as a sequence of actions and draws its progress, prompts and errors
 * on screen. createNewView builds a JyLivePresenter around an adapter that reads this fragment's
 * settings, hosts it in a Camera2Fragment child, and starts it 100 ms later. The presenter reports
 * each step through the adapter; every view change is posted to the main thread. readyToAction and
 * actionComplete block the calling thread on a Semaphore until the posted work releases it.
 * Results and errors reach the host through LiveCallback, and the error path can rebuild the whole
 * flow for a retry.
 */
package com.dalvavex.live.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvavex.live.sdk.R;
import com.dalvavex.live.sdk.config.Action;
import com.dalvavex.live.sdk.config.JyBiometricsConfig;
import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.CameraEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.live.sdk.exception.JyLiveException;
import com.dalvavex.live.sdk.presenter.JyLivePresenter;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.live.sdk.util.JyMediaPlayerUtils;
import com.dalvavex.live.sdk.view.CountDownTextView;
import com.dalvavex.live.sdk.view.FaceFrameView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * 活体检测
 */
public class JyLiveFragment extends Fragment {
    private static final String TAG = "JyLiveFragment";

    /**
     * 超时时间
     */
    private int timeOutSecond = 0;

    /**
     * 检测时间
     */
    private int limitSecond = JyCommonConsts.DefalutValue.LIMIT_SECOND;

    /**
     * 最大错误次数
     */
    private int limitError = JyCommonConsts.DefalutValue.LIMIT_ERROR;

    /**
     * Passed to the camera child in startCamera2Fragment, so a change only takes effect for a
     * camera fragment created afterwards.
     */
    private CameraEnum cameraType = CameraEnum.FONT;
    private TextView txtError;
    private FaceFrameView faceFrameView;
    private ImageView imageView;
    private CountDownTextView countDownTextView;
    /**
     * Set only at the end of createNewView; until then startWork and stopWork do nothing.
     */
    private JyLivePresenter mJyLivePresenter;

    /**
     * Presenter callbacks can arrive off the main thread, so every view change in the adapter is
     * posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index 0 is a lead-in step: it plays no sound, starts no countdown and adds no progress, so
     * the counted actions are indexes 1 to length-1.
     */
    private final Action[] actionTypes;

    /**
     * 是否开启声音
     */
    private boolean openVoice = true;

    private TextView txtTip;
    private boolean showTip = true;
    private LiveCallback callback;
    /**
     * Set true once startRun has started the presenter and false again on allActionComplete;
     * onStop reads it to decide whether to stop work.
     */
    private boolean anewStart = false;
    /**
     * Handed to the presenter through prepareTakePicCount.
     */
    private int takePhotoCount = 2;
    private boolean stopWhenWrong = false;

    private ProgressBar progressBar;
    private TextView tipMsg;
    private ImageView imageTip;

    /**
     * Replaced by a new instance on every createNewView and removed from the child manager when a
     * step stops with an error.
     */
    private Camera2Fragment camera2Fragment;
    /**
     * Label of the current step, kept so that actionProgress can restore it after a warning has
     * replaced the text.
     */
    private String label = "";

    /**
     * 创建实例
     *
     * @param objects 检测动作
     * @return 实例
     */
    public static JyLiveFragment newInstance(Action... objects) {
        // The varargs array is stored as given, not copied, so changing it afterwards changes the
        // steps the presenter sees.
        return new JyLiveFragment(objects);
    }

    /**
     * Used when the system restores the fragment. The screen replaces it with one built by
     * newInstance before it shows.
     */
    public JyLiveFragment() {
        this(new Action[0]);
    }

    /**
     * An empty array leaves setMaxStep at -1 and gives the presenter a count of zero.
     */
    protected JyLiveFragment(Action[] actions) {
        this.actionTypes = actions;
    }

    /**
     * Zero or a negative value turns the per-step countdown off; the countdown text is shown only
     * for values 1 to 9.
     */
    public JyLiveFragment setTimeOutSecond(int timeOutSecond) {
        this.timeOutSecond = timeOutSecond;
        return this;
    }

    /**
     * Read through the adapter each time the presenter asks, so a change applies to later reads.
     */
    public JyLiveFragment setLimitSecond(int limitSecond) {
        JyLog.d(TAG, "limitSecond:" + limitSecond);
        this.limitSecond = limitSecond;
        return this;
    }

    /**
     * Read through the adapter each time the presenter asks, so a change applies to later reads.
     */
    public JyLiveFragment setLimitError(int limitError) {
        JyLog.d(TAG, "limitError:" + limitError);
        this.limitError = limitError;
        return this;
    }

    /**
     * 如果检测错误就停止检测
     *
     * @param stopWhenWrong 错误时停止
     * @return this
     */
    public JyLiveFragment setStopWhenWrong(boolean stopWhenWrong) {
        // Reported to the presenter through stopWhenWrongAction.
        this.stopWhenWrong = stopWhenWrong;
        return this;
    }


    /**
     * 是否开启声音
     *
     * @param openVoice 开启声音
     * @return this
     */
    public JyLiveFragment setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
        return this;
    }

    /**
     * 显示提示
     *
     * @param showTip 开启提示
     * @return this
     */
    public JyLiveFragment setShowTip(boolean showTip) {
        this.showTip = showTip;
        return this;
    }

    /**
     * 事件回调
     *
     * @param liveCallback 回调
     */
    public void setCallback(LiveCallback liveCallback) {
        this.callback = liveCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root view's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.jy_face_fragment, null);
        faceFrameView = view.findViewById(R.id.face_frame);
        // Step 0 is not drawn in the frame, so it gets one step fewer than the action count; for 4
        // actions the maximum step is 3.
        faceFrameView.setMaxStep(actionTypes.length - 1);
        countDownTextView = view.findViewById(R.id.txt_second);
        progressBar = view.findViewById(R.id.indeterminateBar);
        txtTip = view.findViewById(R.id.txt_tip);

        faceFrameView.setBackColor(R.color.jy_white);
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        countDownTextView.setTextColor(Color.parseColor("#000000"));

        txtError = view.findViewById(R.id.txt_error);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check begins as soon as the view exists; the presenter itself is started by startRun
        // after its delay.
        createNewView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // While a run is in progress (startRun has fired and allActionComplete has not), leaving
        // the screen does not stop the presenter; it is stopped only before the first start or
        // after completion.
        if(!anewStart){
            JyLog.d("LF:","onStop");
            stopWork();
        }
        super.onStop();

    }

    @Override
    public void onDestroy() {
        JyLog.d(TAG, "onDestroy");
        // The pending start is cancelled first, so a presenter is not started after the fragment
        // is gone.
        mainHandler.removeCallbacks(startRun);
        stopWork();
        super.onDestroy();
    }

    /**
     * Created per counted step on the main thread and cancelled from its own thread once that
     * step's share of progress has been added.
     */
    private Timer timer;
    /**
     * Counts timer ticks of the current step; it is written on the main thread and on the timer
     * thread.
     */
    private float passTicks = 0f;

    /**
     * Safe to call before createNewView, in which case nothing starts.
     */
    public void startWork() {
        if (mJyLivePresenter != null) {
            mJyLivePresenter.startWork();
        }
    }

    public void stopWork() {
        if (mJyLivePresenter != null) {
            mJyLivePresenter.stopWork();
        }
    }

    /**
     * 创建页面
     */
    void createNewView() {
        // The adapter reads the fragment fields on every call rather than capturing them, so
        // values such as showTip or timeOutSecond changed later are seen on the next call.
        JyLivePresenter presenter = new JyLivePresenter(new JyLivePresenter.SimpleJyActionAdapter() {
            @Override
            public int prepareTakePicCount() {
                return takePhotoCount;
            }

            @Override
            public Action[] getActions() {
                return actionTypes;
            }

            @Override
            public ActionEnum getActionType(int step) {
                return actionTypes[step].getType();
            }

            @Override
            public int getTimeOutSecond(int step) {
                return timeOutSecond;
            }

            @Override
            public int getLimitSecond() {
                return limitSecond;
            }

            @Override
            public int getLimitError() {
                return limitError;
            }

            // The presenter thread waits here until the prompt for this step has finished, so
            // detection for a step cannot begin while its voice prompt is still playing.
            @Override
            public void readyToAction(final int step, final Semaphore semaphore) {
                mainHandler.post(() -> {
                    label = actionTypes[step].getType().getLabel();
                    txtError.setText(label);
                    txtError.setTextColor(Color.parseColor("#000000"));
                    // The frame index is one behind the step because step 0 is not drawn; step 1
                    // highlights frame 0.
                    faceFrameView.setCurrentStepIndex(step - 1);
                    // The countdown number is pre-filled only for timeouts of 1 to 9 seconds;
                    // longer timeouts still start the timer below, but begin with empty text.
                    if (timeOutSecond > 0 && timeOutSecond < 10 && step > 0) {
                        countDownTextView.setText(timeOutSecond + "");
                    } else {
                        countDownTextView.setText("");
                    }
                    // With voice on, the release and the countdown wait for the sound's completion
                    // listener; otherwise they happen at once.
                    if (openVoice && step >0) {
                        JyMediaPlayerUtils.play(getContext(), getResId(step), () -> {
                            semaphore.release();
                            if (timeOutSecond > 0 && step > 0) {
                                countDownTextView.startTime(timeOutSecond);
                            }
                        });
                    } else {
                        semaphore.release();
                        if (timeOutSecond > 0  && step > 0) {
                            countDownTextView.startTime(timeOutSecond);
                        }
                    }
                });
                // This must not run on the main thread: the release happens in the posted
                // runnable, which the main looper could not run while it is blocked here.
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    JyLog.e(TAG, "获取信号异常：" + e);
                }
            }

            @Override
            public void actionProgress(int step, int score) {
                JyLog.e("JyLivePresenter", "当前第" + (step + 1) + "个, 打分:" + score);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        faceFrameView.updatePass(true);
                        // Any non-negative score restores the step label in black, undoing a red
                        // warning.
                        if (score >= 0) {
                            txtError.setText(label);
                            txtError.setTextColor(Color.parseColor("#000000"));
                        }
                        // A score of 80 or more hides the label and cancels a pending clear, so
                        // the text stays empty for the rest of the step.
                        if (score >= 80) {
                            txtError.removeCallbacks(clearErrRun);
                            txtError.setText("");
                        }
                    }
                });
            }

            @Override
            public void actionComplete(int step, int score, final Semaphore semaphore) {
                // The presenter thread waits on the semaphore until the success sound ends, or
                // continues at once for step 0 or with voice off.
                mainHandler.post(() -> {
                    txtError.removeCallbacks(clearErrRun);
                    txtError.setText("");
                    if (timeOutSecond > 0) {
                        countDownTextView.stopTime();
                    }
                    if (openVoice && step > 0) {
                        JyMediaPlayerUtils.play(getContext(), R.raw.jy_succeed, new JyMediaPlayerUtils.CompletionListener() {
                            @Override
                            public void onCompletion() {
                                semaphore.release();
                            }
                        });
                    } else {
                        semaphore.release();
                    }
                    // Each counted step adds 100 / (length - 1) percent by integer division; with
                    // 4 actions that is 33 per step, so the bar ends at 99.
                    if (step > 0) {
                        passTicks = 0;
                        if (step < actionTypes.length - 1) {
                            // 按步长逐步推进进度条
                            timer = new Timer();
                            // Every 10 ms one point is added; passTicks is incremented before the
                            // test, so ticks 1 to 33 add 33 points and tick 34 cancels the timer,
                            // about 340 ms in all.
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    // Reset above for each step.
                                    passTicks++;
                                    JyLog.d(TAG, "getAudioTimer");
                                    int charge = 100 / (actionTypes.length - 1);
                                    if (passTicks <= charge) {
                                        JyLog.d(TAG, "passTicks: " + passTicks);
                                        progressBar.incrementProgressBy(1);
                                    } else {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                    }
                                }
                            }, 0, 10);
                        } else {
                            // The last step adds its whole share at once rather than through a
                            // timer.
                            progressBar.incrementProgressBy(100 / (actionTypes.length - 1));
                        }
                    }
                });
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    JyLog.e(TAG, "信号获取异常：" + e);
                }
            }

            @Override
            public void onWarningByFace(int step, final int warningCode, final Semaphore semaphore) {
                mainHandler.post(() -> {
                    txtTip.setText("");
                    faceFrameView.updatePass(false);
                    txtError.removeCallbacks(clearErrRun);
                    // The warning replaces the label in red and is wiped 300 ms later unless
                    // another warning restarts the delay first.
                    txtError.setText(getMessageByCode(warningCode));
                    txtError.setTextColor(Color.parseColor("#ff0000"));
                    txtError.postDelayed(clearErrRun, 300);
                });
            }

            @Override
            public int getCount() {
                return actionTypes.length;
            }

            @Override
            public void allActionComplete(final byte[] resultData) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDownTextView.stopTime();
                        countDownTextView.setText("检测完成");
                        // Marks the run as finished so that a later onStop stops the presenter.
                        anewStart = false;
                        if (callback != null) {
                            callback.allActionComplete(resultData);
                        }
                    }
                });
            }

            @Override
            public void stopByError(final int step, final JyLiveException execption) {
                JyLog.w("stopByError", execption.getMessage());
                mainHandler.post(() -> {
                    txtError.removeCallbacks(clearErrRun);
                    countDownTextView.stopTime();
                    countDownTextView.setText("");
                    txtError.setText(execption.getSubMessage());
                    if (callback != null) {
                        stopWork();
                        String title = "";
                        // Only the codes 1008, 1006 and 1007 get a specific dialog title; any
                        // other code gets the generic one.
                        if (execption.getErrorCode() == DalvaVexCodeEnum.ERROR_1008.getCode()) {
                            title = "检测超时";
                        } else if (execption.getErrorCode() == DalvaVexCodeEnum.ERROR_1006.getCode()) {
                            title = "动作不合规";
                        } else if (execption.getErrorCode() == DalvaVexCodeEnum.ERROR_1007.getCode()) {
                            title = "系统错误";
                        } else {
                            title = "未知错误";
                        }
                        // The camera child is dropped before the error dialog is added;
                        // commitAllowingStateLoss lets both transactions run even if state has
                        // been saved.
                        getChildFragmentManager().beginTransaction().remove(camera2Fragment).commitAllowingStateLoss();
                        // The handler here is bound to the current thread's looper, which inside
                        // this posted runnable is the main looper.
                        new Handler().postDelayed(changeRun, 200);
                        getChildFragmentManager().beginTransaction()
                                .add(StopErrorFragment.newInstance(new StopErrorFragment.StopErrorCallback() {
                                    @Override
                                    public void onOut() {
                                        // Leaving the dialog reports only the numeric error code
                                        // to the host.
                                        callback.stopByError(execption.getErrorCode());
                                    }

                                    @Override
                                    public void retry() {
                                        // A retry restores the hidden views, resets the bar to 0
                                        // and builds a new presenter and camera fragment through
                                        // createNewView, which also schedules startRun.
                                        callback.show();
                                        faceFrameView.setVisibility(View.VISIBLE);
                                        txtError.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(0);
                                        showTip = false;
                                        createNewView();
                                        startWork();
                                    }
                                }, title, execption.getSubMessage()), "dialog").commitAllowingStateLoss();
                    }
                });

            }

            @Override
            public void stopByError(CodeEnum codeEnum) {
                // Forwarded on whatever thread the presenter calls from; unlike the other
                // callbacks it is not posted to the main thread.
                if (callback != null) {
                    callback.stopByError(codeEnum);
                }
            }

            @Override
            public boolean stopWhenWrongAction() {
                return stopWhenWrong;
            }
        });
        // The camera fragment is built and attached before the presenter is stored and before
        // startRun is posted 100 ms later.
        camera2Fragment = Camera2Fragment.newInstance(presenter);
        startCamera2Fragment();
        mJyLivePresenter = presenter;
        mainHandler.postDelayed(startRun, 100);
    }

    /**
     * Empties the error text only if it still holds text; it is posted with a delay to clear
     * warnings and cancelled whenever a step's text is set again.
     */
    private Runnable clearErrRun = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(txtError.getText())) {
                txtError.setText("");
            }
        }
    };

    /**
     * Runs 200 ms after an error dialog is added: it asks the host to hide its view and hides the
     * error text.
     */
    private Runnable changeRun = new Runnable() {
        @Override
        public void run() {
            callback.hidden();
            faceFrameView.setActionName("保持不动");
            txtError.setVisibility(View.GONE);
            txtError.setText("");
        }
    };


    /**
     * Turns on the frame's area display, starts the presenter and marks the run as in progress for
     * onStop.
     */
    private Runnable startRun = new Runnable() {
        @Override
        public void run() {
            faceFrameView.setAreaFlag(true);
            startWork();
            anewStart = true;
        }
    };

    /**
     * The codes -1013, -1011 and -1010 take their labels from the JyBiometricsConfig instance;
     * every other code takes its text from JyLiveException.
     */
    private String getMessageByCode(int warningCode) {
        switch (warningCode) {
            case -1013: {
                return JyBiometricsConfig.instanceConfig().getErrorLabelNoFace();
            }
            case -1011: {
                return JyBiometricsConfig.instanceConfig().getErrorLabelSmallFace();
            }
            case -1010: {
                return JyBiometricsConfig.instanceConfig().getErrorLabelBigFace();
            }
            default: {
                return JyLiveException.getMessageByCode(warningCode);
            }
        }
    }

    /**
     * replace puts this camera fragment into R.id.container in place of any earlier child there,
     * and commit runs the transaction asynchronously.
     */
    void startCamera2Fragment() {
        camera2Fragment.setCameraType(cameraType);
        getChildFragmentManager().beginTransaction().replace(R.id.container, camera2Fragment).commit();
    }

    /**
     * 获取动作提示音
     *
     * @param step 流程
     * @return 声音ID
     */
    int getResId(int step) {
        // A null entry, or a type other than the four listed, yields 0 as the sound id.
        Action action = actionTypes[step];
        if (action == null) {
            return 0;
        }
        switch (action.getType()) {
            case EYE: {
                return R.raw.jy_eye;
            }
            case MOUTH: {
                return R.raw.jy_mouth;
            }
            case SHAKE: {
                return R.raw.jy_shake;
            }
            case NOD: {
                return R.raw.jy_nod;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * 活体回调
     */
    public interface LiveCallback {
        /**
         * 完成所有检测回调结果
         * @param result   结果数据
         */
        void allActionComplete(final byte[] result);

        /**
         * 检测错误停止
         */
        void stopByError(final int errorCode);

        /**
         * 检测错误停止
         */
        void stopByError(CodeEnum codeEnum);
        /**
         * 显示页面
         */
        void show();
        /**
         * 隐藏页面
         */
        void hidden();
    }
}
