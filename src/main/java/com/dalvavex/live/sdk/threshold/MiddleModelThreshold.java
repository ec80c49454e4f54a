/*
 * DT score floor of 99400, between the easy and hard models.
 */
package com.dalvavex.live.sdk.threshold;

public class MiddleModelThreshold extends ModelThreshold {

    public MiddleModelThreshold() {
        super(99400);
    }
}
