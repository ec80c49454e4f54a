package com.dalvavex.live.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.dalvavex.so.JyFaceManager;
import com.dalvavex.so.facedto.BitmapInfo;

/**
 * Test frames drawn by the face engine stand-in's rules (a light face on a dark ground, dark eyes
 * and mouth), and the set-up that a device and a caller behind the licence would have.
 */
public final class FaceFrames {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private int centreX = WIDTH / 2;
    private int centreY = HEIGHT / 2;
    private int faceWidth = 160;
    private int faceHeight = 200;
    private int level = 250;
    private int eyeDx;
    private int eyeDy;
    private int eyeHeight = 20;
    private int mouthHeight = 6;

    public static FaceFrames face() {
        return new FaceFrames();
    }

    public FaceFrames at(int x, int y) {
        centreX = x;
        centreY = y;
        return this;
    }

    public FaceFrames size(int width, int height) {
        faceWidth = width;
        faceHeight = height;
        return this;
    }

    public FaceFrames level(int faceLevel) {
        level = faceLevel;
        return this;
    }

    /** Moves the eyes (a turned or nodding head) and sets their height (4: closed). */
    public FaceFrames eyes(int dx, int dy, int height) {
        eyeDx = dx;
        eyeDy = dy;
        eyeHeight = height;
        return this;
    }

    public FaceFrames mouth(int height) {
        mouthHeight = height;
        return this;
    }

    private int[] luma() {
        int[] luma = new int[WIDTH * HEIGHT];
        java.util.Arrays.fill(luma, 20);
        int top = centreY - faceHeight / 2;
        fill(luma, centreX - faceWidth / 2, top, faceWidth, faceHeight, level);
        int eyeWidth = faceWidth / 6;
        int eyeTop = top + faceHeight / 3 + eyeDy - eyeHeight / 2;
        fill(luma, centreX - faceWidth / 4 - eyeWidth / 2 + eyeDx, eyeTop, eyeWidth, eyeHeight, 0);
        fill(luma, centreX + faceWidth / 4 - eyeWidth / 2 + eyeDx, eyeTop, eyeWidth, eyeHeight, 0);
        fill(luma, centreX - faceWidth / 6, centreY + faceHeight / 4 - mouthHeight / 2, faceWidth / 3, mouthHeight, 0);
        return luma;
    }

    private static void fill(int[] luma, int left, int top, int width, int height, int value) {
        for (int y = Math.max(0, top); y < Math.min(HEIGHT, top + height); y++) {
            for (int x = Math.max(0, left); x < Math.min(WIDTH, left + width); x++) {
                luma[y * WIDTH + x] = value;
            }
        }
    }

    public BitmapInfo bitmap() {
        int[] luma = luma();
        byte[] rgb = new byte[luma.length * 3];
        for (int i = 0; i < luma.length; i++) {
            rgb[i * 3] = rgb[i * 3 + 1] = rgb[i * 3 + 2] = (byte) luma[i];
        }
        return new BitmapInfo(rgb, WIDTH, HEIGHT);
    }

    /** The camera's preview format: luma, then grey chroma. */
    public byte[] nv21() {
        int[] luma = luma();
        byte[] nv21 = new byte[luma.length * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < luma.length; i++) {
            nv21[i] = (byte) luma[i];
        }
        return nv21;
    }

    /** The app's signing certificate, as a device reports it. */
    public static void signApp(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("30820122300d06092a864886f70d0101")});
        info.signingInfo = signingInfo;
    }

    /** What a caller behind the licence does: the engine set up with the bundled models. */
    public static void initEngine(Context context) {
        JyFaceManager.initManager(context, "test-key");
        JyFaceManager.getInstance().initSDK();
    }
}
