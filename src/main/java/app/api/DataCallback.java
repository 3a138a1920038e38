/*
 * Single-method callback through which the API classes hand back a parsed result or false.
 */
package app.api;

/**
 * 应用层数据回调
 */
public interface DataCallback {
    void onData(Object result);
}
