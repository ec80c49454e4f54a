package com.dalvavex.so.face1;

import com.dalvavex.so.facedto.JyBufParamDTO;
import com.dalvavex.so.facedto.JyDataParamDTO;
import com.dalvavex.so.facedto.JyValueMapDTO;
import com.dalvavex.so.facedto.JyVersionDTO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the native face library of the real app, which can't be had here. It has only the
 * members that JyFaceManager calls, and its licence check ALWAYS refuses (-7001, "License无效").
 *
 * Frame values are computed from the pushed RGB frame (3 bytes a pixel, rows top to bottom) by
 * these rules, whatever the model mask:
 * - a pixel is light when (r + g + b) / 3 >= 128, else dark;
 * - the face is the bounding box of the light pixels; no light pixel gives an empty rectangle and
 *   all other values 0;
 * - in each row of the face, the dark pixels between the row's first and last light pixel are
 *   feature pixels: those above the face's middle row are eyes, the others the mouth;
 * - eye (mouth) openness: rows that hold eye (mouth) pixels, in thousandths of the face height;
 *   closed eyes are drawn as a thin line, and no eye pixels give yaw, pitch and roll 0;
 * - yaw: (x of the eyes' centre - x of the face's centre) * 180 / face width;
 * - pitch: (y of the eyes' centre - y one third down the face) * 180 / face height;
 * - roll: the angle in degrees of the line from the centre of the left eye pixels (left of the
 *   eyes' centre) to the centre of the right ones;
 * - DT score: 99000 + (mean level of the face's light pixels - 128) * 1000 / 127.
 */
public class jyFaceVVSDK {

    private static final int MODEL_COUNT = 5;

    private static final jyFaceVVSDK INSTANCE = new jyFaceVVSDK();

    private final Map<Integer, byte[]> models = new HashMap<>();
    private final List<byte[]> captures = new ArrayList<>();
    private int handle = -1;
    private int lastHandle = 0;
    private int[] frameValues;

    public static jyFaceVVSDK getInstance() {
        return INSTANCE;
    }

    public int pushModel(int type, byte[] data) {
        if (data == null || data.length == 0) {
            return -5002;
        }
        models.put(type, data);
        return 0;
    }

    public int createInstance() {
        if (models.size() < MODEL_COUNT) {
            return -5006;
        }
        handle = ++lastHandle;
        return handle;
    }

    public int releaseInstance(int instance) {
        if (instance != handle || handle < 0) {
            return -5003;
        }
        handle = -1;
        frameValues = null;
        return 0;
    }

    public void package_clear() {
    }

    public void package_setValue(int key, byte[] value) {
    }

    public int package_virefy(JyBufParamDTO out) {
        out.setBuf("License无效".getBytes(StandardCharsets.UTF_8));
        return -7001;
    }

    public int getVersion(JyVersionDTO version) {
        version.setVersion(1, 0, 0, 0);
        version.setDescription("face engine stand-in".getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    public int clearAllCaptureImg() {
        captures.clear();
        return 0;
    }

    public int pushCaptureImg(byte[] rgb, int width, int height) {
        if (rgb == null || rgb.length < width * height * 3) {
            return -5002;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(width);
            out.writeInt(height);
            out.write(rgb, 0, width * height * 3);
        } catch (IOException e) {
            return -5002;
        }
        captures.add(bytes.toByteArray());
        return 0;
    }

    /**
     * Packs the capture images pushed since the last clear: their count, then for each its width,
     * height (big-endian ints) and RGB bytes.
     */
    public int getPicDataArray(JyDataParamDTO outData) {
        if (captures.isEmpty()) {
            return -6005;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(captures.size());
            for (byte[] capture : captures) {
                out.write(capture);
            }
        } catch (IOException e) {
            return -6006;
        }
        outData.setData(bytes.toByteArray());
        return 0;
    }

    public int pushData(int instance, int modelTypeMask, byte[] rgb, int width, int height) {
        if (instance != handle || handle < 0) {
            return -5003;
        }
        if (rgb == null || rgb.length < width * height * 3) {
            return -5002;
        }
        frameValues = analyse(rgb, width, height);
        return 0;
    }

    public int getFrameValue(int instance, JyValueMapDTO outMap) {
        if (instance != handle || handle < 0 || frameValues == null) {
            return -1009;
        }
        int[] v = frameValues;
        outMap.setFaceRect(v[0], v[1], v[2], v[3]);
        outMap.setValues(v[4], v[5], v[6], v[7], v[8], v[9]);
        return 0;
    }

    private static int level(byte[] rgb, int width, int x, int y) {
        int i = (y * width + x) * 3;
        return ((rgb[i] & 0xff) + (rgb[i + 1] & 0xff) + (rgb[i + 2] & 0xff)) / 3;
    }

    private static boolean light(byte[] rgb, int width, int x, int y) {
        return level(rgb, width, x, y) >= 128;
    }

    /**
     * Returns left, top, right, bottom, DT score, yaw, pitch, roll, eye and mouth openness.
     */
    private static int[] analyse(byte[] rgb, int width, int height) {
        int left = width, top = height, right = -1, bottom = -1;
        long levelSum = 0;
        int lightCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int level = level(rgb, width, x, y);
                if (level >= 128) {
                    levelSum += level;
                    lightCount++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int[] values = new int[10];
        if (lightCount == 0) {
            return values;
        }
        int faceWidth = right - left + 1;
        int faceHeight = bottom - top + 1;
        int middle = top + faceHeight / 2;
        long eyeX = 0, eyeY = 0;
        int eyeCount = 0, eyeRows = 0, mouthRows = 0;
        List<int[]> eyePixels = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            int first = left, last = right;
            while (first <= right && !light(rgb, width, first, y)) {
                first++;
            }
            while (last >= first && !light(rgb, width, last, y)) {
                last--;
            }
            boolean featureRow = false;
            for (int x = first + 1; x < last; x++) {
                if (!light(rgb, width, x, y)) {
                    featureRow = true;
                    if (y < middle) {
                        eyeX += x;
                        eyeY += y;
                        eyeCount++;
                        eyePixels.add(new int[]{x, y});
                    }
                }
            }
            if (featureRow) {
                if (y < middle) {
                    eyeRows++;
                } else {
                    mouthRows++;
                }
            }
        }
        values[0] = left;
        values[1] = top;
        values[2] = right + 1;
        values[3] = bottom + 1;
        values[4] = (int) (99000 + (levelSum / lightCount - 128) * 1000 / 127);
        if (eyeCount > 0) {
            double centreX = (double) eyeX / eyeCount;
            double centreY = (double) eyeY / eyeCount;
            values[5] = (int) ((centreX - (left + faceWidth / 2.0)) * 180 / faceWidth);
            values[6] = (int) ((centreY - (top + faceHeight / 3.0)) * 180 / faceHeight);
            double[] leftEye = new double[3];
            double[] rightEye = new double[3];
            for (int[] p : eyePixels) {
                double[] eye = p[0] < centreX ? leftEye : rightEye;
                eye[0] += p[0];
                eye[1] += p[1];
                eye[2]++;
            }
            if (leftEye[2] > 0 && rightEye[2] > 0) {
                values[7] = (int) Math.round(Math.toDegrees(Math.atan2(
                        rightEye[1] / rightEye[2] - leftEye[1] / leftEye[2],
                        rightEye[0] / rightEye[2] - leftEye[0] / leftEye[2])));
            }
        }
        values[8] = eyeRows * 1000 / faceHeight;
        values[9] = mouthRows * 1000 / faceHeight;
        return values;
    }
}
