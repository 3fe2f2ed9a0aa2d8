package com.zendador.ybrenstore.alipay;

import java.util.Map;

/**
 * The reply of an Alipay payment: a map with "resultStatus" ("9000" = paid) and "result".
 */
public class AlipayResult {
    private final Map<String, ?> rawResult;
    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, ?> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * Reads the two fields from the reply map; a missing key leaves its field null.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult.get("resultStatus"));
        result = valueOf(rawResult.get("result"));
    }

    public void parseResult() {
        parse();
    }

    private static String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String resultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
