/*
 * Negative codes returned by Verification steps. JyLivePresenter shows 1010, 1011 and 1013 as face
 * warnings, counts 1006 as a wrong action, and uses 1008 for timeouts.
 */
package com.dalvavex.live.sdk.enums;

/**
 * 活体检测过程中的返回码，与 JyLiveException 的错误码表一致
 */
public enum DalvaVexCodeEnum {

    SUCCESS(0),

    ERROR_1006(-1006),

    ERROR_1007(-1007),

    ERROR_1008(-1008),

    ERROR_1009(-1009),

    ERROR_1010(-1010),

    ERROR_1011(-1011),

    ERROR_1012(-1012),

    ERROR_1013(-1013);

    private final int code;

    DalvaVexCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
