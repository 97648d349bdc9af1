/*
 * Holds one key string, whose getter returns null when unset.
 */
package ui.modes;

public class UploadShare extends BaseData {
    private String skey;

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
}
