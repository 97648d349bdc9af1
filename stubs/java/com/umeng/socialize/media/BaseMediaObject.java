// Stand-in for Umeng share SDK com.umeng.socialize.media.BaseMediaObject: what a share carries.
// No share can leave this device (see ShareAction), so the content is accepted and not kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
