/*
 * Response carrying one share link URL, which its getter returns as "" when unset.
 */
package ui.modes;

public class ProductShareLink extends DSBaseData
{
    private String LinkURL;
    
    public String getLinkURL() {
        return LinkURL == null ? "" : LinkURL;
    }

    public void setLinkURL(String LinkURL) {
        this.LinkURL = LinkURL;
    }
}
