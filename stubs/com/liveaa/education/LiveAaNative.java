// Stand-in for com.liveaa.education.LiveAaNative (native image helpers), written in Java: text tilt angle and blur check of a photo.
package com.liveaa.education;

import android.graphics.Bitmap;

public class LiveAaNative {

    /** Longest side, in samples, that the photo is reduced to before it is measured. */
    private static final int SAMPLE_SIDE = 300;
    /** Laplacian variance below which a photo counts as blurred. */
    private static final double BLUR_THRESHOLD = 100.0;

    /**
     * The tilt of the text lines in the photo, in degrees between -45 and 45, clockwise positive
     * (rotating the photo by the negated angle makes the lines level). The angle is the one at
     * which the dark pixels, projected across the lines, bunch most tightly into rows.
     */
    public static float getAnglePixels(Bitmap bitmap) {
        int[][] gray = sample(bitmap);
        if (gray == null) {
            return 0f;
        }
        int sh = gray.length;
        int sw = gray[0].length;
        long sum = 0;
        for (int[] row : gray) {
            for (int g : row) {
                sum += g;
            }
        }
        double mean = (double) sum / (sw * sh);
        int count = 0;
        int[] xs = new int[sw * sh];
        int[] ys = new int[sw * sh];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                if (gray[y][x] < mean * 0.75) {
                    xs[count] = x - sw / 2;
                    ys[count] = y - sh / 2;
                    count++;
                }
            }
        }
        if (count < 10) {
            return 0f;
        }
        int bins = (int) Math.ceil(Math.hypot(sw, sh)) + 2;
        double best = 0;
        double bestScore = -1;
        for (int i = -90; i <= 90; i++) {
            double angle = i * 0.5;
            double score = score(xs, ys, count, angle, bins);
            if (score > bestScore) {
                bestScore = score;
                best = angle;
            }
        }
        double coarse = best;
        for (int i = -5; i <= 5; i++) {
            double angle = coarse + i * 0.1;
            double score = score(xs, ys, count, angle, bins);
            if (score > bestScore) {
                bestScore = score;
                best = angle;
            }
        }
        return (float) best;
    }

    /**
     * Whether the photo is blurred: the variance of its Laplacian (how much the brightness bends
     * from pixel to pixel) is low.
     */
    public static boolean getBlurStatus(Bitmap bitmap) {
        int[][] gray = sample(bitmap);
        if (gray == null || gray.length < 3 || gray[0].length < 3) {
            return true;
        }
        int sh = gray.length;
        int sw = gray[0].length;
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < sh - 1; y++) {
            for (int x = 1; x < sw - 1; x++) {
                int lap = 4 * gray[y][x] - gray[y - 1][x] - gray[y + 1][x] - gray[y][x - 1] - gray[y][x + 1];
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        double m = sum / n;
        double variance = sumSq / n - m * m;
        return variance < BLUR_THRESHOLD;
    }

    /** Sum of squared row counts of the points projected across lines tilted by the angle. */
    private static double score(int[] xs, int[] ys, int count, double angle, int bins) {
        double rad = Math.toRadians(angle);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        int[] hist = new int[bins];
        int offset = bins / 2;
        for (int i = 0; i < count; i++) {
            int bin = (int) Math.round(ys[i] * cos - xs[i] * sin) + offset;
            if (bin >= 0 && bin < bins) {
                hist[bin]++;
            }
        }
        double score = 0;
        for (int h : hist) {
            score += (double) h * h;
        }
        return score;
    }

    /** The photo's brightness (0-255) on a grid of at most SAMPLE_SIDE samples a side; null when empty. */
    private static int[][] sample(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int step = Math.max(1, (Math.max(w, h) + SAMPLE_SIDE - 1) / SAMPLE_SIDE);
        int sw = (w + step - 1) / step;
        int sh = (h + step - 1) / step;
        int[][] gray = new int[sh][sw];
        int[] row = new int[w];
        for (int sy = 0; sy < sh; sy++) {
            bitmap.getPixels(row, 0, w, 0, sy * step, w, 1);
            for (int sx = 0; sx < sw; sx++) {
                int c = row[sx * step];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                gray[sy][sx] = (r * 299 + g * 587 + b * 114) / 1000;
            }
        }
        return gray;
    }
}
