/*
 * Emoji picker panel. After inflation it finds its ViewPager, indicator strip and EmotionEditText
 * children. It builds one seven-column GridView and one indicator dot per page of emoji resource
 * ids, and page changes update the dots. Tapping a grid item either deletes text before the cursor
 * or inserts the emoji's text tag at the cursor. The field current links the pager listener to the
 * click handler: it picks which page's adapter resolves the tapped position.
 */
package com.selmelia.jyt.tool.inputbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmelia.jyt.tool.R;
import com.selmelia.jyt.tool.adapter.MyViewPagerAdapter;
import com.selmelia.jyt.tool.adapter.WeixinImageAdapter;
import com.selmelia.jyt.tool.resource.ImagesResource;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.view.EmotionEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情布局
 */
public class InputFaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Index of the visible pager page, set in Init_Data and on each page selection, and read by
     * onItemClick.
     */
    private int current = 0;
    /**
     * One array of resource ids per page; its size sets how many grids and dots are built.
     */
    private List<Integer[]> pagedEmojiLists;
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    /**
     * Filled in the same order as pageViews, so index current gives the adapter of the visible
     * grid.
     */
    private List<WeixinImageAdapter> faceAdapters;
    private int dp5;
    /**
     * Resource id to name, used to build the tag inserted for a tapped emoji.
     */
    Map<Integer, String> map;
    private EmotionEditText content;
    private Context context;

    public InputFaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pagedEmojiLists = ImagesResource.getPagedEmojiLists();
        map = ImagesResource.getResNoMap();
        onCreate();
    }

    /**
     * Order matters: viewPager and indicatorLayout must be found first, and pageViews must exist
     * before dots are counted from it and before the pager adapter is given it.
     */
    private void onCreate() {
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();
    }

    private void Init_View() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerContains);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        content = (EmotionEditText) findViewById(R.id.content);
    }

    /**
     * 初始化滑动页面（表情数据填充）
     */
    private void Init_viewPager() {
        Resources res = getResources();
        // Used as both the dot size and its left and right margins.
        dp5 = DisplayUtils.getPxByDp(context, 5);
        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<WeixinImageAdapter>();
        for (int i = 0; i < pagedEmojiLists.size(); i++) {
            GridView gridView = new GridView(context);

            WeixinImageAdapter adapter = new WeixinImageAdapter(context, pagedEmojiLists.get(i));
            gridView.setAdapter(adapter);
            faceAdapters.add(adapter);
            // Every grid shares this one listener, so onItemClick tells pages apart through
            // current, not through parent.
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing((int) res.getDimension(R.dimen.jyt_dimen15dp));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding((int) res.getDimension(R.dimen.jyt_dimen5dp),
                    (int) res.getDimension(R.dimen.jyt_dimen15dp),
                    (int) res.getDimension(R.dimen.jyt_dimen5dp),
                    (int) res.getDimension(R.dimen.jyt_dimen0dp));
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
        }
    }

    /**
     * 每次添加一个页面就添加一个点
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                dp5, dp5));
            layoutParams.leftMargin = dp5;
            layoutParams.rightMargin = dp5;
            imageView.setImageResource(R.mipmap.jyt_banner_bot);
            indicatorLayout.addView(imageView, layoutParams);
            // The first dot starts selected to match setCurrentItem(0) in Init_Data.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.jyt_banner_bot_sel);
            }
            pointViews.add(imageView);
        }

    }

    /**
     * 填充数据
     */
    private void Init_Data() {
        viewPager.setAdapter(new MyViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        // Set here because the page listener is attached afterwards and does not report the
        // initial page.
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                current = position;
                // 作用：点滑动了一页的时候的处理
                draw_Point(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 实现每滑动一页就切换一次
     * @param index
     */

    public void draw_Point(int index) {
        // Repaints every dot; an index outside the range leaves all of them unselected.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setImageResource(R.mipmap.jyt_banner_bot_sel);
            } else {
                pointViews.get(i).setImageResource(R.mipmap.jyt_banner_bot);
            }

        }
    }

    /**
     * 表情选择监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is within one page's grid, so it is resolved through the adapter of the current
        // page.
        Integer res = (Integer) faceAdapters.get(current).getItem(position);
        int start = content.getSelectionStart();
        if (res == R.mipmap.jyt_del_face) {
            // Only the text before the cursor is inspected when deleting.
            String text = content.getText().toString().substring(0, start);
            if (start > 0) {
                // A "$" right before the cursor ends a tag, so deletion runs back to the previous
                // "$". For "ab$12$" with the cursor at 6, startT is 2, and range 2 to 6 is
                // removed, leaving "ab".
                if (start - 1 > 0 && (start - 1) < text.length() && "$".equals(text.substring(start - 1))) {
                    int startT = text.substring(0, text.length() - 1).lastIndexOf("$");
                    // a lone "$" without an opening tag is removed as a single character
                    content.getText().delete(startT >= 0 ? startT : start - 1, start);
                } else {
                    // Any other character before the cursor is removed on its own.
                    content.getText().delete(start - 1, start);
                }
            }
        } else { // insert
            // The emoji's name from map has its "jyt_bq" part removed, and StringUtil.getImgTag
            // turns the rest into the tag text that is inserted.
            String key = map.get(res).replace("jyt_bq", "");
            key = StringUtil.getImgTag(key);
            content.getText().insert(start, key);
            // Replacing the text resets the cursor, so the selection is restored on the next line.
            content.setText(content.getEditableText().toString());
            // Puts the cursor after the inserted tag; with start 3 and a 5-character tag it lands
            // at 8.
            content.setSelection(start + key.length());
        }
    }
}
