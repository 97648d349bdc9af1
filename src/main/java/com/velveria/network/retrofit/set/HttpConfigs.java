/*
 * Shared network settings: a fixed request timeout, a log switch that starts off and can change at
 * runtime, and a log tag.
 */
package com.velveria.network.retrofit.set;

/**
 * 网络请求超时时间和网络请求log是否开启
 */
public class HttpConfigs {

    //请求超时时间
    public static final int REQUEST_TIMEOUT = 10;
    //是否显示网络请求log
    public static boolean SHOW_LOG = false;  //默认不显示
    public static final String NET_LOG_TAG = "HttpClient";  //网络请求log的tag

}
