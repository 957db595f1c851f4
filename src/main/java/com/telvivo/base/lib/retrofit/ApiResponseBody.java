/*
 * Gson fills this generic envelope from an API reply: a status key, a message, a typed payload and
 * two extra ints, with helpers that classify the key.
 */
package com.telvivo.base.lib.retrofit;

import com.google.gson.annotations.SerializedName;

public class ApiResponseBody<T> {

    /**
     * Gson also accepts "code" for this field. If neither name is present it stays 0, so isOk,
     * isTokenInvalid and isDataEmpty all return false.
     */
    @SerializedName(value = "key", alternate = "code")
    private int key;

    @SerializedName(value = "message", alternate = "mMessage")
    private String message;

    /**
     * The payload may arrive under any of four names and is read as T.
     */
    @SerializedName(value = "result", alternate = {"object", "rows", "data"})
    private T result;

    @SerializedName("returntype")
    private int returntype;

    @SerializedName("status")
    private int status;


    /**
     * 请求Api接口是否成功返回
     *
     * @return 成功返回true, 否则返回false
     */
    public boolean isOk() {
        return key == 200;
    }

    /**
     * token 失效 (key 为 401、400 或 402)
     */
    public boolean isTokenInvalid() {
        // Three separate codes count as token failure. None of them overlaps 200 or 101, so at
        // most one helper is true for any key.
        return key == 401 || key == 400 || key == 402;
    }

    /**
     * 返回的数据为空
     */
    public boolean isDataEmpty() {
        return key == 101;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }


    public int getReturntype() {
        return returntype;
    }

    public void setReturntype(int returntype) {
        this.returntype = returntype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
