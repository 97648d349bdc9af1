/*
 * Lock connection data: Bluetooth address, password and key. getMAC returns the address as stored,
 * so it can be null. Password and key come back "" when absent, which per the notes marks an old
 * lock.
 */
package ui.modes;

public class VehicleMAC extends BaseData {
    private String mac; // 锁的蓝牙地址, 带 nklk_ 前缀
    private String password; // 逗号分隔的十进制字节, 老锁为空
    private String secretKey; // 同上

    public String getMAC() {
        return mac;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecretKey() {
        return secretKey == null ? "" : secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
