package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * STAND-IN for the uni-app host's page instance: it gives a module the host's context (its
 * activity).
 */
public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
