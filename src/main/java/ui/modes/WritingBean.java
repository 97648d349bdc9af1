/*
 * Single text field of written contents, read back as "" when never set.
 */
package ui.modes;

public class WritingBean {
    private String writeContents;

    public String getWriteContents() {
        return writeContents == null ? "" : writeContents;
    }

    public void setWriteContents(String writeContents) {
        this.writeContents = writeContents;
    }
}
