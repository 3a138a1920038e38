/*
 * Robolectric tests for the hashing, TriState and stream-skipping utilities, the animated image
 * result builder, BitmapFrameRenderer and FileModelLoader. Interfaces are stubbed with dynamic
 * proxies whose handlers switch on the method name, so each test fakes only the calls it needs.
 * The tests pin how nulls hash, how skipping copes with a stream that won't skip, who owns bitmap
 * references, and how the renderer falls back and reports failure.
 */
package app;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.fresco.animation.bitmap.BitmapFrameCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.HashCodes;
import app.common.InputStreams;
import app.common.TriState;
import app.frame.BitmapFrameRenderer;
import app.image.AnimatedImage;
import app.image.AnimatedImageResult;
import app.image.AnimatedImageResultBuilder;
import app.image.AnimationBackend;
import app.loader.FileModelLoader;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        // The cast holds because the proxy implements exactly the one interface it is given.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** A stream whose skip never moves, as some network streams do. */
    private static InputStream stalled(byte[] bytes) {
        // read is not overridden, so reading still works, and a skip helper has to fall back to
        // reading to make any progress.
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public long skip(long n) {
                return 0;
            }
        };
    }

    @Test
    public void hashesTriStateAndSkip() throws IOException {
        // The exact expected value pins the combining formula, so any change to it fails here.
        assertEquals(961, HashCodes.combineHashes(0, 0));
        // hashObjects(null, "a") must equal combining 0 with the string's hash, so a null argument
        // counts as 0.
        assertEquals(HashCodes.combineHashes(0, "a".hashCode()), HashCodes.hashObjects(null, "a"));
        assertEquals(HashCodes.combineSixHashes(1, 0, 3, 0, 5, 6), HashCodes.hashSixObjects(1, null, 3, null, 5, 6));
        assertEquals(TriState.YES, TriState.fromBoolean(true));
        assertEquals(TriState.NO, TriState.fromBoolean(false));

        InputStream in = new ByteArrayInputStream(new byte[10]);
        // skipFully returns how many bytes it really skipped: 4 of 10 first, then only the 6 left
        // when 100 are asked. That leaves the stream at its end, so read returns -1.
        assertEquals(4, InputStreams.skipFully(in, 4));
        assertEquals(6, InputStreams.skipFully(in, 100));
        assertEquals(-1, in.read());
    }

    @Test
    public void skipReadsThroughAStalledStream() throws IOException {
        InputStream in = stalled(new byte[] {1, 2, 3, 4});
        // Although skip always returns 0, three bytes are consumed, so the next read gives the
        // fourth byte, 4. On an empty stalled stream the result is 0 instead of an endless loop.
        assertEquals(3, InputStreams.skipFully(in, 3));
        assertEquals(4, in.read());
        assertEquals(0, InputStreams.skipFully(stalled(new byte[0]), 2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void skipRefusesNegativeCount() throws IOException {
        // A negative count must be rejected with IllegalArgumentException rather than treated as
        // zero.
        InputStreams.skipFully(new ByteArrayInputStream(new byte[1]), -1);
    }

    @Test
    public void resultBuilderHandsClonesAndClosesItsOwn() {
        // Counts release calls, so the test sees exactly when the bitmap is freed.
        final int[] released = new int[1];
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        CloseableReference<Bitmap> preview = CloseableReference.of(bitmap, new ResourceReleaser<Bitmap>() {
            @Override
            public void release(Bitmap value) {
                released[0]++;
            }
        });
        // Every method of this image proxy returns null, since the test only checks that the same
        // object comes back.
        AnimatedImage image = proxy(AnimatedImage.class, (p, m, a) -> null);
        AnimatedImageResultBuilder builder = AnimatedImageResult.newBuilder(image)
                .setPreviewBitmap(preview).setDecodedFrames(Collections.singletonList(preview));
        // Closing the test's own reference releases nothing. This shows the builder holds
        // references of its own for both the preview and the frame list.
        preview.close();
        assertEquals(0, released[0]);

        AnimatedImageResult result = builder.build();
        assertSame(image, result.getAnimatedImage());
        // After build the builder no longer holds the preview, and still nothing is released, so
        // ownership has passed to the result.
        assertNull(builder.getPreviewBitmap());
        assertEquals(0, released[0]);
        // Releasing the result frees the bitmap exactly once, although two references were handed
        // in. The shared count reaches zero only when the last one closes.
        result.release();
        assertEquals(1, released[0]);
    }

    /** A backend that records the frames it draws, throws when asked to, and hands out a new backend for new bounds. */
    private static AnimationBackend backend(List<Integer> drawn, boolean fail, AnimationBackend[] next) {
        // withBounds returns next[0] when it is set and otherwise the proxy itself, so a test can
        // supply a replacement backend after the renderer is built.
        return proxy(AnimationBackend.class, (p, m, a) -> {
            switch (m.getName()) {
                case "drawFrame":
                    if (fail) throw new IllegalStateException("recycled");
                    drawn.add((Integer) a[0]);
                    return null;
                case "withBounds":
                    return next[0] != null ? next[0] : p;
                default:
                    return 0;
            }
        });
    }

    @Test
    public void frameRendererUsesCacheThenBackendAndNewBounds() {
        Bitmap cachedFrame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The cache holds frame 1 only, and every other frame number is a miss returning null.
        BitmapFrameCache cache = proxy(BitmapFrameCache.class, (p, m, a) ->
                m.getName().equals("getCachedFrame") && (Integer) a[0] == 1 ? CloseableReference.of(cachedFrame, v -> { }) : null);
        List<Integer> drawn = new ArrayList<>();
        AnimationBackend[] next = new AnimationBackend[1];
        BitmapFrameRenderer renderer = new BitmapFrameRenderer(cache, backend(drawn, false, next));
        Bitmap target = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

        assertTrue(renderer.renderFrame(0, target));
        assertTrue(renderer.renderFrame(1, target));
        // Frame 1 came from the cache, so only frame 0 reached the backend, yet both renders
        // return true.
        assertEquals(Collections.singletonList(0), drawn);

        List<Integer> drawnByNew = new ArrayList<>();
        // Setting next before setBounds makes withBounds hand out the new backend, which the
        // renderer must then use.
        next[0] = backend(drawnByNew, false, new AnimationBackend[1]);
        renderer.setBounds(new android.graphics.Rect(0, 0, 1, 1));
        assertTrue(renderer.renderFrame(2, target));
        // Frame 2 is a cache miss and reached only the new backend, which proves the renderer
        // replaced its backend on setBounds.
        assertEquals(Collections.singletonList(2), drawnByNew);
    }

    @Test
    public void frameRendererReportsIllegalState() {
        BitmapFrameCache cache = proxy(BitmapFrameCache.class, (p, m, a) -> null);
        BitmapFrameRenderer renderer = new BitmapFrameRenderer(cache, backend(new ArrayList<>(), true, new AnimationBackend[1]));
        // The backend throws IllegalStateException on every draw, and renderFrame must report that
        // as false instead of letting it propagate.
        assertFalse(renderer.renderFrame(0, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fileLoaderHandsBackTheFile() {
        File file = new File("x.gif");
        FileModelLoader loader = new FileModelLoader();
        assertTrue(loader.handles(file, new load.Options()));
        // The fetcher must hand back the very File object it was given, which assertSame checks.
        assertSame(file, loader.buildLoadData(file, 10, 10, new load.Options()).loadData());
    }
}
