package com.zenvevia.amp.lib.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

/**
 * Shows argument "Content" in a WebView: a URL is loaded, anything else is shown as HTML.
 * The view uses {@link #webClient}, which subclasses may replace in onCreate.
 */
public class PageFragment extends RoboSherlockFragment {
	private static final String TAG = "PageFragment";

	protected WebViewClient webClient;
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webClient = new AmpWebViewClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		String content = getArguments() == null ? null : getArguments().getString("Content");
		if (content != null) {
			if (content.trim().matches("[a-zA-Z][a-zA-Z0-9+.-]*:[^\\s<>]*")) {
				webView.loadUrl(content.trim());
			} else {
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		}
		return webView;
	}

	public WebView getWebView() {
		return webView;
	}
}
