/*
 * Shows a list of images as full-screen pages the user swipes through, with an "n/total" counter
 * in the title. startGalleryActivity passes a zero-based start index and the path list. onCreate
 * reads them, and init attaches a GalleryAdapter and a PagerSnapHelper so each swipe settles on
 * one page. It then jumps to the start index. A scroll listener refreshes the counter when
 * scrolling stops, using the position tag that GalleryAdapter sets on each page view.
 */
package net.quatenex.netstudy.media.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.preview.gallery.GalleryRecyclerView;

public class GalleryActivity extends AppCompatActivity {

    private ImageView mIvBack;
    private TextView tvTitle;
    private GalleryRecyclerView galleryRecyclerView;
    private PagerSnapHelper mCardScaleHelper;
    private int currentIndexPre;
    private List mList = new ArrayList<String>();

    /**
     * 图像预览
     *
     * @param currentItem 定位图片
     */
    public static void startGalleryActivity(Activity activity, int currentItem, ArrayList<String> paths) {
        // The extra keys here must match the ones read back in onCreate.
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("extra_item", currentItem);
        intent.putExtra("extra_items", paths);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_media_activity_gallery);
        // A missing index extra falls back to the first image.
        currentIndexPre = getIntent().getIntExtra("extra_item", 0);
        mList = getIntent().getStringArrayListExtra("extra_items");
        init();
    }

    private void init() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_preview_title);
        // The back button closes with RESULT_OK and no data.
        mIvBack.setOnClickListener((v) -> {
            setResult(Activity.RESULT_OK);
            finish();
        });

        galleryRecyclerView = findViewById(R.id.galleryRecyclerView);
        galleryRecyclerView.setAdapter(new GalleryAdapter(mList));
        // The snap helper makes every fling come to rest on a single page, giving pager behaviour
        // to the RecyclerView.
        mCardScaleHelper = new PagerSnapHelper();
        mCardScaleHelper.attachToRecyclerView(galleryRecyclerView);
        galleryRecyclerView.scrollToPosition(currentIndexPre);
        // The counter is one-based: a start index of 2 with 5 paths shows "3/5".
        tvTitle.setText(String.format("%s/%s", currentIndexPre + 1, mList.size()));
        galleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Updating only when the scroll goes idle avoids rewriting the title on every
                // frame of a swipe.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // findSnapView may return null, for example when there are no items, so the title
                // is left unchanged then.
                View view = mCardScaleHelper.findSnapView(recyclerView.getLayoutManager());
                if (view == null) {
                    return;
                }
                // The tag is the Integer adapter position stored by
                // GalleryAdapter.onBindViewHolder.
                tvTitle.setText(String.format("%s/%s", ((Integer) view.getTag()) + 1, mList.size()));
            }
        });
    }
}
