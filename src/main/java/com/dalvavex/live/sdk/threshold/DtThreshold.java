/*
 * Holds one process-wide set of thresholds chosen by detection model. init creates it once using
 * double-checked locking on a volatile field, and later init calls return false and keep the first
 * model. instance() returns null before init and after release, so callers such as Verification
 * depend on init having run first.
 */
package com.dalvavex.live.sdk.threshold;

import com.dalvavex.live.sdk.enums.DetectModelEnum;

/**
 * <p>
 * Description:单例模式，创建出来的对象，方便测量模型参数阈值调用
 */
public class DtThreshold {

    // 阈值sdk中所定义的实体
    private ModelThreshold modelThreshold;
    // 检测模型
    private DetectModelEnum detectModelEnum;

    private static volatile DtThreshold dtThreshold;

    private DtThreshold() {

    }

    // 初始化阈值检测的参数
    private DtThreshold(DetectModelEnum detectModelEnum) {
        this.detectModelEnum = detectModelEnum;
        // EASY, MIDDLE and HARD each select their own ModelThreshold subclass, which later
        // supplies angle, size and DT-score limits.
        switch (detectModelEnum) {
            case EASY:
                modelThreshold = new EasyModelThreshold();
                break;
            case MIDDLE:
                modelThreshold = new MiddleModelThreshold();
                break;
            case HARD:
                modelThreshold = new HardModelThreshold();
                break;
        }
    }

    public static boolean isInit() {
        return dtThreshold != null;
    }

    /**
     * Returns true only for the call that creates the instance. When one already exists the given
     * model is ignored, so switching models needs release first.
     */
    public static boolean init(DetectModelEnum detectModelEnum) {
        if (dtThreshold == null) {
            synchronized (DtThreshold.class) {
                if (dtThreshold == null) {
                    dtThreshold = new DtThreshold(detectModelEnum);
                    return true;
                }
            }
        }
        return false;
    }


    public static DtThreshold instance() {
        return dtThreshold;
    }

    public ModelThreshold getThreshold() {
        return modelThreshold;
    }

    public DetectModelEnum getDetectModel() {
        return detectModelEnum;
    }

    /**
     * Clears the shared reference, so isInit turns false and init can build anew. Any reference
     * already held still reports its model, but getThreshold now returns null.
     */
    public void release() {
        setDtThreshold(null);
        modelThreshold = null;
    }

    public static void setDtThreshold(DtThreshold dtThreshold) {
        synchronized (DtThreshold.class) {
            DtThreshold.dtThreshold = dtThreshold;
        }
    }
}
