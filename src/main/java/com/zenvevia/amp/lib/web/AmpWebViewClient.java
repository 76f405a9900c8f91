package com.zenvevia.amp.lib.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.item.ItemManager;

/**
 * Keeps http(s) links in the WebView; opens internal://N (an ItemSubItem row) as its item through the
 * navigation manager; hands other schemes (mailto:, tel:, market:) to the system.
 */
public class AmpWebViewClient extends WebViewClient {
	private static final String TAG = "AmpWebViewClient";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return false;
		}
		if (lower.startsWith("internal://")) {
			int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(url.substring("internal://".length())));
			view.getContext().startActivity(Factory.getNavigationManager().getIntentForItem(ItemManager.getItemForId(itemId)));
			return true;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "nothing opens " + url);
		}
		return true;
	}
}
