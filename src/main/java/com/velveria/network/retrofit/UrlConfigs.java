/*
 * Holds a single constant: the base server address for network requests.
 */
package com.velveria.network.retrofit;

/**
 * 配置接口文档的基础地址
 */
public class UrlConfigs {

    public static final String DS_BASE_URL = "http://203.0.113.10:5678";
}
