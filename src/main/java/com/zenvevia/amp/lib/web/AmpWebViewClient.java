package com.zenvevia.amp.lib.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps http(s) links in the WebView; hands other schemes (mailto:, tel:, market:) to the system. */
public class AmpWebViewClient extends WebViewClient {
	private static final String TAG = "AmpWebViewClient";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "nothing opens " + url);
		}
		return true;
	}
}
