package com.velveria.network.retrofit.set;

/**
 * 服务器要求的其他提示 (目前只有强制更新).
 */
public interface IOtherPrompt {
    /**
     * 当前版本已不可用, url 为新版本的下载地址.
     */
    void onNeedUpdata(String url);
}
