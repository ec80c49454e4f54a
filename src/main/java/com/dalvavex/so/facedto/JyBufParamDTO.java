/*
 * Holder for a single byte array, set through setBuf.
 */
package com.dalvavex.so.facedto;

/**
 * 算法库 license 校验输出的缓冲区
 */
public class JyBufParamDTO {

    private byte[] buf;

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }
}
