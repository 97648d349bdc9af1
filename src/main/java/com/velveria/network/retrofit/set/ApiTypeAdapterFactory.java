/*
 * Wraps every Gson adapter so that the top-level JSON object of a response is checked before
 * normal binding; nested objects and roots that are not objects go straight to the delegate. A
 * retCode or rspcode other than 1 stops parsing with an ApiException that carries the code and the
 * description. For the forced-update code, a registered IOtherPrompt is also notified on the main
 * thread just before the throw.
 */
package com.velveria.network.retrofit.set;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 检查每个返回: 主服务器的 retCode 或商城服务器的 rspcode 存在且不为 1 (成功) 时, 解析时抛出
 * ApiException(code, desc), 它经 Retrofit 到达 observer 的 onError.
 */
public class ApiTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * 强制更新的返回码: 服务器以 retCode 999 表示当前版本已不可用,
     * info 为新版本的下载地址. 它同时作为失败交给 onError.
     */
    public static final int NEED_UPDATE_CODE = 999;
    /**
     * The field is static, so one registration serves every factory instance; null turns the
     * update prompt off.
     */
    private static IOtherPrompt iOtherPrompt;

    public static void setIOtherPrompt(IOtherPrompt prompt) {
        iOtherPrompt = prompt;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // 只检查整个返回 (根对象), 不检查其中的对象
                if (in.peek() != JsonToken.BEGIN_OBJECT || !"$".equals(in.getPath())) {
                    return delegate.read(in);
                }
                // Reading the root into a tree lets the code be inspected while the same data can
                // still be bound afterwards with fromJsonTree.
                JsonElement tree = elementAdapter.read(in);
                JsonObject object = tree.getAsJsonObject();
                // If both keys exist, retCode wins, and the description key follows it: retDesc
                // for retCode, rspdesc for rspcode.
                String codeKey = object.has("retCode") ? "retCode" : object.has("rspcode") ? "rspcode" : null;
                if (codeKey != null) {
                    // A code that is not numeric makes getAsInt throw, which also ends parsing.
                    int code = object.get(codeKey).getAsInt();
                    if (code != 1) {
                        JsonElement desc = object.get(codeKey.equals("retCode") ? "retDesc" : "rspdesc");
                        // A missing or non-primitive description gives an empty message.
                        String msg = desc != null && desc.isJsonPrimitive() ? desc.getAsString() : "";
                        if (code == NEED_UPDATE_CODE && iOtherPrompt != null) {
                            JsonElement info = object.get("info");
                            final String url = info != null && info.isJsonPrimitive() ? info.getAsString() : "";
                            // The local copy keeps the prompt seen at parse time, even if the
                            // field changes before the posted task runs.
                            final IOtherPrompt prompt = iOtherPrompt;
                            // Posting to the main looper lets the prompt touch the UI, whatever
                            // thread is doing the parsing.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    prompt.onNeedUpdata(url);
                                }
                            });
                        }
                        throw new ApiException(code, msg);
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        };
    }
}
