/*
 * Exercises the face engine through JyFaceManager together with the action checks. Each test frame
 * from FaceFrames is drawn as an RGB bitmap and pushed with the action's code OR'd with
 * MODEL_TYPE_DT. It is then passed to a Verification that is reused across frames. setUp signs the
 * app, sets up the engine and puts DtThreshold in MIDDLE mode, and tearDown releases DtThreshold.
 * Other tests cover engine set-up, version strings, licence refusal and the signing fingerprint.
 */
package com.dalvavex.so;

import static com.dalvavex.live.sdk.FaceFrames.face;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.dalvavex.live.sdk.FaceFrames;
import com.dalvavex.live.sdk.constant.JyCommonConsts;
import com.dalvavex.live.sdk.enums.ActionEnum;
import com.dalvavex.live.sdk.enums.DetectModelEnum;
import com.dalvavex.live.sdk.threshold.DtThreshold;
import com.dalvavex.live.sdk.util.AppInfoUtils;
import com.dalvavex.live.sdk.verify.EyeVerification;
import com.dalvavex.live.sdk.verify.FaceVerification;
import com.dalvavex.live.sdk.verify.MouthVerification;
import com.dalvavex.live.sdk.verify.NodVerification;
import com.dalvavex.live.sdk.verify.ShakeVerification;
import com.dalvavex.live.sdk.verify.Verification;
import com.dalvavex.so.facedto.BitmapInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class JyFaceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FaceFrames.signApp(app);
        FaceFrames.initEngine(app);
        DtThreshold.init(DetectModelEnum.MIDDLE);
    }

    @After
    public void tearDown() {
        DtThreshold.instance().release();
    }

    /** Pushes each frame through the manager, as the presenter does, and returns the last result. */
    private int verify(Verification verification, ActionEnum action, FaceFrames... frames) {
        // Stays 0 when no frames are given; otherwise only the last frame's result is returned.
        int result = 0;
        for (FaceFrames frame : frames) {
            BitmapInfo bitmap = frame.bitmap();
            // The same bitmap is pushed and then verified, and every push must return 0.
            assertEquals(0, JyFaceManager.getInstance().pushData(action.getCode() | JyCommonConsts.MODEL_TYPE_DT, bitmap));
            result = verification.verify(bitmap);
        }
        return result;
    }

    @Test
    public void engineSetsUpGivesVersionsAndRefusesEveryLicence() {
        JyFaceManager manager = JyFaceManager.getInstance();
        assertTrue(manager.isInstance());
        assertEquals("1.0.0.0", manager.getSOVersion());
        assertEquals("1.5.4", manager.getSDKVersion());
        // verifyLicense returns false here.
        assertFalse(manager.verifyLicense());

        // After release the manager reports no instance, and pushData answers -5003.
        manager.release();
        assertFalse(manager.isInstance());
        assertEquals(-5003, manager.pushData(JyCommonConsts.MODEL_TYPE_DT, face().bitmap()));
    }

    @Test
    public void engineSetUpFailsWhenAModelCannotBeRead() {
        // getAssets hands back a newly constructed AssetManager in place of the app's assets;
        // initSDK then fails and leaves no instance.
        JyFaceManager.initManager(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return ReflectionHelpers.callConstructor(AssetManager.class);
            }
        }, "test-key");
        assertFalse(JyFaceManager.getInstance().initSDK());
        assertFalse(JyFaceManager.getInstance().isInstance());
    }

    @Test
    public void frameChecksWarnAboutPlaceSizeAndQuality() {
        // Face level 0 and a face centred at x 100 both give -1013. Against the default 160 x 200
        // face, a 100 x 120 face gives -1011 and a 260 x 300 face gives -1010.
        assertEquals(-1013, verify(new FaceVerification(), ActionEnum.FACE, face().level(0)));
        assertEquals(-1013, verify(new FaceVerification(), ActionEnum.FACE, face().at(100, 240)));
        assertEquals(-1011, verify(new FaceVerification(), ActionEnum.FACE, face().size(100, 120)));
        assertEquals(-1010, verify(new FaceVerification(), ActionEnum.FACE, face().size(260, 300)));

        Verification lowQuality = new FaceVerification();
        // A face at level 150 instead of 250 fails and saves nothing, while a default face is
        // saved on its first frame yet still fails.
        assertEquals(Verification.VERIFY_FAIL, verify(lowQuality, ActionEnum.FACE, face().level(150)));
        assertTrue(lowQuality.getSaveInfos().isEmpty());

        Verification good = new FaceVerification();
        assertEquals(Verification.VERIFY_FAIL, verify(good, ActionEnum.FACE, face()));
        assertEquals(1, good.getSaveInfos().size());
        // Two more frames on the same verification pass, and the saved frame's DT score is at
        // least 99400.
        assertEquals(Verification.VERIFY_PASS, verify(good, ActionEnum.FACE, face(), face()));
        assertTrue(good.getSaveInfos().get(0).getDtScore() >= 99400);
    }

    @Test
    public void eachActionPassesOnItsMovementAndRefusesAnother() {
        // Eye height 4 closes the eyes, eyes 20 px down draw a nod, 20 px sideways draw a turn,
        // and mouth height 40 opens the mouth.
        FaceFrames closed = face().eyes(0, 0, 4);
        FaceFrames nod = face().eyes(0, 20, 20);
        FaceFrames turned = face().eyes(20, 0, 20);
        FaceFrames open = face().mouth(40);

        // Eye and nod checks give 50 after the movement alone and pass once a plain face follows
        // it.
        assertEquals(50, verify(new EyeVerification(), ActionEnum.EYE, face(), closed));
        assertEquals(Verification.VERIFY_PASS, verify(new EyeVerification(), ActionEnum.EYE, face(), closed, face()));
        assertEquals(-1006, verify(new EyeVerification(), ActionEnum.EYE, face(), turned));

        assertEquals(50, verify(new NodVerification(), ActionEnum.NOD, face(), nod));
        assertEquals(Verification.VERIFY_PASS, verify(new NodVerification(), ActionEnum.NOD, face(), nod, face()));
        assertEquals(-1006, verify(new NodVerification(), ActionEnum.NOD, face(), open));

        // Shake passes on front, turned, front; a nod fails with -1006 because ShakeVerification
        // checks pitch before yaw.
        assertEquals(Verification.VERIFY_PASS, verify(new ShakeVerification(), ActionEnum.SHAKE, face(), turned, face()));
        assertEquals(-1006, verify(new ShakeVerification(), ActionEnum.SHAKE, face(), nod));

        // Mouth passes as soon as the mouth is open.
        assertEquals(Verification.VERIFY_PASS, verify(new MouthVerification(), ActionEnum.MOUTH, face(), open));
        assertEquals(-1006, verify(new MouthVerification(), ActionEnum.MOUTH, face(), turned));
    }

    @Test
    public void signingFingerprintIsTheCertificatesSha1() throws Exception {
        // SHA-1 of the certificate bytes that signApp registers, written as lower-case hex with
        // two digits per byte.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(
                new android.content.pm.Signature("30820122300d06092a864886f70d0101").toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), AppInfoUtils.getSingInfo(app, app.getPackageName(), AppInfoUtils.SHA1));
        // A package that is not installed gives null.
        assertNull(AppInfoUtils.getSingInfo(app, "no.such.app", "SHA1"));
    }
}
