/*
 * Holds a popup image, its jump target and a flag, all as text whose getters give "" for null. Per
 * the field note only "1" means show the popup, so "" or any other value means don't.
 */
package ui.modes;

public class PageNewsInfo extends BaseData {
    private String flag; // "1" 显示商城弹框
    private String newsPageImg;
    private String jumpUrl;

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getNewsPageImg() {
        return newsPageImg == null ? "" : newsPageImg;
    }

    public void setNewsPageImg(String newsPageImg) {
        this.newsPageImg = newsPageImg;
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
