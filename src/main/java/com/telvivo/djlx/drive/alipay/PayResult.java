/*
 * Holds the status, result text and memo taken from a payment result map. Only resultStatus has a
 * getter, and toString joins all three for logging.
 */
package com.telvivo.djlx.drive.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，按 resultStatus、result、memo 三项读取；resultStatus 为 "9000" 才是支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and a missing key likewise leaves its field
        // null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
