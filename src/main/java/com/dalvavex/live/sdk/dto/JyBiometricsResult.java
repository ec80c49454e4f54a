/*
 * Result handed to the init and detection listeners. The CodeEnum constructor copies code, msg,
 * subCode, subMsg and timestamp from a fresh SdkResultDto, so subCode is the constant's name and
 * timestamp is the creation time in milliseconds. dataBase64 stays null until it is set.
 */
package com.dalvavex.live.sdk.dto;

import com.dalvavex.live.sdk.enums.CodeEnum;

/**
 * 初始化与活体检测返回给调用方的结果
 */
public class JyBiometricsResult {

    private String code;
    private String msg;
    private String subCode;
    private String subMsg;
    private String timestamp;
    /**
     * Base64 payload of the detection data, null when the object is built from a CodeEnum.
     */
    private String dataBase64;

    public JyBiometricsResult() {
    }

    public JyBiometricsResult(CodeEnum codeEnum) {
        SdkResultDto dto = new SdkResultDto(codeEnum);
        this.code = dto.getCode();
        this.msg = dto.getMsg();
        this.subCode = dto.getSubCode();
        this.subMsg = dto.getSubMsg();
        this.timestamp = dto.getTimestamp();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDataBase64() {
        return dataBase64;
    }

    public void setDataBase64(String dataBase64) {
        this.dataBase64 = dataBase64;
    }
}
