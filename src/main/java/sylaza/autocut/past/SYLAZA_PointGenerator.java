/*
 * Expands a set of centre points into every point at whole-number offsets within a given radius of
 * any of them. It is a Callable, so each partition can be run as a separate task on an executor.
 * It reads the partition without changing it and returns a new set.
 */
package sylaza.autocut.past;

import android.graphics.PointF;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class SYLAZA_PointGenerator implements Callable<Set<PointF>> {

    private final Set<PointF> partition;
    private final int radius;

    public SYLAZA_PointGenerator(Set<PointF> partition, int radius) {
        this.partition = partition;
        this.radius = radius;
    }

    @Override
    public Set<PointF> call() {
        Set<PointF> pixelsToColor = new HashSet<>();
        for (final PointF tempPoint : partition) {
            // START := OUR CENTER MINUS THE RADIUS
            float left = tempPoint.x - radius;
            float right = tempPoint.x;
            float top = tempPoint.y - radius;
            float bottom = tempPoint.y;
            // Only the quarter square up and to the left of the centre is scanned, and each hit is
            // mirrored into the other three quarters. With radius 1 at (5,5), (4,4) fails the
            // distance test, and the remaining hits yield a five-point plus shape; radius 0 yields
            // the centre alone.
            for (float x = left; x <= right; x = x + 1) {
                for (float y = top; y <= bottom; y = y + 1) {
                    float differenceX = x - tempPoint.x;
                    float differenceY = y - tempPoint.y;
                    if (differenceX * differenceX + differenceY * differenceY <= radius * radius) {
                        // HERE WE ALSO ADD BACK THE SYMMETRIC PART
                        float x2 = tempPoint.x - differenceX;
                        float y2 = tempPoint.y - differenceY;
                        PointF mirror1 = new PointF(x, y);
                        PointF mirror2 = new PointF(x, y2);
                        PointF mirror3 = new PointF(x2, y);
                        PointF mirror4 = new PointF(x2, y2);
                        pixelsToColor.add(mirror1);
                        pixelsToColor.add(mirror2);
                        pixelsToColor.add(mirror3);
                        pixelsToColor.add(mirror4);
                    }
                }
            }
        }
        return pixelsToColor;
    }
}
