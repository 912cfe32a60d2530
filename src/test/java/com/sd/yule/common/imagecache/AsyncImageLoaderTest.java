/*
 * Checks that AsyncImageLoader, backed by a FileCache under StarNews/splash, downloads a picture
 * in the background and then finds it at its image path. The test polls until that file exists and
 * has content. It then reads the same URL again byte by byte and requires the stored file to be
 * exactly that long, so a partial write fails.
 */
package com.sd.yule.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sd.yule.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The download cache the splash's picture goes through: a downloaded picture is written whole and
 * found again under the name it was written to.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    @Test
    public void downloadsAPictureAndFindsItAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://app.example/static/splash.png";
        final AsyncImageLoader loader = new AsyncImageLoader(context, new FileCache(context, "StarNews/splash"));
        // Precondition: nothing is cached yet, so the later existence check shows that this
        // download wrote the file.
        assertFalse(loader.fileIsExists(url));

        loader.loadBitmap(url);
        // loadBitmap returns before the file is written, so this polls for up to 10 seconds.
        // Requiring a length above zero keeps a created but still empty file from passing.
        assertTrue(TestSupport.waitFor(() -> loader.fileIsExists(url) && new File(loader.getImagePath(url)).length() > 0, 10000));
        InputStream served = new URL(url).openStream();
        int size = 0;
        while (served.read() != -1) {
            size++;
        }
        served.close();
        assertEquals(size, new File(loader.getImagePath(url)).length());
    }
}
