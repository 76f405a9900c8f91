/*
 * Shows the children of the root item, named by the RootItemId setting, as action-bar tabs and
 * ViewPager pages in the same order. Tab and page selection are kept in step, and both end in
 * showTab, which tells the left fragment it is hidden and the new one it is shown. TabsAdapter
 * builds each page's fragment and records it, so a fragment made after its tab was chosen is still
 * told.
 */
package com.zenvevia.amp.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.web.PageFragment;

import java.util.List;

/**
 * The main screen: the root item's children as action-bar tabs over a ViewPager, each tab the
 * fragment of its item type.
 */
public class MainActivity extends HomeActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "MainActivity";
	/** AppDomain setting naming the root item. */
	public static final String ROOT_ITEM_ID_ADS = "RootItemId";
	public static final int DEFAULT_ROOT_ITEM_ID = 1;

	/** Told when its tab is left. */
	public interface HideFragment {
		void onHideFragment();
	}

	/** Told when its tab is shown, with its item id. */
	public interface ShowedFragment {
		void onShowedFragment(int id);
	}

	@Inject
	ServiceManager serviceManager;

	private ViewPager pager;
	private List<Item> tabs;
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/**
	 * It is -1 until the first showTab, so that call always goes ahead, and since
	 * fragments.get(-1) is null nothing is hidden.
	 */
	private int shown = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibraryApplication.setScreenInfo(this);

		// The list is read once, and getCount and getItem index it, so tab i and page i are the
		// same item.
		tabs = ItemManager.getChildren(LibraryApplication.getAppDomainSettingInt(ROOT_ITEM_ID_ADS, DEFAULT_ROOT_ITEM_ID));
		pager = new ViewPager(this);
		// FragmentPagerAdapter tags its fragments with the container's view id, so the pager needs
		// a fixed id to find them after re-creation.
		pager.setId(R.id.main_pager);
		setContentView(pager);
		pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(this);

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (Item item : tabs) {
			bar.addTab(bar.newTab().setText(item.getName()).setTabListener(this));
		}

		if (savedInstanceState == null) {
			// Once per launch (not again when the activity is re-created).
			initBeacons();
			showIntelligentRatingPrompt();
			new PostLaunchTask(this).execute();
		}
	}

	/** The fragment class shown for an item's type. */
	protected String getFragmentClassName(Item item) {
		// Matching ignores case, and a null type becomes empty and, like any unknown type, ends at
		// LaunchFragment.
		String type = item.getItemType() == null ? "" : item.getItemType().toLowerCase();
		if (type.equals("menu")) {
			return MenuFragment.class.getName();
		} else if (type.equals("url")) {
			return PageFragment.class.getName();
		} else if (type.equals("subscriptions")) {
			return SubscribeFragment.class.getName();
		} else if (type.equals("gpsmap") && isGooglePath()) {
			// This fragment is named as a string and chosen only when isGooglePath loads the
			// class; otherwise a gpsmap item also gets LaunchFragment.
			return "com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment";
		}
		// Screens that are activities (the Kindle map, custom content): a button opens them.
		return LaunchFragment.class.getName();
	}

	private static boolean isGooglePath() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** The tab's fragment, or null when it has not been made. */
	public Fragment getTabFragment(int position) {
		return fragments.get(position);
	}

	public ViewPager getPager() {
		return pager;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// setCurrentItem fires onPageSelected, whose tab selection is a reselect of this tab and
		// whose showTab runs first, so the showTab below returns early.
		if (pager.getCurrentItem() != tab.getPosition()) {
			pager.setCurrentItem(tab.getPosition());
		}
		showTab(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		// On a swipe, selecting the tab runs onTabSelected, which finds the pager already there
		// and calls showTab, so the showTab below returns because shown equals position.
		getSupportActionBar().setSelectedNavigationItem(position);
		showTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void showTab(int position) {
		if (position == shown) {
			return;
		}
		// For example, going from tab 0 to tab 2 tells fragment 0 it is hidden if it implements
		// HideFragment and sets shown to 2. Fragment 2 is told now if it has been made, or else
		// later in instantiateItem.
		Fragment left = fragments.get(shown);
		if (left instanceof HideFragment) {
			((HideFragment) left).onHideFragment();
		}
		shown = position;
		notifyShown(fragments.get(position));
	}

	/** The shown tab's fragment is told once it exists. */
	private void notifyShown(Fragment fragment) {
		if (fragment instanceof ShowedFragment) {
			((ShowedFragment) fragment).onShowedFragment(tabs.get(shown).getId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and bind here pair with pause and unbind in onPause.
		serviceManager.resumeServices(this);
		serviceManager.bindServices(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		serviceManager.pauseServices(this);
		serviceManager.unbindServices(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		serviceManager.destroyServices(this);
	}

	private class TabsAdapter extends FragmentPagerAdapter {
		TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Item item = tabs.get(position);
			Intent intent = Factory.getNavigationManager().getIntentForItem(item);
			// The extras of the item's navigation intent are copied into a fresh Bundle, and a
			// null intent or one without extras gives an empty Bundle.
			Bundle args = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			args.putInt("ItemId", item.getId());
			// isTab makes AmpFragment leave the title to the host activity.
			args.putBoolean("isTab", true);
			if ("subscriptions".equalsIgnoreCase(item.getItemType())) {
				args.putBoolean("fromMenu", true);
			}
			Log.d(TAG, "tab " + position + ": " + item.getName());
			return Fragment.instantiate(MainActivity.this, getFragmentClassName(item), args);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass reuses a fragment already in the FragmentManager and calls getItem
			// only otherwise, so restored fragments also pass through here.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Only a new or replaced fragment is recorded, and it is told at once if its tab is
			// already shown.
			if (fragments.get(position) != fragment) {
				fragments.put(position, fragment);
				if (position == shown) {
					notifyShown(fragment);
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	/** A tab for a screen that is an activity: the item's name on a button that opens it. */
	public static class LaunchFragment extends AmpFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// These come from TabsAdapter.getItem, which always sets ItemId and sets Name only
			// when the item's intent extras hold it.
			final int itemId = getArguments().getInt("ItemId");
			Button open = new Button(getActivity());
			open.setId(R.id.launch_button);
			open.setText(getArguments().getString("Name"));
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent is looked up on each click, and a null intent, as for an unknown
					// id, makes the click do nothing.
					Intent intent = Factory.getNavigationManager().getIntentForItem(itemId);
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
			FrameLayout frame = new FrameLayout(getActivity());
			frame.addView(open, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return frame;
		}
	}
}
