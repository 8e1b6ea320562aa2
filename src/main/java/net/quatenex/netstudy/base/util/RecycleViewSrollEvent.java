/*
 * Broadcasts list scroll state locally so listeners can show or hide a floating ad, and slides
 * that ad sideways. dealScroll sends show and stop true on idle, and both false on dragging; any
 * other state sends nothing.
 */
package net.quatenex.netstudy.base.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import net.quatenex.netstudy.common.util.UiUtil;

public class RecycleViewSrollEvent {
	public static void dealScroll(final Context context, final int dx, boolean delay) {
		if (dx == RecyclerView.SCROLL_STATE_IDLE) {
			Intent intent = new Intent("net.quatenex.netstudy.receiver.recycleview.scrollstate");
			intent.putExtra("show", true);
			intent.putExtra("stop", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else if (dx == RecyclerView.SCROLL_STATE_DRAGGING) {
			Intent intent = new Intent("net.quatenex.netstudy.receiver.recycleview.scrollstate");
			intent.putExtra("show", false);
			intent.putExtra("stop", false);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		// With delay, an idle broadcast follows 200 ms later. That call passes delay false, so it
		// fires only once and does not repeat.
		if (delay) {
			UiUtil.postDelayed(new Runnable() {

				@Override
				public void run() {
					dealScroll(context, RecyclerView.SCROLL_STATE_IDLE, false);
				}
			}, 200);
		}
	}

	/**
	 * 显示运营广告
	 */
	public static void showOpearteAd(View operateAdRl) {
		if (operateAdRl == null || operateAdRl.getVisibility() == View.GONE) {
			return;
		}

		AnimationSet animationSet = new AnimationSet(true);
		// Slides in from 70% of its own width to the right back to its place over 350 ms.
		// fillAfter keeps the final position.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.7f, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationSet.addAnimation(animation);
		animationSet.setDuration(350);
		animationSet.setFillAfter(true);
		operateAdRl.startAnimation(animationSet);
	}

	/**
	 * 隐藏运营广告
	 */
	public static void hideOperateAd(View operateAdRl) {
		if (operateAdRl == null || operateAdRl.getVisibility() == View.GONE) {
			return;
		}

		AnimationSet animationSet = new AnimationSet(true);
		// Reverse of the show animation: moves 70% of its own width to the right and stays there.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, .7f,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationSet.addAnimation(animation);
		animationSet.setDuration(350);
		animationSet.setFillAfter(true);
		operateAdRl.startAnimation(animationSet);
	}

}
