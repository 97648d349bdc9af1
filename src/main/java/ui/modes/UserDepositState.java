/*
 * Holds one deposit state string; it is Serializable without a declared serialVersionUID, and its
 * getter may return null.
 */
package ui.modes;

import java.io.Serializable;

public class UserDepositState extends BaseData implements Serializable
{
    private String dispostState;

    public String getDispostState() {
        return dispostState;
    }

    public void setDispostState(String dispostState) {
        this.dispostState = dispostState;
    }
}
