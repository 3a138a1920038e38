/*
 * Model loader for files: it accepts every file regardless of options and hands each one to a new
 * FileFetcher.
 */
package app.loader;

import java.io.File;

import load.ModelLoader;
import load.Options;

import engine.DataFetcher;

public class FileModelLoader implements ModelLoader<File, File> {
    @Override
    public DataFetcher<File> buildLoadData(File file, int width, int height, Options options) {
        return new FileFetcher(file);
    }

    @Override
    public boolean handles(File file, Options options) {
        return true;
    }
}
