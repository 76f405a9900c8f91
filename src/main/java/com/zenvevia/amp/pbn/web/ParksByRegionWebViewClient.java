package com.zenvevia.amp.pbn.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.pbn.explore.ExploreLocationsListActivity;

public class ParksByRegionWebViewClient extends AmpWebViewClient
{
	private Activity context;
	
	public void init(Activity context)
	{
		this.context = context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("internal"))
		{
			
			String rowID = url.replaceFirst("internal://", "");
			
			int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowID));
			Item item = ItemManager.getItemForId(itemId);
			
			Intent intent = Factory.getNavigationManager().getIntentForItem(item);
			// Overrides the navigation manager's target, so these links always open
			// ExploreLocationsListActivity.
			intent.setClass(context, ExploreLocationsListActivity.class);
			context.startActivity(intent);
			
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

}
