/*
 * Unchecked exception that carries a server failure code next to its message, so handlers can
 * branch on the code.
 */
package com.velveria.network.retrofit.set;

/**
 * 服务器返回的失败: code 为服务器的返回码, message 为它的描述.
 */
public class ApiException extends RuntimeException {
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
