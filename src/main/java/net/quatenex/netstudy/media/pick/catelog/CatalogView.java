/*
 * Shows the catalog as a full-width popup list below an anchor view and forwards the chosen row
 * index to the listener given at construction, closing the popup after each choice. The adapter
 * keeps a reference to mFileList, so setmFileList refills that same list instead of replacing it.
 */
package net.quatenex.netstudy.media.pick.catelog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.media.R;

public class CatalogView implements CatalogClickListener {
    private PopupWindow mPopupWindow;
    private List<FileInfo> mFileList = new ArrayList<>();
    private CatalogAdapter catalogAdapter;
    private CatalogClickListener catalogClickListener;

    public CatalogView(@NonNull Activity activity, CatalogClickListener catalogClickListener) {
        this.catalogClickListener = catalogClickListener;
        View mContentView = LayoutInflater.from(activity).inflate(R.layout.kh_media_catalog, null);
        // The adapter calls back into this view, not straight to the activity, so the popup can
        // close after the choice is forwarded.
        catalogAdapter = new CatalogAdapter(activity, mFileList, this::onClickCatalog);
        RecyclerView recyclerView = mContentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(catalogAdapter);
        // Tapping the background area inside the popup closes it without making a choice.
        mContentView.findViewById(R.id.bgView).setOnClickListener(view -> {
            mPopupWindow.dismiss();
        });
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);    // 使其聚集
        mPopupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        // With an empty background drawable and outside-touchable set, a tap outside the popup
        // closes it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * The entries are copied, so the adapter keeps its own list even if the caller later changes
     * theirs.
     */
    public void setmFileList(List<FileInfo> mFileList) {
        this.mFileList.clear();
        this.mFileList.addAll(mFileList);
        catalogAdapter.notifyDataSetChanged();
    }


    public void show(View anchor, int height) {
        // The height is set to the given value only on API 24 and later; on older versions it
        // stays MATCH_PARENT from construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mPopupWindow.setHeight(height);
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClickCatalog(int position) {
        catalogClickListener.onClickCatalog(position);
        mPopupWindow.dismiss();
    }
}
