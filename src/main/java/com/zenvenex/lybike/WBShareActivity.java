package com.zenvenex.lybike;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享后的回调
 */
public class WBShareActivity extends WBShareCallBackActivity {


}
