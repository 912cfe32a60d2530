package com.sd.yule.common.imageloader;

/**
 * Gives the one shared ImageLoader, created on first use.
 */
public class ImageLoaderFactory {
    private static volatile ImageLoader sLoader;

    public static ImageLoader getLoader() {
        if (sLoader == null) {
            synchronized (ImageLoaderFactory.class) {
                if (sLoader == null) {
                    sLoader = new ImageLoader();
                }
            }
        }
        return sLoader;
    }
}
