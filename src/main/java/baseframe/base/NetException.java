/*
 * Turns any request failure into an error code and message for the UI. getException checks the
 * throwable's type in order, and the first match wins. Server failures keep their own code, an
 * HTTP error keeps its status code, and everything else gets one of the negative codes below.
 */
package baseframe.base;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.velveria.network.retrofit.set.ApiException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 把请求的错误转成界面提示用的错误码和信息: 服务器返回的失败保留它的码和描述.
 */
public class NetException {
    /**
     * The codes are negative so they cannot clash with HTTP status codes such as 404 or 500, which
     * come through getErrorCode unchanged.
     */
    public static final int NET_ERROR = -1; // 网络连接失败或超时
    public static final int PARSE_ERROR = -2; // 返回的数据无法解析
    public static final int UNKNOWN_ERROR = -3;

    private int errorCode;
    private String errorMsg;

    private NetException(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static NetException getException(Throwable e, Context context) {
        if (e instanceof ApiException) {
            return new NetException(((ApiException) e).getCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            // The status code is kept, for example 502, but the server's text is replaced with a
            // fixed message.
            return new NetException(((HttpException) e).code(), "服务器繁忙，请稍后再试");
        } else if (e instanceof IOException) {
            return new NetException(NET_ERROR, "网络连接失败，请检查网络");
        } else if (e instanceof JsonParseException) {
            return new NetException(PARSE_ERROR, "数据解析错误");
        }
        return new NetException(UNKNOWN_ERROR, "未知错误");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        // A throwable with no message, such as an ApiException built without one, gives "" here
        // rather than null.
        return errorMsg == null ? "" : errorMsg;
    }
}
