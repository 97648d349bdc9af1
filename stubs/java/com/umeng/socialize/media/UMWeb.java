// Stand-in for Umeng share SDK com.umeng.socialize.media.UMWeb: a web page to share. It keeps the
// page's address, which the SDK's media objects give back through toUrl().
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
