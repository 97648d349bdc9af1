/*
 * Generic wrapper that pairs a numeric response code and a description with a payload of any type
 * T.
 */
package ui.modes;

public class DSBaseDataObject<T> {
    private int rspcode;
    private String rspdesc;
    private T rspdata;

    /**
     * The RetCode, RetDesc and Info accessors read and write the rspcode, rspdesc and rspdata
     * fields; no getter here substitutes a default for an unset value.
     */
    public int getRetCode() {
        return rspcode;
    }

    public void setRetCode(int retCode) {
        this.rspcode = retCode;
    }

    public String getRetDesc() {
        return rspdesc;
    }

    public void setRetDesc(String retDesc) {
        this.rspdesc = retDesc;
    }

    public T getInfo() {
        return rspdata;
    }

    public void setInfo(T data) {
        this.rspdata = data;
    }

}
