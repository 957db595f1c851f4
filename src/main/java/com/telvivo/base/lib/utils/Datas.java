/*
 * Builds ordered request-parameter maps from alternating key/value varargs.
 */
package com.telvivo.base.lib.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Datas {

    /**
     * 按 key1, value1, key2, value2 ... 组装请求参数；值为 null 的参数不放入（未设置的可选参数不发送）
     */
    public static Map<String, String> paramsOf(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // A trailing key with no value is ignored; for example, ("a","1","b") gives {a=1}. A
        // repeated key keeps its first position but takes its last non-null value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }
}
