// Stand-in for Umeng share SDK com.umeng.socialize.media.WBShareCallBackActivity: the screen Weibo
// returns to after a share. With no Weibo here there is no answer to hand on, so it closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
