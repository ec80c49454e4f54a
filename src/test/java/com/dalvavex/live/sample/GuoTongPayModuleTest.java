/*
 * Checks how GuoTongPayModule's startFace and onActivityResult reach the JS side. Each test builds
 * a module whose UniSDKInstance wraps either a started Activity or the bare Application, calls
 * startFace with a JSON object holding a base64 field, and collects in toJs whatever the module
 * passes to its callback. An Activity host leads to the 6003 outcome with a toast. The Application
 * host stores nothing and calls back nothing until an activity result arrives.
 */
package com.dalvavex.live.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalvavex.live.sdk.FaceFrames;
import com.dalvavex.live.sdk.enums.CodeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class GuoTongPayModuleTest {

    /**
     * Every object the module hands to the JS callback, in call order; JUnit builds a new list for
     * each test.
     */
    private final List<Object> toJs = new ArrayList<>();

    /**
     * Sets mUniSDKInstance by hand around the given context; the tests vary whether that context
     * is an Activity.
     */
    private GuoTongPayModule module(android.content.Context hostContext) {
        GuoTongPayModule module = new GuoTongPayModule();
        module.mUniSDKInstance = new UniSDKInstance(hostContext);
        return module;
    }

    private JSONObject request() {
        JSONObject json = new JSONObject();
        // The value is only compared back, never decoded by these tests.
        json.put("base64", "aGVsbG8=");
        return json;
    }

    @Test
    public void startFaceEndsAtTheLicenceAndHandsTheCodeToJs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the host a signing certificate; the engine is not set up, so the start ends at
        // code 6003.
        FaceFrames.signApp(host);
        GuoTongPayModule module = module(host);

        module.startFace(request(), toJs::add);

        assertEquals("aGVsbG8=", module.base64);
        assertEquals(CodeEnum.SDK_CODE_6003.getSubMsg(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, toJs.size());
        // The code arrives as the string 6003 inside a map, not as a number.
        assertEquals("6003", ((Map<?, ?>) toJs.get(0)).get("code"));
    }

    @Test
    public void startFaceWithoutAnActivityOnlyLogs() {
        GuoTongPayModule module = module(RuntimeEnvironment.getApplication());
        module.startFace(request(), toJs::add);
        // Without an Activity the module keeps base64 empty and never calls back.
        assertEquals("", module.base64);
        assertTrue(toJs.isEmpty());
    }

    @Test
    public void activityResultHandsItsBase64ToJs() {
        GuoTongPayModule module = module(RuntimeEnvironment.getApplication());
        module.startFace(request(), toJs::add);

        // Results under any request code other than REQUEST_CODE are ignored; the test relies on
        // 201 differing from it.
        module.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("base64", "b3RoZXI="));
        assertTrue(toJs.isEmpty());
        module.onActivityResult(GuoTongPayModule.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("base64", "Zm9v"));
        // The callback given to startFace is still used here, although that start found no
        // Activity, and it receives a map holding only the returned base64.
        assertEquals(Collections.singletonList(Collections.singletonMap("base64", "Zm9v")), toJs);
    }
}
