package com.zenvevia.amp.lib.base;

import android.os.Bundle;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;

/** Base fragment: RoboGuice injection, AppDomain colours, title from the "Name" argument. */
public class AmpFragment extends RoboSherlockFragment {
	private static final String TAG = "AmpFragment";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// A tab leaves the title to its host.
		if (args != null && args.getString("Name") != null && !args.getBoolean("isTab", false)) {
			getActivity().setTitle(args.getString("Name"));
		}
	}

	/** Called by MainActivity when its tab is left. */
	public void onHideFragment() {
	}

	/** Background from AppDomain "buttoncolor", text from "buttontextcolor", when set. */
	public void setupButtonColors(AmpButton button) {
		String background = LibraryApplication.getAppDomainSetting("buttoncolor");
		if (background != null) {
			button.setBackgroundColor(ColorService.getColorInt(background));
		}
		setColor(button, "buttontextcolor");
	}

	/** Text colour from AppDomain "itemtextcolor", when set. */
	public void setTextColor(TextView textView) {
		setColor(textView, "itemtextcolor");
	}

	private static void setColor(TextView view, String setting) {
		String color = LibraryApplication.getAppDomainSetting(setting);
		if (color != null) {
			view.setTextColor(ColorService.getColorInt(color));
		}
	}
}
