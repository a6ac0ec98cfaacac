/*
 * Stand-in for the payment service's result type, which can't be had here (see PayRoute).
 */
package com.ipaynow.plugin.manager.route.dto;

/** respCode: "00" paid, "01" failed, "02" cancelled, "03" unknown. */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;

    public ResponseParams(String respCode, String errorCode, String respMsg) {
        this.respCode = respCode;
        this.errorCode = errorCode;
        this.respMsg = respMsg;
    }
}
