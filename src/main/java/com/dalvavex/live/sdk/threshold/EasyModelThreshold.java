/*
 * DT score floor of 99000, the lowest of the three models.
 */
package com.dalvavex.live.sdk.threshold;

public class EasyModelThreshold extends ModelThreshold {

    public EasyModelThreshold() {
        super(99000);
    }
}
