/*
 * Adds one invitation code to BaseData's code and description; a missing code reads as "".
 */
package ui.modes;

public class Invitationcode extends BaseData {
    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode == null ? "" : invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
