/*
 * Shared reply envelope with a numeric code and a description. When the reply lacks retCode it
 * stays 0, which does not mean success, and a missing description reads as "".
 */
package ui.modes;

import java.io.Serializable;

/**
 * 主服务器返回的公共部分, retCode 为 1 表示成功.
 */
@SuppressWarnings("serial")
public class BaseData implements Serializable {
    private int retCode;
    private String retDesc;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc == null ? "" : retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }
}
