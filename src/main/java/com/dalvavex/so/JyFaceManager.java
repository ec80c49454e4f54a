/*
 * Loads five model files from the app's assets into the native face SDK, creates an algorithm
 * instance, and forwards license checks, capture images and per-frame data to that SDK.
 * initManager must run before getInstance. initSDK must succeed before the calls that pass
 * instanceHandle. Every call reaches the native SDK through sdkInstance(). The synchronized
 * methods serialize initSDK and the image and frame calls on this manager.
 */
package com.dalvavex.so;

import android.content.Context;

import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.CppCodeEnum;
import com.dalvavex.live.sdk.util.AppInfoUtils;
import com.dalvavex.live.sdk.util.JyLog;
import com.dalvavex.so.face1.jyFaceVVSDK;
import com.dalvavex.so.facedto.BitmapInfo;
import com.dalvavex.so.facedto.JyBufParamDTO;
import com.dalvavex.so.facedto.JyDataParamDTO;
import com.dalvavex.so.facedto.JyValueMapDTO;
import com.dalvavex.so.facedto.JyVersionDTO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the native face SDK. The int field instanceHandle is the handle from createInstance, while
 * the sdkInstance() method returns the native wrapper object.
 */
public class JyFaceManager {
    private static final String TAG = "JyFaceManager";
    /**
     * Returned by getSDKVersion; it is separate from the native library version that getSOVersion
     * reads.
     */
    private static final String SDK_VERSION = "1.5.4";

    /**
     * Set only by initManager; getInstance throws IllegalStateException while it is still null.
     */
    private static JyFaceManager jyFaceManager;

    /**
     * Stays 0 until initSDK reaches createInstance; a negative value from createInstance marks
     * failure.
     */
    private int instanceHandle;
    private String license;
    private Context context;
    private ArrayList<byte[]> photos;
    /**
     * True only after createInstance returned a value of zero or more; release sets it back to
     * false.
     */
    private boolean isInit = false;

    private JyFaceManager(Context context, String license) {
        this.context = context;
        this.license = license;
        this.photos = new ArrayList<>();
    }

    public static JyFaceManager getInstance() {
        if (jyFaceManager != null) {
            return jyFaceManager;
        } else {
            throw new IllegalStateException("未执行 JyFaceManager.init");
        }
    }

    /**
     * Each call builds a fresh manager, so isInit, instanceHandle and photos start over.
     */
    public static void initManager(Context context, String license) {
        jyFaceManager = new JyFaceManager(context, license);
    }

    /**
     * Models are pushed in a fixed order: DT, eye, nod, shake, mouth. The first negative pushModel
     * result returns false before createInstance runs. A missing asset or any other exception is
     * logged and also yields false.
     */
    public synchronized boolean initSDK() {
        try (InputStream dt = context.getAssets().open("jyDT_HalfFloatModel.dat");
             InputStream eyeClose = context.getAssets().open("jyEyeClose_HalfFloatModel.dat");
             InputStream headNod = context.getAssets().open("jyHeadNod_HalfFloatModel.dat");
             InputStream headShake = context.getAssets().open("jyHeadShake_HalfFloatModel.dat");
             InputStream openMouth = context.getAssets().open("jyOpenMouth_HalfFloatModel.dat");
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] data = new byte[1024];
            int len;
            // read returns -1 at end of stream, so the loop copies the whole asset in chunks of up
            // to 1024 bytes.
            while ((len = dt.read(data)) > 0) {
                out.write(data, 0, len);
            }
            int res = sdkInstance().pushModel(JyCommonConsts.MODEL_TYPE_DT, out.toByteArray());
            if (res < 0) {
                JyLog.w(TAG, "sdkInit: DT模型加载失败，返回码：" + res);
                return false;
            }
            // Empties the shared buffer; without it the next model's array would begin with the
            // previous model's bytes.
            out.reset();
            while ((len = eyeClose.read(data)) > 0) {
                out.write(data, 0, len);
            }
            res = sdkInstance().pushModel(ActionEnum.EYE.getCode(), out.toByteArray());
            if (res < 0) {
                JyLog.w(TAG, "sdkInit: EYE模型加载失败，返回码：" + res);
                return false;
            }
            out.reset();
            while ((len = headNod.read(data)) > 0) {
                out.write(data, 0, len);
            }
            res = sdkInstance().pushModel(ActionEnum.NOD.getCode(), out.toByteArray());
            if (res < 0) {
                JyLog.w(TAG, "sdkInit: NOD模型加载失败，返回码：" + res);
                return false;
            }
            out.reset();
            while ((len = headShake.read(data)) > 0) {
                out.write(data, 0, len);
            }
            res = sdkInstance().pushModel(ActionEnum.SHAKE.getCode(), out.toByteArray());
            if (res < 0) {
                JyLog.w(TAG, "sdkInit: SHAKE模型加载失败，返回码：" + res);
                return false;
            }
            out.reset();
            while ((len = openMouth.read(data)) > 0) {
                out.write(data, 0, len);
            }
            res = sdkInstance().pushModel(ActionEnum.MOUTH.getCode(), out.toByteArray());
            if (res < 0) {
                JyLog.w(TAG, "sdkInit: MOUTH模型加载失败，返回码：" + res);
                return false;
            }
            // Reached only when all five pushModel calls returned zero or more.
            instanceHandle = sdkInstance().createInstance();
            JyLog.i(TAG, "sdkInit: SDK算法实例创建完成，返回码：" + instanceHandle);

            // For example, createInstance returning 0 gives true, while -1 gives false.
            isInit = instanceHandle >= 0;

            return isInit;

        } catch (Exception e) {
            JyLog.e(TAG, "sdkInit: SDK初始化异常，msg:" + e.getMessage());
            return false;
        }
    }

    /**
     * Clears earlier package values before setting new ones, so nothing from a previous call
     * remains. Returns true only when package_virefy returns CppCodeEnum.SUCCESS. This method does
     * not check isInit.
     */
    public boolean verifyLicense() {
        sdkInstance().package_clear();
        sdkInstance().package_setValue(0, context.getPackageName().getBytes());
        sdkInstance().package_setValue(0, AppInfoUtils.getSingInfo(context, context.getPackageName(), "SHA1").getBytes());
        sdkInstance().package_setValue(100, license.getBytes());
        return sdkInstance().package_virefy(new JyBufParamDTO()) == CppCodeEnum.SUCCESS.getCode();
    }

    /**
     * The flag is cleared before the native release, so isInstance reports false from then on.
     */
    public void release() {
        isInit = false;
        sdkInstance().releaseInstance(instanceHandle);
    }

    public boolean isInstance() {
        return isInit;
    }

    /**
     * Returns null whenever getVersion returns anything other than the SUCCESS code.
     */
    public String getSOVersion() {
        JyVersionDTO version = new JyVersionDTO();
        int code = sdkInstance().getVersion(version);
        if (code == CppCodeEnum.SUCCESS.getCode()) {
            return version.getVersion();
        }
        return null;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public synchronized int clearAllCaptureImg() {
        return sdkInstance().clearAllCaptureImg();
    }

    /**
     * Unlike pushData, this call passes no instanceHandle and needs only the RGB data and size.
     */
    public synchronized int pushCaptureImg(BitmapInfo bitmapInfo) {
        return sdkInstance().pushCaptureImg(bitmapInfo.getRgb(), bitmapInfo.getWidth(), bitmapInfo.getHeight());
    }

    /**
     * Needs a successful initSDK, since it passes instanceHandle; the native return code is passed
     * straight back.
     */
    public synchronized int pushData(int iModelTypeMask, BitmapInfo bitmapInfo) {
        return sdkInstance().pushData(instanceHandle, iModelTypeMask, bitmapInfo.getRgb(), bitmapInfo.getWidth(), bitmapInfo.getHeight());
    }

    /**
     * The native SDK fills outMap for the current instance; the int result is its return code.
     */
    public synchronized int getFrameValue(JyValueMapDTO outMap) {
        return sdkInstance().getFrameValue(instanceHandle, outMap);
    }

    /**
     * Returns the manager's own list rather than a copy, so changes made by callers show up here.
     */
    public List<byte[]> getPhotos() {
        return photos;
    }

    public synchronized int getPicDataArray(JyDataParamDTO outData) {
        return sdkInstance().getPicDataArray(outData);
    }

    /**
     * Fetches jyFaceVVSDK.getInstance on every call instead of keeping a reference in a field.
     */
    private static jyFaceVVSDK sdkInstance() {
        return jyFaceVVSDK.getInstance();
    }


}
