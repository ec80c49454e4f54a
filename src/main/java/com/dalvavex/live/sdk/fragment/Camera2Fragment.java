/*
 * Shows a live preview from the first camera whose facing matches cameraType and feeds every
 * preview frame, converted from NV21 to upright RGB, into the presenter's pushFrame. The camera is
 * opened in onResume and released in onPause. The SurfaceHolder arrives separately through the
 * surface callbacks, and whichever of the two comes second attaches the preview display. If no
 * matching camera exists or opening it throws, the presenter is stopped with SDK_CODE_6000. The
 * presenter is set only in newInstance.
 */
package com.dalvavex.live.sdk.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalvavex.live.sdk.enums.CameraEnum;
import com.dalvavex.live.sdk.enums.CodeEnum;
import com.dalvavex.live.sdk.presenter.JyLivePresenter;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.so.facedto.BitmapInfo;

/**
 * 摄像头预览：打开指定朝向的摄像头，把每一帧(NV21)转成正向的 RGB 交给检测流程
 */
public class Camera2Fragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "Camera2Fragment";

    private JyLivePresenter presenter;
    private CameraEnum cameraType = CameraEnum.FONT;
    private Camera camera;
    private SurfaceHolder holder;
    private int orientation;
    private int previewWidth;
    private int previewHeight;

    public static Camera2Fragment newInstance(JyLivePresenter presenter) {
        Camera2Fragment fragment = new Camera2Fragment();
        fragment.presenter = presenter;
        return fragment;
    }

    public void setCameraType(CameraEnum cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != cameraType.getFacing()) {
                continue;
            }
            try {
                camera = Camera.open(id);
                orientation = info.orientation;
                // The preview size is read from the camera's current parameters, not set here;
                // toRgb depends on these dimensions to index the NV21 buffer.
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                // 前置摄像头的预览是镜像的
                camera.setDisplayOrientation((360 - orientation) % 360);
                camera.setPreviewCallback(this);
                // The surface may not exist yet; in that case surfaceCreated attaches it later.
                if (holder != null) {
                    camera.setPreviewDisplay(holder);
                }
                camera.startPreview();
                return;
            } catch (Exception e) {
                JyLog.e(TAG, "打开摄像头失败：" + e.getMessage());
                releaseCamera();
                break;
            }
        }
        // Reached when no camera matches cameraType or opening threw; the loop breaks after the
        // first failure, so no other camera is tried.
        presenter.stopByError(CodeEnum.SDK_CODE_6000);
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clearing the callback first stops frames from reaching the presenter during
            // teardown. The null check makes repeated calls harmless.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // Kept so that a camera opened later in openCamera can attach to this surface.
        holder = surfaceHolder;
        try {
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            JyLog.e(TAG, "设置预览失败：" + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        presenter.pushFrame(toRgb(data, previewWidth, previewHeight, orientation));
    }

    /**
     * NV21 转 RGB，同时按摄像头方向顺时针旋转成正向画面
     */
    static BitmapInfo toRgb(byte[] nv21, int width, int height, int orientation) {
        // A rotation of 90 or 270 swaps width and height: a 640x480 frame at 270 becomes 480 wide
        // and 640 tall.
        boolean swap = orientation == 90 || orientation == 270;
        int outWidth = swap ? height : width;
        byte[] rgb = new byte[width * height * 3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // NV21 stores a full luma plane followed by interleaved V,U pairs at half
                // resolution. Pixel (x,y) uses the pair at row y/2 and column x/2, so with width
                // 640, pixel (3,5) reads offset 640*480 + 1280 + 2.
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int outX = x, outY = y;
                // A quarter turn clockwise moves source (x,y) to column height-1-y and row x, so
                // the top-left pixel of a 640x480 frame lands at column 479, row 0.
                if (orientation == 90) {
                    outX = height - 1 - y;
                    outY = x;
                } else if (orientation == 180) {
                    outX = width - 1 - x;
                    outY = height - 1 - y;
                } else if (orientation == 270) {
                    outX = y;
                    outY = width - 1 - x;
                }
                int i = (outY * outWidth + outX) * 3;
                // Full-range BT.601 YUV-to-RGB coefficients, written as R, G, B bytes. clamp keeps
                // each value in 0..255 before it is narrowed to a byte.
                rgb[i] = (byte) clamp(luma + 1.402f * v);
                rgb[i + 1] = (byte) clamp(luma - 0.344f * u - 0.714f * v);
                rgb[i + 2] = (byte) clamp(luma + 1.772f * u);
            }
        }
        // Output height is the source width when the frame was rotated by 90 or 270.
        return new BitmapInfo(rgb, outWidth, swap ? width : height);
    }

    /**
     * Rounds to the nearest integer, then limits the result to 0..255; for example, 300.4 gives
     * 255 and -3 gives 0.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
