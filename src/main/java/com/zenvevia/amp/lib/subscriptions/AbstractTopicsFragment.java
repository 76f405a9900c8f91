package com.zenvevia.amp.lib.subscriptions;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.util.Utils;

/**
 * A MenuFragment over the topics. MenuFragment lists them in onActivityCreated; they are listed
 * again on every resume, once the subclass has read the stored subscriptions.
 */
public abstract class AbstractTopicsFragment extends MenuFragment {
	/** The action bar's search field. */
	protected EditText editsearch;

	@Override
	public void onResume() {
		super.onResume();
		populateMenuItems(Topic.ROOT_ID);
	}

	/** The colour of the colorSetting AppDomain setting, replaced by the image of imageSetting once loaded. */
	protected void setupBackground(final View view, String imageSetting, String colorSetting) {
		view.setBackgroundColor(ColorService.getColorInt(Utils.getItemColor(colorSetting, null)));
		String url = LibraryApplication.getAppDomainSetting(imageSetting, "");
		if (url.length() > 0)
			Factory.getInstance(ImageLoader.class).loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String uri, View v, Bitmap image) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), image));
				}
			});
	}

	/** A one-pixel divider in the "separatorcolor" argument, else the AppDomain setting. */
	protected void setupDivider(ListView list) {
		String color = getArguments() != null ? getArguments().getString("separatorcolor") : null;
		list.setDivider(new ColorDrawable(ColorService.getColorInt(color != null ? color : Utils.getItemColor("separatorcolor", null))));
		list.setDividerHeight(1);
	}
}
