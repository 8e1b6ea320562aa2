/*
 * Picks a ContentAdapter for a scrollable content view by testing its runtime type in a fixed
 * order and wrapping it in the matching adapter, returning null for unsupported views.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.ContentAdapter;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.GridViewAdapter;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.GridViewWithHeaderAndFooterAdapter;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.ListViewAdapter;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.RecyclerViewAdapter;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.WebViewAdapter;
import net.quatenex.netstudy.common.component.view.GridViewWithHeaderAndFooter;

/**
 * 【所有可下拉的控件，请在这里注册，实现ContentAdapter】
 */
public class ContentAdapterFactory {

	public static ContentAdapter createAdapter(View contentView){
		// GridViewWithHeaderAndFooter is tested first, so that if it extends a type checked later
		// it still gets its own adapter rather than a more general one.
		if(contentView instanceof GridViewWithHeaderAndFooter) {
			return new GridViewWithHeaderAndFooterAdapter((GridViewWithHeaderAndFooter)contentView);			
		}
		else if(contentView instanceof ListView) {
			// instanceof also matches subclasses, so any ListView subclass not caught above lands
			// here.
			return new ListViewAdapter((ListView)contentView);			
		}
		else if(contentView instanceof WebView){
			return new WebViewAdapter((WebView)contentView);
		}
		else if (contentView instanceof GridView){
			return new GridViewAdapter((GridView) contentView);
		}
		else if(contentView instanceof RecyclerView){
			return new RecyclerViewAdapter((RecyclerView) contentView);
		}
		// Any other view type, and a null contentView, yields null, so callers must check the
		// result before using it.
		return null;
	}
}
