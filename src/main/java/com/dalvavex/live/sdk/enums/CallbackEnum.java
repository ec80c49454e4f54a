/*
 * Kinds of callback sent with a result broadcast, each carried as its int code.
 */
package com.dalvavex.live.sdk.enums;

/**
 * 广播回调类型，编码与 JySDKReceiver 的分支一致
 */
public enum CallbackEnum {

    START(2),

    FINISH(4);

    private final int code;

    CallbackEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
