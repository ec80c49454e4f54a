/*
 * Checks one liveness action frame by frame. Each verify call loads current face data from
 * JyFaceManager into a reused FrameInfo. It rejects the frame if the face is off-centre, wrongly
 * sized, or the average DT score with the cached frames is below threshold; otherwise it passes up
 * to cachMax earlier frames plus the current one to the subclass's featureVerify. A rejected frame
 * clears the cache, and an accepted one is appended. Two bitmaps with the best scores are kept in
 * saveInfos, and DtThreshold must be initialised before verify.
 */
package com.dalvavex.live.sdk.verify;

import android.graphics.Rect;

import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.so.JyFaceManager;
import com.dalvavex.so.facedto.BitmapInfo;
import com.dalvavex.so.facedto.FrameInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 注意：此物件需要独立每个动作
 */
public abstract class Verification {

    private static final String TAG = "Verify";

    private final int SAVE_TOWARD = 15;//变更招新的面向角度
    private final double FACE_MAX = 0.50;//frame宽的0.50
    private final double FACE_MIN = 0.30f;//frame宽的0.30

    protected final int DT_SCORE_EASY = 99000;
    protected final int DT_SCORE_HARD = 99800;

    /**
     * cachMax must be at least 1. With 0, saveFrame calls removeFirst on an empty list, which
     * throws.
     */
    private final int cachMax;
    private final LinkedList<FrameInfo> cachInfos;
    /**
     * getFrameValue overwrites this object on every call, so saveFrame caches a copy rather than
     * this reference.
     */
    private final FrameInfo currentInfo;
    private final ArrayList<BitmapInfo> saveInfos;
    /**
     * Holds the DT score of the bitmap in slot 0 of saveInfos.
     */
    private int firstDtScore;

    public static final int VERIFY_PASS = 0;
    public static final int VERIFY_FAIL = -1;

    /**
     * 各动作共用的判定：转头(左右或上下)达到 TURN_ANGLE 度算转动，嘴巴张开度(人脸高的千分比)达到
     * MOUTH_OPEN 算张嘴；动作做到一半时 featureVerify 返回 HALF_DONE
     */
    protected static final int TURN_ANGLE = 15;
    protected static final int MOUTH_OPEN = 100;
    protected static final int HALF_DONE = 50;

    public Verification(int cachMax) {
        cachInfos = new LinkedList<>();
        currentInfo = new FrameInfo();
        this.cachMax = cachMax;
        saveInfos = new ArrayList<>();
    }

    public int verify(BitmapInfo currentBitmapInfo) {
        int width = currentBitmapInfo.getWidth();
        int height = currentBitmapInfo.getHeight();
        int result, error;
        // Only ERROR_1009 stops the frame at this step.
        error = JyFaceManager.getInstance().getFrameValue(currentInfo);
        if (error == DalvaVexCodeEnum.ERROR_1009.getCode()) {
            // 获取帧信息失败
            JyLog.d(TAG, "getFrameValue fail");
            return VERIFY_FAIL;
        }
        Rect rect = currentInfo.getFaceRect();
        error = faceCenter(rect, width, height);
        if (error != DalvaVexCodeEnum.SUCCESS.getCode()) {
            // 人脸居中错误
            JyLog.d(TAG, "faceCenter fail " + rect);
            // Any rejection empties the cache, so the action has to build up again from
            // consecutive good frames.
            throwFrame();
            return error;
        }

        error = checkSize(rect, width, height);
        if (error != DalvaVexCodeEnum.SUCCESS.getCode()) {
            // 人脸大小错误
            JyLog.d(TAG, "checkSize fail width:" + width + "  height:" + height + " " + rect.toString());
            throwFrame();
            return error;
        }

        if (!dtPass()) {
            JyLog.d(TAG, "dtPass fail");
            throwFrame();
            return VERIFY_FAIL;
        }

        // The first good frame after a reset only seeds the cache. It returns VERIFY_FAIL because
        // featureVerify needs at least one earlier frame.
        if (cachInfos.isEmpty()) {
            // 不管动作正确不正确 前面帧都保存
            saveFrame();
            result = VERIFY_FAIL;
        } else {
            result = featureVerify(cachInfos, currentInfo);
            coverFrameInfo(result);
        }

        // Any frame that passed the face checks is offered to saveInfos, whether or not the action
        // has passed.
        currentBitmapInfo.setDtScore(currentInfo.getDTScore());
        saveBitmapInfo(currentBitmapInfo);

        return result;
    }

    public ArrayList<BitmapInfo> getSaveInfos() {
        return saveInfos;
    }

    /**
     * 该质量差于阈值的数据不作为审核的最优数据
     *
     * @param currentBitmapInfo
     */
    private void saveBitmapInfo(BitmapInfo currentBitmapInfo) {
        // The first two bitmaps are stored as they come. After that, only frames passing
        // saveInfoQuality replace one. For example, after 99100 and 99500, a 99600 beats
        // firstDtScore and takes slot 0, then a 99200 takes slot 1.
        if (saveInfos.size() < 2) {
            if (saveInfos.isEmpty()) {
                firstDtScore = currentInfo.getDTScore();
            }
            saveInfos.add(currentBitmapInfo);
        } else if (saveInfoQuality(currentInfo)) {
            if (currentInfo.getDTScore() > firstDtScore) {
                saveInfos.set(0, currentBitmapInfo);
                firstDtScore = currentInfo.getDTScore();
            } else {
                saveInfos.set(1, currentBitmapInfo);
            }
        }
    }

    /**
     * 该质量差于阈值的数据不作为审核的最优数据
     *
     * @param currentInfo
     */
    public boolean saveInfoQuality(FrameInfo currentInfo) {
        // Each angle must be strictly below its DtThreshold limit.
        return currentInfo.getYaw() < DtThreshold.instance().getThreshold().getHorizontalAngle()
                && currentInfo.getPitch() < DtThreshold.instance().getThreshold().getVerticalAngle()
                && currentInfo.getRoll() < DtThreshold.instance().getThreshold().getRollAngle();
    }


    /**
     * 记录动作信息orthrow掉再重新记录
     *
     * @param result
     */
    private void coverFrameInfo(int result) {

        // Only results below -1 clear the cache. VERIFY_FAIL, VERIFY_PASS and HALF_DONE all append
        // the frame, so featureVerify signals a restart by returning less than -1.
        if (result < VERIFY_FAIL) {

            // 判定失败的动作直接删除，并且以及记录的开始
            throwFrame();
        } else {

            // 否则存入新的动作信息
            saveFrame();
        }
    }

    public void throwFrame() {
        cachInfos.clear();
    }


    public void saveFrame() {
        FrameInfo info = new FrameInfo();
        info.copy(currentInfo);
        // This keeps a sliding window of the newest cachMax frames, with the oldest first.
        if (cachInfos.size() == cachMax) {
            cachInfos.removeFirst();
        }
        cachInfos.add(info);
    }

    /**
     * 缓存帧与当前帧的平均DT分数是否达到阈值
     *
     * @return
     */
    private boolean dtPass() {
        int currentScore = currentInfo.getDTScore();
        for (FrameInfo info : cachInfos) {
            currentScore += info.getDTScore();
        }

        // The average is an integer that includes the current frame. For example, 99900, 99700 and
        // 99800 sum to 299400, and dividing by 3 gives 99800.
        currentScore = currentScore / (cachInfos.size() + 1);
        JyLog.d(TAG, "dtPass fail:" + currentScore);

        return currentScore >= DtThreshold.instance().getThreshold().getDTScore();
    }

    /**
     * 高度和宽度从中间划出一个正方形，然后判断人脸中心点坐标是否在此区域中
     *
     * @param rect
     * @param width
     * @param height
     * @return
     */
    private int faceCenter(Rect rect, int width, int height) {
        // An empty face rectangle is treated as off-centre.
        if (rect.width() == 0 || rect.height() == 0) {
            return DalvaVexCodeEnum.ERROR_1013.getCode();
        }

        // The face centre must lie strictly inside a square with half-side min/3 around the frame
        // centre. For 480x640, distance is 160 and the centre is (240,320), so x must be within
        // 80–400 and y within 160–480.
        int distance = Math.min(width, height) / 3;
        int currentLeft = rect.left + rect.width() / 2;
        int currentTop = rect.top + rect.height() / 2;
        int centerX = width / 2;
        int centerY = height / 2;

        if (currentLeft > centerX - distance
                && currentLeft < centerX + distance
                && currentTop > centerY - distance
                && currentTop < centerY + distance) {
            return DalvaVexCodeEnum.SUCCESS.getCode();
        }
        return DalvaVexCodeEnum.ERROR_1013.getCode();
    }

    private int checkSize(Rect rect, int width, int height) {
        // Portrait frames check the face-to-frame width ratio, and landscape or square frames
        // check the height ratio. For example, a 192-pixel face in a 480-wide frame gives 0.4. Too
        // small returns ERROR_1011 and too large returns ERROR_1010.
        if (width < height) {
            // 竖屏
            if (rect.width() * 1.0f / width < DtThreshold.instance().getThreshold().getFaceWidthRatioMin()) {
                return DalvaVexCodeEnum.ERROR_1011.getCode();
            }

            if (rect.width() * 1.0f / width > DtThreshold.instance().getThreshold().getFaceWidthRatioMax()) {
                return DalvaVexCodeEnum.ERROR_1010.getCode();
            }
        } else {
            //横屏
            if (rect.height() * 1.0f / height < DtThreshold.instance().getThreshold().getFaceHeightRatioMin()) {
                return DalvaVexCodeEnum.ERROR_1011.getCode();
            }

            if (rect.height() * 1.0f / height > DtThreshold.instance().getThreshold().getFaceHeightRatioMax()) {
                return DalvaVexCodeEnum.ERROR_1010.getCode();
            }
        }

        return DalvaVexCodeEnum.SUCCESS.getCode();
    }

    /**
     * 需要子类重写，自己实现如何进行比较
     *
     * @param infos
     * @param currentInfo
     * @return
     */
    protected abstract int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo);
}
