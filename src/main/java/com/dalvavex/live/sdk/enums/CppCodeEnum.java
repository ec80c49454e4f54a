/*
 * Only SUCCESS (0) is listed, and JyLivePresenter treats any other pushData return as a failure.
 */
package com.dalvavex.live.sdk.enums;

/**
 * 算法库(so)接口的返回码
 */
public enum CppCodeEnum {

    SUCCESS(0);

    private final int code;

    CppCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
