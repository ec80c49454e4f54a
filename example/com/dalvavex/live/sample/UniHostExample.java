package com.dalvavex.live.sample;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.alibaba.fastjson.JSONObject;
import com.dalvavex.live.sdk.util.JyLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import static org.robolectric.Shadows.shadowOf;

/**
 * EXAMPLE, not a test: plays the uni-app host's part under Robolectric (the Android host here).
 * It loads GuoTongPayModule into a host activity, calls startFace as the host's JS would, then
 * delivers an activity result, and prints what the SDK reported and what JS got.
 * Run it with: mvn -q test -Dtest=UniHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's signing certificate, as a device reports it: the licence check reads it.
        PackageInfo info = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("3082030d308201f5a0030201020204")});
        info.signingInfo = signingInfo;

        GuoTongPayModule module = new GuoTongPayModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        JyLog.setIsShown(true);

        JSONObject request = new JSONObject();
        request.put("base64", "aGVsbG8=");
        System.out.println("JS calls startFace(" + request + ")");
        module.startFace(request, data -> System.out.println("JS got: " + data));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("123456") || item.tag.equals("1")) {
                System.out.println("SDK reported: " + item.msg);
            }
        }
        System.out.println("SDK toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("(the licence stand-in refuses every key, so init ends in 6002 and the start in 6003, which JS gets)");

        System.out.println("host delivers onActivityResult(200, RESULT_OK, base64=Zm9v)");
        module.onActivityResult(GuoTongPayModule.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("base64", "Zm9v"));
    }
}
