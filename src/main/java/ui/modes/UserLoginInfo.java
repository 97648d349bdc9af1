/*
 * Login result: user id, session token, phone number, use state and verification state. Being
 * Serializable, it can be written whole by Java object serialization. String getters return "" for
 * null, and the int fields default to 0, which by the field notes reads as idle and not verified.
 */
package ui.modes;

import java.io.Serializable;

public class UserLoginInfo implements Serializable {
    private int userid;
    private String token;
    private String phonenumber;
    private int usetype; // 2 骑行中, 0 空闲
    private int authentication; // 0 未实名

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhonenumber() {
        return phonenumber == null ? "" : phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getUsetype() {
        return usetype;
    }

    public void setUsetype(int usetype) {
        this.usetype = usetype;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }
}
