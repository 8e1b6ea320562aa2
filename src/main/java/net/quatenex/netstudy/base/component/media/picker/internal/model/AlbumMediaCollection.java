/*
 * Loads the media items of one album through the support LoaderManager and hands them to a
 * callback as a list. The activity calls onCreate first to supply itself and the callback, then
 * calls load for each album chosen. load restarts a single loader whose arguments carry the album,
 * onCreateLoader builds an AlbumMediaLoader from them, and onLoadFinished turns the resulting
 * cursor into Item objects. mLoadFinished limits delivery to one list per loader creation, and
 * onDestroy destroys the loader and drops the references.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.loader.AlbumMediaLoader;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * One fixed id, so each load replaces the previous album's loader instead of running beside
     * it.
     */
    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";

    /**
     * Held weakly; every loader callback reads it first and returns without doing any work once it
     * has been cleared.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;

    /**
     * 第一次加载完毕后，置为true
     */
    private boolean mLoadFinished;

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // Returns null when the context is gone or the arguments carry no album, for example after
        // load(null).
        Context context = this.mContext.get();
        if (context == null) {
            return null;
        }

        if (args == null || args.getParcelable(ARGS_ALBUM) == null) {
            return null;
        }

        //resetAction
        mLoadFinished = false;
        return AlbumMediaLoader.newInstance(context, (Album) args.getParcelable(ARGS_ALBUM));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor cursor) {
        Context context = this.mContext.get();
        if (context == null) {
            return;
        }

        // Later cursors from the same loader are skipped, so the callback gets one list until
        // onCreateLoader or onLoaderReset clears the flag.
        if (!mLoadFinished) {
            mLoadFinished = true;

            List<Item> items = new ArrayList<>();
            // Each remaining row becomes one Item in cursor order; an empty cursor gives an empty
            // list.
            while (cursor.moveToNext()) {
                items.add(Item.valueOf(cursor));
            }
            mCallbacks.onAlbumMediaLoad(items);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        Context context = this.mContext.get();
        if (context == null) {
            return;
        }

        mLoadFinished = false;
        mCallbacks.onAlbumMediaReset();
    }

    public void onCreate(@NonNull FragmentActivity activity, @NonNull AlbumMediaCallbacks callbacks) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mContext.clear();
        mContext = null;
        mCallbacks = null;
    }

    /**
     * Requires onCreate first, because it uses the loader manager taken there; a null album leads
     * onCreateLoader to create no loader.
     */
    public void load(@Nullable Album target) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, target);
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(List<Item> cursor);

        void onAlbumMediaReset();
    }

}
