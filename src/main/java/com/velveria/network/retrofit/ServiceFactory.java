/*
 * Builds Retrofit implementations of service interfaces on top of one shared Gson and one shared
 * OkHttpClient. The Gson carries ApiTypeAdapterFactory, so every response body is checked for a
 * server failure code while it is parsed. The client applies one timeout to connect, read and
 * write, and it can redirect requests through an interceptor. Each call to createServiceFrom
 * builds a fresh Retrofit around these shared objects, with RxJava 2 call adapters.
 */
package com.velveria.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velveria.network.retrofit.set.ApiTypeAdapterFactory;
import com.velveria.network.retrofit.set.HttpConfigs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建接口的 Retrofit 实现. 设置了系统属性 lybike.server (例如 http://127.0.0.1:8089) 时, 每个请求的
 * scheme, host 和 port 都换成它的; 没有设置时用代码中的地址.
 */
public class ServiceFactory {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new ApiTypeAdapterFactory()).create();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(HttpConfigs.REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(HttpConfigs.REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(HttpConfigs.REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it takes
                    // effect without rebuilding the client.
                    String server = System.getProperty("lybike.server");
                    if (server != null && !server.isEmpty()) {
                        // HttpUrl.get throws IllegalArgumentException if the property is not a
                        // well-formed http or https URL.
                        HttpUrl to = HttpUrl.get(server);
                        // Path, query and fragment stay as they are; only the scheme, host and
                        // port come from the property.
                        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * baseUrl 为 null 时 (接口用 @Url 给出完整地址) 用商城服务器地址.
     */
    public static <T> T createServiceFrom(Class<T> serviceClass, String baseUrl) {
        // A new Retrofit is made on each call, but all of them share the same client and its
        // connection pool.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl == null ? UrlConfigs.DS_BASE_URL : baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
