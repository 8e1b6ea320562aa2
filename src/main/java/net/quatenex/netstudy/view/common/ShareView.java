/*
 * A four-cell grid of share targets; tapping a cell opens a share screen for that platform, filled
 * from the JSON given to init, and then removes the grid. On its first layout the grid adds a dark
 * backdrop to its parent, and tapping the backdrop also closes it. init(JSONObject) must be called
 * before any cell is tapped, because showShare reads dataJson.
 */
package net.quatenex.netstudy.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONObject;

public class ShareView extends GridView{
	/**
	 * Opaque light grey in ARGB; with white cells and 1 dp spacing, it shows through as thin lines
	 * between the cells.
	 */
	private int background_color = 0xFFEEEEEE;
	private JSONObject dataJson;
	private int column_width = 0;
	private int column_height = 0;
	private int img_width = 0;
	private int img_height = 0;
	private int space = 0;
	/**
	 * imgs, txts and platforms are parallel by grid position. The adapter counts imgs, so the
	 * other two need at least as many entries, in the same order.
	 */
	private Integer[] imgs = {R.drawable.ssdk_oks_classic_qq , R.drawable.ssdk_oks_classic_qzone,  R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments};
	private String[] txts = {"QQ", "QQ空间", "微信好友", "微信朋友圈"};
	private String[] platforms = {QQ.NAME,QZone.NAME,Wechat.NAME,WechatMoments.NAME};
	
	private View bgView ;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		column_width = Util.dip2px(context, 80);
		column_height = Util.dip2px(context, 70);
		img_width = Util.dip2px(context, 50);
		img_height = Util.dip2px(context, 50);
		space = Util.dip2px(context, 1);
		
		this.setColumnWidth(column_width);
		this.setVerticalSpacing(space);
		this.setHorizontalSpacing(space);
		// There are four fixed columns, and stretch mode widens them to fill the grid's width.
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		this.setNumColumns(4);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(background_color);
		this.setPadding(space, space, space, space);
		this.setAdapter(new ShareViewAdapter());
		
		/**
		 * 监听点击事件
		 */
		this.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position picks the platform name from platforms. close() then removes
				// both the grid and the backdrop right after the share screen is requested.
				Platform plat = ShareSDK.getPlatform(platforms[position]);
				showShare(plat.getName());
				close();
			}
		});
	}
	
	public void init(JSONObject dataJson){
		this.dataJson = dataJson;
	}
	
	/**
	 * One cell, column_height tall: the icon is centred at the top and the label centred at the
	 * bottom.
	 */
	private class ShareViewItemView extends RelativeLayout{
		private ImageView imageView;
		private TextView textView;
		
		public ShareViewItemView(Context context) {
			super(context);
			this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, column_height));
			this.setBackgroundColor(0xFFFFFFFF);
			
			imageView = new ImageView(context);
	        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(img_width, img_height);
	        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageView.setLayoutParams(imageViewLayoutParams);
	        imageView.setAdjustViewBounds(false);
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        // This padding is in raw pixels, not dp.
	        imageView.setPadding(8, 8, 8, 8);
	        this.addView(imageView);
	        
	        textView = new TextView(context);
	        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        textView.setLayoutParams(textViewLayoutParams);
	        textView.setPadding(8, 8, 8, 8);
	        this.addView(textView);
		}
		
		public void init(int position){
			int imgId = imgs[position];
			String txt = txts[position];
			// The icon and label are set only when the id is non-negative; otherwise a recycled
			// cell keeps what it showed before.
			if(imgs[position]>=0){
				imageView.setImageResource(imgId);
				textView.setText(txt);
			}
		}
	}
	
	private class ShareViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareViewItemView itemView = null;
			if (convertView == null) {
				itemView = new ShareViewItemView(getContext());
			}else{
				// The cast holds because this adapter only ever creates ShareViewItemView cells.
				itemView = (ShareViewItemView) convertView;
			}
			itemView.init(position);
			return itemView;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The null check creates the backdrop only once, even though onLayout runs many times.
		if(bgView == null){
			bgView = new View(this.getContext());
			// Posting defers the work until after this layout pass, so the parent already has its
			// size. The backdrop takes the parent's current width and height, and bringToFront
			// then raises the grid above it.
			this.post(new Runnable(){
				@Override
				public void run() {
					ViewGroup container = ((ViewGroup)ShareView.this.getParent());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(container.getWidth(), container.getHeight());
					bgView.setLayoutParams(params);
					bgView.setBackgroundColor(0xAA000000);
					container.addView(bgView);
					ShareView.this.bringToFront();
					
					bgView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							close();
						}
					});
				}
			});
		}
		
	}
	
	public void close(){
		// The grid and the backdrop are removed from the same parent that onLayout attached the
		// backdrop to.
		ViewGroup container = ((ViewGroup)this.getParent());
		container.removeView(bgView);
		container.removeView(this);
	}

	/**
	 * @param platform
	 *            要分享的平台名称
	 */
	private void showShare(String platform) {
		OnekeyShare oks = new OnekeyShare();
		if(platform != null) {
			// A null platform skips setPlatform, so no platform is chosen for the share.
			oks.setPlatform(platform);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(dataJson.optString("title"));
		// optString gives an empty string for missing keys, so absent fields become "" rather than
		// null; "url" feeds both the title link and the share link.
		oks.setTitleUrl(dataJson.optString("url"));

		// text是分享文本
		oks.setText(dataJson.optString("content"));
		oks.setImageUrl(dataJson.optString("imageUrl"));
		oks.setUrl(dataJson.optString("url"));
		oks.setSite(dataJson.optString("siteName"));
		oks.setSiteUrl(dataJson.optString("siteUrl"));

		// 启动分享GUI
		oks.show(getContext());
	}
}
