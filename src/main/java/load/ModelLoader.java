/*
 * Pairs a support check, handles, with a factory that builds a DataFetcher for a given width and
 * height.
 */
package load;

import engine.DataFetcher;

/**
 * 把模型 M 转成可取得数据 D 的 DataFetcher
 */
public interface ModelLoader<M, D> {
    DataFetcher<D> buildLoadData(M model, int width, int height, Options options);

    boolean handles(M model, Options options);
}
