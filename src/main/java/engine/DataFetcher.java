/*
 * Single-method source that produces a value of type T on demand.
 */
package engine;

/**
 * 取得要加载的数据
 */
public interface DataFetcher<T> {
    T loadData();
}
