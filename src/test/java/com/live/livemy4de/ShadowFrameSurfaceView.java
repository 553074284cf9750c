/*
 * Gives every SurfaceView a holder backed by two bitmaps, so the app's drawing thread can render
 * under Robolectric and tests can read what it drew. A frame is lockCanvas, which waits for the
 * next sixtieth of a second and returns a canvas on the drawn bitmap, then unlockCanvasAndPost,
 * which copies drawn into shown. create must run before any of these, since the bitmaps exist only
 * from then on. Posting and frame share one lock, so a copy is never taken in the middle of a
 * post.
 */
package com.live.livemy4de;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface for a SurfaceView under Robolectric, whose own surface gives no canvas: the
 * canvas draws into a bitmap, and lockCanvas paces frames like a display, 60 a second. A posted
 * frame is copied to the shown frame, which frame() hands out whole.
 */
@Implements(SurfaceView.class)
public class ShadowFrameSurfaceView extends ShadowSurfaceView {

    /**
     * getHolder returns this one holder every time, so the callbacks added through it are the ones
     * create notifies.
     */
    private final FrameSurface surface = new FrameSurface();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    public static final class FrameSurface implements SurfaceHolder {
        /**
         * Integer division gives 16,666,666 ns per frame.
         */
        private static final long FRAME_NANOS = 1_000_000_000L / 60;
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        private Bitmap drawn;
        private Bitmap shown;
        /**
         * The earliest System.nanoTime at which lockCanvas may return; it starts at 0, so the
         * first call never waits.
         */
        private long nextFrame;

        /** Makes the surface as a device does: created, then changed to its size. */
        public void create(int width, int height) {
            drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Each callback gets surfaceCreated and then surfaceChanged with the size, the order a
            // device gives.
            for (Callback callback : callbacks) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        /** A copy of the last posted frame. */
        public synchronized Bitmap frame() {
            return shown.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // With nextFrame 5,000,000 ns ahead, the call sleeps 5 ms and 0 ns; a deadline already
            // past gives zero or less, and no sleep.
            long wait = nextFrame - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the drawing thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            // Counting from the later of the deadline and now keeps a late caller from getting a
            // burst of unpaced frames: 50 ms late, the next deadline is now plus one frame.
            nextFrame = Math.max(nextFrame, System.nanoTime()) + FRAME_NANOS;
            // The dirty rectangle is ignored; the canvas covers the whole drawn bitmap, which
            // still holds what the last frame left.
            return new Canvas(drawn);
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // The posted canvas itself is not used: the whole drawn bitmap is copied.
            new Canvas(shown).drawBitmap(drawn, 0, 0, null);
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        /**
         * Size requests are ignored; the bitmaps keep the size given to create.
         */
        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, drawn.getWidth(), drawn.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
