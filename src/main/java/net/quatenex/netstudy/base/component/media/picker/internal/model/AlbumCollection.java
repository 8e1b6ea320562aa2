/*
 * Connects the LoaderManager callbacks for AlbumLoader to an AlbumCallbacks listener, and keeps
 * the index of the album the user picked across saved state. onCreate must run before loadAlbums,
 * since it sets the context, loader manager and listener. The activity is held weakly, and every
 * callback returns early once it has been collected. onDestroy destroys the loader and drops the
 * listener.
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

import net.quatenex.netstudy.base.component.media.picker.internal.loader.AlbumLoader;

/**
 * 通过LoaderManager加载相册列表，记住当前选中的相册位置
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Identifies the album loader within the activity's LoaderManager; loadAlbums and onDestroy
     * must use the same id.
     */
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;
    private boolean mLoadFinished;

    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Returning null here when the activity is gone leaves no loader to run.
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        // Cleared here so that the first result from a newly created loader is delivered.
        mLoadFinished = false;
        return AlbumLoader.newInstance(context);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        // 只处理第一次的结果
        if (!mLoadFinished) {
            // Any later delivery from the same loader is ignored until onCreateLoader runs again.
            mLoadFinished = true;
            mCallbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        // The listener is told to let go of the cursor, since the loader is about to close it.
        mCallbacks.onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
        mCallbacks = callbacks;
    }

    /**
     * A null bundle leaves the selection at its default of 0.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    /**
     * The loader is destroyed before the listener is dropped; onLoaderReset calls mCallbacks with
     * no null check.
     */
    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    public void loadAlbums() {
        // initLoader reuses an existing loader with this id instead of creating a new one, so
        // repeated calls do not start another load.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
