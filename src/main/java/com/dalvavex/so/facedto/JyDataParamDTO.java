/*
 * Holds one byte array, stored and returned as the same reference.
 */
package com.dalvavex.so.facedto;

/**
 * 算法库打包输出的活体抓拍图片数据
 */
public class JyDataParamDTO {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
