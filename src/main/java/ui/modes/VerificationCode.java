/*
 * Holds the texted code from a BaseData reply; a missing code reads as "".
 */
package ui.modes;

public class VerificationCode extends BaseData {
    private String code; // 短信验证码

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
