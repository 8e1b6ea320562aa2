/*
 * A RecyclerView that lays its items out in one horizontal row and caps fling speed, so one swipe
 * travels a bounded distance. Every constructor chains into the three-argument one, which installs
 * a non-reversed horizontal LinearLayoutManager, and fling clamps both axes through solveVelocity
 * before the standard fling runs.
 */
package net.quatenex.netstudy.media.preview.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * To control fling distance & velocity
 */

public class GalleryRecyclerView extends RecyclerView {

    /**
     * Cap in pixels per second, applied the same way in both directions.
     */
    private static final int FLING_MAX_VELOCITY = 8000;

    public GalleryRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = solveVelocity(velocityX);
        velocityY = solveVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }

    /**
     * Clamps into [-8000, 8000] and keeps the sign: 12000 becomes 8000, -9500 becomes -8000 and
     * 3000 is unchanged. Zero takes the else branch and stays 0.
     */
    private int solveVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, FLING_MAX_VELOCITY);
        } else {
            return Math.max(velocity, -FLING_MAX_VELOCITY);
        }
    }
}
