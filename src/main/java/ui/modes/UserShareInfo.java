/*
 * Share content for a BaseData reply: redirect link, title, icon link and description, each with a
 * getter and setter. Getters return "" for null, so a share built from an empty reply gets blank
 * text instead of failing on null.
 */
package ui.modes;

public class UserShareInfo extends BaseData {
    private String urlRedirect;
    private String title;
    private String iconUrl;
    private String desc;

    public String getUrlRedirect() {
        return urlRedirect == null ? "" : urlRedirect;
    }

    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
