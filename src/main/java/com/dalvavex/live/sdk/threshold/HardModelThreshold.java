/*
 * DT score floor of 99800, the highest of the three models.
 */
package com.dalvavex.live.sdk.threshold;

public class HardModelThreshold extends ModelThreshold {

    public HardModelThreshold() {
        super(99800);
    }
}
