/*
 * Subclasses pass in only the DT score. Each angle and ratio getter returns a fixed value that a
 * model may override.
 */
package com.dalvavex.live.sdk.threshold;

/**
 * 检测模型的阈值：DT 分数随模型变化，角度与人脸占比各模型相同
 */
public abstract class ModelThreshold {

    private final int dtScore;

    protected ModelThreshold(int dtScore) {
        this.dtScore = dtScore;
    }

    /**
     * 缓存帧与当前帧的平均 DT 分数的最低值
     */
    public int getDTScore() {
        return dtScore;
    }

    /**
     * 保存候选图片时允许的最大左右、上下、旋转角度
     */
    public int getHorizontalAngle() {
        return 15;
    }

    public int getVerticalAngle() {
        return 15;
    }

    public int getRollAngle() {
        return 15;
    }

    /**
     * 人脸宽(竖屏)或高(横屏)占画面的比例范围
     */
    public float getFaceWidthRatioMin() {
        // Faces between 30% and 50% of the frame pass, which on a 480-pixel-wide portrait frame is
        // 144 to 240 pixels.
        return 0.30f;
    }

    public float getFaceWidthRatioMax() {
        return 0.50f;
    }

    public float getFaceHeightRatioMin() {
        return 0.30f;
    }

    public float getFaceHeightRatioMax() {
        return 0.50f;
    }
}
