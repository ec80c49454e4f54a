/*
 * Counts onStart calls and keeps every onFinish result in arrival order, ignoring onShow and
 * onDismiss, so tests can assert on what a detection run reported.
 */
package com.dalvavex.live.sdk;

import com.dalvavex.live.sdk.dto.JyBiometricsResult;
import com.dalvavex.live.sdk.listener.JyBiometricsDetectListener;

import java.util.ArrayList;
import java.util.List;

/** A caller's detection listener that keeps what it hears. */
public class RecordingListener implements JyBiometricsDetectListener {

    public int starts;
    public final List<JyBiometricsResult> finished = new ArrayList<>();

    @Override
    public void onStart() {
        starts++;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onFinish(JyBiometricsResult result) {
        finished.add(result);
    }
}
