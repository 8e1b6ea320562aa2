/*
 * Drops down a full-screen popup that lists device albums and reports which album is chosen. The
 * constructor wires an AlbumAdapter into the popup's RecyclerView, then starts AlbumCollection
 * loading; results arrive in onAlbumLoad and onAlbumReset, which swap the adapter's cursor. The
 * AlbumSpinnerListener hears of an album on first load, for the current selection, and on each row
 * click, after which the popup closes; every dismissal also calls onAlbumSpinnerDismiss. The owner
 * must forward onSaveInstanceState and onDestroy so the selection survives restarts and the
 * collection is released.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.widget;

import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;
import net.quatenex.netstudy.base.component.media.picker.internal.model.AlbumCollection;
import net.quatenex.netstudy.base.component.media.picker.ui.adapter.AlbumAdapter;

public class AlbumSpinner implements AlbumAdapter.OnItemClickListener, AlbumCollection.AlbumCallbacks {

    private AlbumCollection mAlbumCollection;
    private AlbumAdapter mAlbumAdapter;
    private AlbumSpinnerListener mListener;

    /**
     * Package-private so AlbumSpinnerBackgroundClickListener can dismiss it when the area behind
     * the list is tapped.
     */
    PopupWindow mPopupWindow;

    public AlbumSpinner(@NonNull FragmentActivity activity, Bundle savedInstanceState) {
        // Inflated with no parent because the popup window, not a view hierarchy, becomes its
        // container.
        View menu = LayoutInflater.from(activity).inflate(R.layout.kh_base_dg_album_spinner, null);
        mAlbumAdapter = new AlbumAdapter(activity);
        mAlbumAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = menu.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAlbumAdapter);

        View bgView = menu.findViewById(R.id.bgView);
        bgView.setOnClickListener(new AlbumSpinnerBackgroundClickListener(this));

        mPopupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Set together with focusable and outside-touchable, so a touch outside the content or the
        // back key can close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Runs for every dismissal path: row click, background tap, outside touch or back key.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onAlbumSpinnerDismiss();
                }
            }
        });


        mAlbumCollection = new AlbumCollection();
        mAlbumCollection.onCreate(activity, this);
        // State is restored before loading starts, so the selection read in onAlbumLoad can be the
        // one saved earlier.
        mAlbumCollection.onRestoreInstanceState(savedInstanceState);
        mAlbumCollection.loadAlbums();
    }

    public void show(View anchor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mPopupWindow.showAsDropDown(anchor);
        } else {
            Rect mRect = new Rect();
            anchor.getGlobalVisibleRect(mRect);
            // Sets the height to the space between the anchor's bottom edge and the screen bottom
            // instead of MATCH_PARENT. For example, a 1920-pixel-tall screen with the anchor
            // ending at 200 gives a 1720-pixel popup.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - mRect.bottom;
            mPopupWindow.setHeight(h);
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        mAlbumAdapter.swapCursor(cursor);
        // The cursor is moved to the current selection before Album.valueOf reads the row, so the
        // listener receives that album as soon as loading ends.
        cursor.moveToPosition(mAlbumCollection.getCurrentSelection());
        if (mListener != null) {
            mListener.onAlbumSelected(Album.valueOf(cursor));
        }
    }

    @Override
    public void onAlbumReset() {
        mAlbumAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AlbumAdapter adapter, int position) {
        // The selection is stored first, so a later onSaveInstanceState keeps this album.
        mAlbumCollection.setCurrentSelection(position);
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        if (mListener != null) {
            mListener.onAlbumSelected(Album.valueOf(cursor));
        }
        mPopupWindow.dismiss();
    }

    public void onSaveInstanceState(Bundle outState) {
        mAlbumCollection.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mAlbumCollection.onDestroy();
        // Clearing the listener stops callbacks, the dismiss callback included, from reaching an
        // owner that is being destroyed.
        mAlbumCollection = null;
        mListener = null;
    }

    public void setAlbumSpinnerListener(AlbumSpinnerListener listener) {
        mListener = listener;
    }

    public interface AlbumSpinnerListener {
        void onAlbumSelected(Album album);

        void onAlbumSpinnerDismiss();
    }
}
