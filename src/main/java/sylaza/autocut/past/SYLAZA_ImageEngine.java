/*
 * Keeps the removed pixels across strokes as the point list SYLAZA_AutoBlurPage.allredpath and
 * applies each new stroke to it. execute turns that list into a boolean mask and has widen expand
 * the stroke on a shared thread pool. It then sets or clears those pixels in the mask according to
 * the brush mode, rewrites the list from the mask and returns a copy with the masked pixels
 * transparent. initialize must run before the first execute, since widen submits its work to the
 * executor that initialize creates.
 */
package sylaza.autocut.past;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import sylaza.autocut.past.ActivityFol.SYLAZA_AutoBlurPage;

/**
 * Keeps the cut-off pixels of the bitmap it is given in SYLAZA_AutoBlurPage.allredpath. ERASER cuts
 * the pixels of a stroke off, BLUR gives them back.
 */
public class SYLAZA_ImageEngine {

    public enum BrushMode {BLUR, ERASER}

    public static final int DEFAULT_RADIUS = 20;
    private static ExecutorService executor;
    /**
     * These are volatile, so execute reads the latest mode and radius even when it runs on a
     * different thread from the one that sets them.
     */
    private volatile BrushMode brushMode = BrushMode.BLUR;
    private volatile int brushRadius = DEFAULT_RADIUS;

    public static synchronized void initialize(AssetManager assetManager, Context context) {
        if (executor != null) {
            return;
        }
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SYLAZA_ImageEngine");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized boolean isInitialized() {
        return executor != null;
    }

    public void setBrushMode(BrushMode brushMode) {
        this.brushMode = brushMode;
    }

    public void setBrushRadius(int brushRadius) {
        this.brushRadius = brushRadius;
    }

    /**
     * Widens the stroke's points to discs, applies them to the cut-off pixels and returns a copy of
     * the bitmap with those pixels transparent.
     */
    public Bitmap execute(Bitmap bitmap, Set<PointF> pointFSet) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        SYLAZA_AutoBlurPage.bitwidth = w;
        SYLAZA_AutoBlurPage.bitheight = h;
        boolean[] cut = new boolean[w * h];
        for (PointF p : SYLAZA_AutoBlurPage.allredpath) {
            mark(cut, w, h, p, true);
        }
        // ERASER sets the widened stroke's pixels in the mask and BLUR clears them, so only ERASER
        // adds cut pixels.
        boolean value = brushMode == BrushMode.ERASER;
        for (PointF p : widen(pointFSet)) {
            mark(cut, w, h, p, value);
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        SYLAZA_AutoBlurPage.allredpath.clear();
        // The list is rebuilt from the mask in row order, so it holds each cut pixel once; e.g.
        // with w = 100, index 250 becomes (50, 2). Pixels outside the mask keep the given bitmap's
        // colour.
        for (int i = 0; i < pixels.length; i++) {
            if (cut[i]) {
                pixels[i] = Color.TRANSPARENT;
                SYLAZA_AutoBlurPage.allredpath.add(new PointF(i % w, i / w));
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void mark(boolean[] cut, int w, int h, PointF p, boolean value) {
        // Points are rounded to the nearest pixel; any that fall outside the bitmap, such as the
        // part of a disc past a border, are ignored.
        int x = Math.round(p.x), y = Math.round(p.y);
        if (x >= 0 && y >= 0 && x < w && y < h) {
            cut[y * w + x] = value;
        }
    }

    /**
     * Splits the points into one partition per worker and merges the discs the workers return.
     */
    private Set<PointF> widen(Set<PointF> pointFSet) {
        int n = Runtime.getRuntime().availableProcessors();
        List<Set<PointF>> partitions = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            partitions.add(new HashSet<PointF>());
        }
        int i = 0;
        for (PointF p : pointFSet) {
            // The points are dealt out in turn; e.g. 10 points on 4 processors gives partitions of
            // 3, 3, 2 and 2. With fewer points than processors, some partitions stay empty and get
            // no task.
            partitions.get(i++ % n).add(p);
        }
        List<Callable<Set<PointF>>> tasks = new ArrayList<>();
        for (Set<PointF> partition : partitions) {
            if (!partition.isEmpty()) {
                tasks.add(new SYLAZA_PointGenerator(partition, brushRadius));
            }
        }
        Set<PointF> result = new HashSet<>();
        try {
            // invokeAll blocks until every task is done; a failed task or an interrupt surfaces as
            // an IllegalStateException.
            for (Future<Set<PointF>> f : executor.invokeAll(tasks)) {
                result.addAll(f.get());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
