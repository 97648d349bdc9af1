package ui.modes;

import java.io.Serializable;

/**
 * 商城服务器返回的公共部分; accessor names (RetCode, RetDesc) differ from the field names, as in
 * DSBaseDataObject. rspcode 为 1 表示成功.
 */
@SuppressWarnings("serial")
public class DSBaseData implements Serializable {
    private int rspcode;
    private String rspdesc;

    public int getRetCode() {
        return rspcode;
    }

    public void setRetCode(int retCode) {
        this.rspcode = retCode;
    }

    public String getRetDesc() {
        return rspdesc == null ? "" : rspdesc;
    }

    public void setRetDesc(String retDesc) {
        this.rspdesc = retDesc;
    }
}
