package io.dcloud.feature.uniapp.common;

import android.content.Intent;

/**
 * STAND-IN for the uni-app host's module base class (DCloud's runtime, served by no registry):
 * only what GuoTongPayModule uses. The host sets mUniSDKInstance and forwards activity results.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
