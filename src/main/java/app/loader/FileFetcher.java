/*
 * Data fetcher whose loadData returns the wrapped File itself, reading nothing.
 */
package app.loader;

import java.io.File;

import engine.DataFetcher;

/**
 * 文件本身即数据
 */
public class FileFetcher implements DataFetcher<File> {

    private final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public File loadData() {
        return file;
    }
}
