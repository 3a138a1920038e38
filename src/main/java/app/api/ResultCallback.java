/*
 * Single-method callback that ApiRequest passes to HttpHelper to receive each raw reply.
 */
package app.api;

/**
 * 网络层回调：post 得到解密后的 JSONObject，get 得到文本，失败为 false
 */
public interface ResultCallback {
    void onResult(Object result);
}
