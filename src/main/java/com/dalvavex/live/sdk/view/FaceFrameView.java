/*
 * Draws a face-capture mask over the image view, but only while it has no drawable. The mask is a
 * dark arc or full dark oval, then a translucent white sheet with an oval hole cleared through it,
 * then a dashed oval outline. onSizeChanged sizes the oval to three quarters of the view's width
 * and height, so a draw before the first size change uses zero diameters. The setters store state,
 * and most of them request a redraw through postInvalidate.
 */
package com.dalvavex.live.sdk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvavex.live.sdk.R;
import com.dalvavex.live.sdk.util.JyLog;

/**
 * 人脸检测活体界面动作检测环绕框
 */
public class FaceFrameView extends AppCompatImageView {

    private final int PROGRESSBAR_BG_COLOR = Color.parseColor("#c3c3c3");// 底部圈颜色
    private String actionName;// 动作描述
    private int diameter;// 背景横向直径
    private int diameterY;// 背景纵向直径
    private int BACK_COLOR = R.color.jy_white;// 设置背景颜色
    private int maxStep = 1;// 默认1个步骤
    private int stepAngle = 360;// 默认360度的弧
    private int currentStepIndex = 0;// 当前步骤下标
    private boolean areaFlag = false;
    private int progress = 0;// 进度条
    private boolean isPass = true; // 活体检测中等级是否通过，通过则灰色，否则则是红色

    public FaceFrameView(Context context) {
        super(context);
    }

    public FaceFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() == null) {
            // Shadow layers on shapes, as used for the red outline, render only in software before
            // API 28, so the view forces a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 软件绘制，关闭硬件加速
            Paint paint = new Paint();
            paint.setAntiAlias(true);// 抗锯齿

            // Top and bottom are given in swapped order; for example, a 400x800 view gives
            // diameters 300 and 600, so left 50, top 700, right 350, bottom 100.
            RectF oval = new RectF(getWidth() / 2 - diameter / 2, getHeight() / 2 + diameterY / 2, getWidth() / 2 + diameter / 2, getHeight() / 2 - diameterY / 2);

            if (areaFlag) {
                paint.setColor(Color.parseColor("#B2000000"));// 设置背景颜色
                paint.setStyle(Paint.Style.FILL);// 充满
                // The arc starts at -138 degrees, measured clockwise from three o'clock, and
                // sweeps 96 degrees to -42. With useCenter false and FILL, it fills the chord
                // segment at the top of the oval, not a pie slice.
                canvas.drawArc(oval, -138, 96, false, paint);// 绘制半透明扇形
            } else {
                paint.setColor(Color.parseColor("#D8000000"));// 设置背景颜色
                paint.setStyle(Paint.Style.FILL);// 充满
                canvas.drawArc(oval, 0, 360, false, paint);// 绘制半透明整圆
            }

            RectF mRectF = new RectF(0, getHeight(), getWidth(), 0);
            paint.setStyle(Paint.Style.FILL);// 充满
            paint.setColor(Color.parseColor("#ffffff"));// 设置背景颜色
            paint.setAlpha(235);
            canvas.drawRect(mRectF, paint);// 绘制白色背景
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // CLEAR sets every pixel inside the oval to transparent, which cuts the hole through
            // the white sheet.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawOval(oval, paint);// 清空椭圆区域，露出底下内容

            // The outline is drawn into an offscreen layer covering the whole view, and
            // restoreToCount composites it back.
            int layerId = canvas.saveLayer(mRectF, null); // 创建一层，开始后续操作

            // Replacing the xfermode is required because the paint still carries CLEAR from the
            // hole step.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));// 叠加模式
            paint.setStyle(Paint.Style.STROKE);// 描边
            paint.setStrokeWidth(6);// 设置画笔宽度

            paint.setColor(PROGRESSBAR_BG_COLOR);
            if (!isPass) {
                paint.setColor(Color.parseColor("#ff0000"));// 设置成红色
                paint.setShadowLayer(20, 0, 0, Color.RED);
            }
            // The pattern is 20 pixels drawn and 10 pixels skipped, starting with no phase offset.
            paint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
            canvas.drawOval(oval, paint);// 绘制虚线椭圆边框

            canvas.restoreToCount(layerId);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 默认横向直径是view宽的3/4
        this.diameter = w * 3 / 4;

        // 默认纵向直径是view高的3/4
        this.diameterY = h * 3 / 4;
    }

    /**
     * 设置当前动作
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
        postInvalidate();
    }

    /**
     * 设置动作序列的最大步骤
     */
    public void setMaxStep(int maxStep) {
        // Clamping to 1 keeps 360 / maxStep from dividing by zero; for example, 7 steps gives 51
        // degrees by integer division.
        if (maxStep < 1) {
            maxStep = 1;
        }
        this.maxStep = maxStep;
        this.stepAngle = 360 / maxStep;
        JyLog.w("setMaxStep", "maxStep：" + maxStep + "stepAngle:" + stepAngle);
    }

    public void setAreaFlag(boolean areaFlag) {
        this.areaFlag = areaFlag;
    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(int backColor) {
        this.BACK_COLOR = backColor;
    }

    public void setCurrentStepIndex(int currentStep) {
        // Only the upper end is capped: with maxStep 3, an index of 5 becomes 2, while negative
        // values pass through unchanged.
        currentStep = Math.min(maxStep - 1, currentStep);
        this.currentStepIndex = currentStep;
        this.progress = 0;
        JyLog.w("currentStepIndex", "currentStepIndex：" + currentStepIndex);
        postInvalidate();
    }

    public void setProgressWithAnimation(int progress) {
        // An unchanged target skips creating an animator.
        if (this.progress == progress) {
            return;
        }
        // ObjectAnimator finds setProgress by reflection from the name "progress" and calls it on
        // each frame for 350 ms, so renaming setProgress breaks the animation.
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(this, "progress", progress).setDuration(350);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.start();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }


    /**
     * Passing false turns the outline red with a glow on the next draw, and true restores the grey
     * dashes.
     */
    public void updatePass(boolean isPass) {
        this.isPass = isPass;
        postInvalidate();
    }
}
