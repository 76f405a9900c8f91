/*
 * Shows a list of topics, each with a switch the user flips to subscribe or unsubscribe. When
 * opened from the menu it adds a "General" settings list, and it can add a branding bar with a
 * logo it downloads. onCreateView reads colors from the arguments, and onResume loads the stored
 * subscribed ids into subscribedTopics. populateMenuItems then wraps the items as Topics, applies
 * first-launch rules and hands the list and that same set to TopicArrayAdapter on the UI thread.
 * Each row's switch calls handleCheckChange, which updates the shared set, the database, the RSS
 * and event filters, and push registration, while text typed into the menu search box filters the
 * adapter.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jraf.android.backport.switchwidget.Switch;

public class SubscribeFragment extends AbstractTopicsFragment implements LoadingDelegate, SyncCallableService.CallableDelegate {
	/**
	 * Static so the nested static ViewHolder can use it; every log tag is built from it as a
	 * prefix.
	 */
	private static String TAG = "Sub-SubscribeFragment";
	

	@Inject private SyncCallableService callableSvc;
	
	@Inject private EventService eventSvc;
	/**
	 * The only adapter this fragment installs, because setAdapter ignores its argument and always
	 * passes this one.
	 */
	@Inject private TopicArrayAdapter listAdapter;
	@Inject private DownloadMessagesCallable downloadMessageCallable;

	private ArrayAdapter<String> genList;
	private boolean fromTutorial;
	View view;
	private ListView listView;
	/**
	 * While false, populateMenuItems keeps only topics whose isOptional() is true; when true, it
	 * keeps every topic.
	 */
	boolean SHOW_ALL_TOPICS = false;
	/**
	 * Ids of subscribed topics. The same instance is passed to the adapter and every ViewHolder,
	 * so changes made in handleCheckChange are visible to all of them. onResume only adds to it
	 * with addAll and nothing here clears it, so ids removed from the database stay until the
	 * fragment is recreated.
	 */
	Set<Integer> subscribedTopics = new HashSet<Integer>();
	List<Topic> topics;

	public boolean fromMenu;
	int buttonColor, cellTextColor, itemTextColor, separatorColor, backgroundColor, cellbackgroundcolor;
	String backgroundColorStr, itemTextColorStr;

	ImageView avaiLogo;
	GetLogo getLogo = new GetLogo();
	float density;
	/**
	 * Logo height before scaling by screen density; GetLogo multiplies it by density.
	 */
	int logoHeight = 46;
	@Inject
	HostProvider hostProvider;
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);

		Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());
		// getArguments() must return a bundle; if none was set, these calls throw a
		// NullPointerException.
		this.fromTutorial = getArguments().getBoolean("fromTutorial", false);
		this.fromMenu = getArguments().getBoolean("fromMenu", false);
		String itemType = getArguments().getString("ItemType");
		Log.d(TAG + "-onCreateView():", "itemType=" + itemType);

		// Fallback order: the "cellbackgroundcolor" argument, then "childrencellbackgroundcolor",
		// then the item color from Utils.
		String cellbackgroundStr = getArguments().getString("cellbackgroundcolor");
		if (cellbackgroundStr == null) {
			cellbackgroundStr = getArguments().getString("childrencellbackgroundcolor");
			if (cellbackgroundStr == null)
				cellbackgroundStr = Utils.getItemColor("cellbackgroundcolor", "");
		}
		cellbackgroundcolor = ColorService.getColorInt(cellbackgroundStr);

		// get backgroundColor
		backgroundColorStr = getArguments().getString("backgroundcolor");
		if (backgroundColorStr == null)
			backgroundColorStr = Utils.getItemColor("backgroundcolor", "childrencellbackgroundcolor");
		backgroundColor = ColorService.getColorInt(backgroundColorStr);
		Log.i(TAG, "backgroundColor hex=" + ColorService.getColorHex(backgroundColor));
		// get buttonColor
		String buttonC = getArguments().getString("buttoncolor");
		// buttoncolor, itemtextcolor and separatorcolor have no fallback, so getColorInt gets null
		// when the argument is missing.
		buttonColor = ColorService.getColorInt(buttonC);
		Log.i(TAG, "buttonColor hex=" + ColorService.getColorHex(buttonColor));
		// get celltextColor
		String celltext = getArguments().getString("celltextcolor");
		if (celltext == null)
			celltext = Utils.getItemColor("celltextcolor", "buttonpressedcolor");
		cellTextColor = ColorService.getColorInt(celltext);
		Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));
		// get itemTextColor
		String itemText = getArguments().getString("itemtextcolor");
		itemTextColor = ColorService.getColorInt(itemText);
		Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));
		// get separatorColor
		String separatorC = getArguments().getString("separatorcolor");
		separatorColor = ColorService.getColorInt(separatorC);
		Log.i(TAG, "separatorColor hex=" + ColorService.getColorHex(separatorColor));

		// get background image
		String cellbackgroundimage = LibraryApplication.getAppDomainSetting("cellbackgroundimage", "");

		// setup header label
		final TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
		tv_header.setTextColor(itemTextColor);

		tv_header.setVisibility(View.VISIBLE);
		String headerText = getArguments().getString("information");
		tv_header.setText(headerText);
		// Only on the first launch, and only when opened from the tutorial, does it retitle the
		// action bar and flag LoadingActivity to subscribe if the launch item is to be shown.
		if (this.fromTutorial && LibraryApplication.IS_FIRST_LAUNCH) {
			this.getActivity().getActionBar().setTitle("Subscriptions");
			LoadingActivity.gpsBehaviorParams mLaunchItem = LoadingActivity.getLaunchItem();
			if (mLaunchItem.showItem) {
				LoadingActivity.setSubscribe(true);
			}
		}
		// Opening from the menu adds the General settings list on top of the topic list.
		if (fromMenu) {
			generateGeneralSettings();
		}

		boolean showBrandingBar = LibraryApplication.getAppDomainSettingBoolean(
				"brandingbarenabled", false);
		if (showBrandingBar) {
			setupBrandingBar();
		}

		return view;
	}

	/**
	 * Builds the General list from R.array.general_options and drops the entry equal to "tutorial"
	 * (ignoring case) unless StartupTutorialItemId is above zero. Since index always equals
	 * generalItems.size(), add(index, x) just appends: with [Feedback, Sync, Tutorial] and an id
	 * of 0 the list becomes [Feedback, Sync]. Clicks are matched by position, not text, so
	 * position 0 opens email, 1 opens sync settings and 2 starts the tutorial.
	 */
	private void generateGeneralSettings() {
		this.getActivity().getActionBar().setTitle("Settings");
		
		// setup header label
		final TextView tv_header1 = (TextView) view.findViewById(R.id.tv_header1);
		tv_header1.setTextColor(itemTextColor);
		tv_header1.setVisibility(View.VISIBLE);
		String headerText1 = "General";
		tv_header1.setText(headerText1);
		
		String[] filterGeneralItems = getResources().getStringArray(R.array.general_options);
		int tutorialItemId = LibraryApplication.getAppDomainSettingInt("StartupTutorialItemId", 0);
		final List<String> generalItems = new ArrayList<String>();
		int index=0;
		for (int i=0; i<filterGeneralItems.length; i++) {
			if (!filterGeneralItems[i].equalsIgnoreCase("tutorial")) {
				generalItems.add(index, filterGeneralItems[i]);
				index++;
			}
			else if (tutorialItemId > 0) {
				generalItems.add(index, filterGeneralItems[i]);
				index++;
			}
		}
		// Each row's text is colored, and its caret tinted, with cellTextColor. SRC_IN keeps the
		// arrow's shape but fills it with that color.
		ArrayAdapter<String> generalAdapter = new ArrayAdapter<String>(getActivity(), R.layout.general_row, R.id.general_tv_name, generalItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final TextView gText = (TextView)view.findViewById(R.id.general_tv_name);
				gText.setTextColor(cellTextColor);

				ImageView gImage = (ImageView)view.findViewById(R.id.general_caret_icon);
				Drawable nextD = getResources().getDrawable(R.drawable.arrow_forward_white_14x28);
				nextD.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
				gImage.setImageDrawable(nextD);
				gImage.setVisibility(View.VISIBLE);
				setupBackground(view, "cellbackgroundimage", "backgroundcolor");
				return view;
				}
		};
		
		// The General list goes into R.id.mlist, uses the same divider setup and is made visible.
		final ListView generalListView = (ListView) view.findViewById(R.id.mlist);
		
		generalListView.setAdapter(generalAdapter);
		setupDivider(generalListView);
		generalListView.setVisibility(View.VISIBLE);

		
		generalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0){
					launchEmail();
				}
				else if (position == 1) {					
					Intent intent = new Intent(getActivity(), MobileSyncSettingsActivity.class);
					startActivity(intent);
				}					
				else if	(position == 2) {					
					startTutorialFromSettings();
				}
			}
		});	
		
	}

	private void startTutorialFromSettings() {	
		int tutorialItemId = LibraryApplication.getAppDomainSettingInt("startuptutorialitemid", 0);
		Intent intent = Factory.getNavigationManager().getIntentForItemId(tutorialItemId);
		startActivity(intent);	
	}

	/**
	 * Opens a chooser for an ACTION_SEND email. The subject uses only the first space-separated
	 * token of the version name, so "2.3.1 (45)" becomes "2.3.1". The body starts with ten blank
	 * lines, then a dash line, then device, OS version, app version and app name. The recipient
	 * comes from the "feedbackemail" setting, with the built-in address as its default.
	 */
	private void launchEmail() {
		String release = Build.VERSION.RELEASE;
		String mVersion = LibraryApplication.getAppVersionName();
		String[] versionParts = mVersion.split(" ");
		mVersion = versionParts[0];
		String subject = "Question/Comment on AMP " + mVersion;
		String appName = getResources().getString(R.string.app_name);
		String adding10EmptyLines = "\n\n\n\n\n\n\n\n\n\n";
		String addDashLines = "---------------------------";
		String message = adding10EmptyLines + addDashLines + "\n" + "Device: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\n" + "OS Version: " + release + "\n" + "App Version: " + mVersion + "\n" + "App: " + appName;
		String avaiEmail = "support@vendor.example";
		String useEmail = LibraryApplication.getAppDomainSetting("feedbackemail", avaiEmail);
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		// This second setType replaces the "text/plain" set just above.
		intent.setType("vnd.android.cursor.item/email");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { useEmail });
		final Intent mailer = Intent.createChooser(intent, null);
		startActivity(mailer);
	}

	/**
	 * Reads its colors from app domain settings, not from the fragment arguments. It labels the
	 * bar "Version" plus the first token of the version name, and starts a new GetLogo to fetch
	 * the logo into R.id.logo. density is set here before the task runs because doInBackground
	 * uses it to scale. Clicking the bar opens UrlActivity with the navigate URL read at this
	 * point.
	 */
	private void setupBrandingBar() {
		density = LibraryApplication.getScreenDensity();
		String buttonTextC = LibraryApplication.getAppDomainSetting("buttontextcolor");
		int buttonTextColor = ColorService.getColorInt(buttonTextC);
		String mbuttonC = LibraryApplication.getAppDomainSetting("buttoncolor");
		int mbuttonColor = ColorService.getColorInt(mbuttonC);
		String mVersion = LibraryApplication.getAppVersionName();
		String[] versionParts = mVersion.split(" ");
		mVersion = versionParts[0];
		String imageUrl = LibraryApplication.getAppDomainSetting("brandingbarimageurl",
				"http://cdn.media.example/13/generic-icon.png");
		final String[] navigateTo = new String[2];
		navigateTo[0] = LibraryApplication.getAppDomainSetting("brandingbarnavigateurl", "http://www.vendor.example");
		Button branding_bar = (Button) view.findViewById(R.id.branding_bar);
		branding_bar.setBackgroundColor(mbuttonColor);
		branding_bar.setTextColor(buttonTextColor);
		branding_bar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		branding_bar.setVisibility(View.VISIBLE);
		branding_bar.setText("Version " + mVersion);
		avaiLogo = (ImageView) view.findViewById(R.id.logo);
		getLogo = new GetLogo();
		getLogo.execute(imageUrl);

		branding_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UrlActivity.class);
				intent.putExtra("Name", "Example Vendor");
				intent.putExtra("Content", navigateTo[0]);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Dividers between topic rows are drawn in separatorColor, read in onCreateView.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.listView = this.getListView();

		Drawable d = new ColorDrawable(separatorColor);
		listView.setDivider(d); 

	}

	/**
	 * Adds the database's subscribed ids to the in-memory set before calling super.onResume. When
	 * opened from the tutorial, it also turns on RSS and event filtering for every required or
	 * auto-subscribed topic. The for loop is the whole body of the unbraced if.
	 */
	@Override
	public void onResume() {
		Log.d(TAG + "-onResume():", "Entered");
		List<Integer> sub_topics = TopicUtils.getSubscribed();
		List<Item> req_auto_sub_topics = TopicUtils.getRequiredAndAutoSubscribed();
		Log.d(TAG + "-onResume():", "db sub_topics=" + sub_topics);
		Log.d(TAG + "-onResume():", "db req_auto_sub_topics=" + req_auto_sub_topics);
		subscribedTopics.addAll(sub_topics);
		if (this.fromTutorial)
			for (int i = 0; i < req_auto_sub_topics.size(); i++) {
				TopicUtils.setFilteredRSS(req_auto_sub_topics.get(i), true);
				TopicUtils.setFilteredEvents(req_auto_sub_topics.get(i), true);
			}
		Log.d(TAG + "-onResume():", "subscribedTopics=" + subscribedTopics);
		super.onResume();
	}

	/**
	 * Only logs the filter and subscription state after the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG + "-onStop():", "Entered");
		Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()=" + TopicUtils.getFilteredEvents());
		Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()=" + TopicUtils.getSubscribed());
		Log.d(TAG + "-onStop():", "subscribedTopics=" + subscribedTopics);
	}

	/**
	 * Applies a switch change in a fixed order: the topic's checked flag, the shared id set, the
	 * database row, the RSS and event filters, then an AsyncTask for push registration that gets
	 * the topic and its new state. Adding or removing an id already in that state leaves the set
	 * unchanged.
	 */
	private void handleCheckChange(Topic _topic, boolean _sub) {
		Log.d(TAG + "-handleCheckChange():", "_topic=" + _topic + " _sub=" + _sub);
		Log.d(TAG + "-handleCheckChange():", "before subscribedTopics=" + subscribedTopics);
		// set the toggle
		_topic.setChecked(_sub);

		// updates hashset
		if (_sub) {
			subscribedTopics.add(_topic.getId());
		} else {
			subscribedTopics.remove(_topic.getId());
		}
		TopicUtils.setSubscribedDb(_topic, _sub);

		TopicUtils.setFilteredRSS(_topic, _sub);
		TopicUtils.setFilteredEvents(_topic, _sub);
		new TaskPushRegistration(getActivity(), hostProvider, downloadMessageCallable, callableSvc).execute(_topic, _sub);
		Log.d(TAG + "-handleCheckChange():", "after subscribedTopics=" + subscribedTopics);
	}

	/**
	 * On first launch, auto-subscribe topics are stored as subscribed and checked. Required topics
	 * are stored as subscribed, but their checked flag is left as the Topic got it. Any other
	 * topic is unchecked. After the first launch, the checked state just mirrors the set: with {4,
	 * 9}, topic 9 is checked and topic 5 is not.
	 */
	private void handlePopulate(Topic _topic) {
		Log.d(TAG + "-handlePopulate():", "_topic=" + _topic);
		if (LibraryApplication.IS_FIRST_LAUNCH) {
			Log.d(TAG + "-handlePopulate():", "IS_FIRST_LAUNCH");
			if (_topic.isAutoSubscribe()) {
				subscribedTopics.add(_topic.getId());
				TopicUtils.setSubscribedDb(_topic, true);
				_topic.setChecked(true);
			} else if (_topic.isRequired()) {
				subscribedTopics.add(_topic.getId());
				TopicUtils.setSubscribedDb(_topic, true);
			} else {
				_topic.setChecked(false);
				Log.d(TAG + "-handlePopulate():", "neither auto/req _topic=" + _topic);
			}
		} else {
			Log.d(TAG + "-handlePopulate():", "NOT FIRST subscribedTopics=" + subscribedTopics);
			if (subscribedTopics.contains(_topic.getId())) {
				_topic.setChecked(true);
			} else {
				_topic.setChecked(false);
			}
		}
	}

	/**
	 * Holds the views of one recycled row. The constructor colors the row, hides the icon until
	 * populate decides, and makes a tap anywhere on the row click the switch.
	 */
	public static class ViewHolder {
		private Switch checkBox;
		private TextView textView;
		Topic item;
		public final Set<Integer> set;
		private ImageView iv_icon;
		SubscribeFragment sf;
		View rl_row;

		public ViewHolder(SubscribeFragment _sf, View v, Set<Integer> sel) {
			this.sf = _sf;
			set = sel;
			rl_row = v.findViewById(R.id.rl_row);
			rl_row.setBackgroundColor(sf.cellbackgroundcolor);
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			iv_icon.setVisibility(View.GONE);
			textView = (TextView) v.findViewById(R.id.tv_name);
			textView.setTextColor(sf.cellTextColor);
			checkBox = (Switch) v.findViewById(R.id.sw);

			rl_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBox.performClick();
				}
			});
		}

		public void populate(Topic topic) {
			Log.d(TAG + "-populate():", "topic=" + topic);
			this.item = topic;
			// The old listener is removed before setChecked so that binding a recycled row to
			// another topic does not fire handleCheckChange and change that topic's subscription.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(item.isChecked());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkBox.setChecked(true);
						// The tag holds the topic while the switch is on and is cleared when it is
						// off.
						checkBox.setTag(item);
						sf.handleCheckChange(item, true);
					} else {
						checkBox.setChecked(false);
						checkBox.setTag(null);
						sf.handleCheckChange(item, false);
					}
				}
			});			

			String icon_url = item.getImageUrl();
			// The icon is shown only for a non-empty URL that does not contain "spacer.gif", and
			// is loaded through the injected ImageLoader provider.
			if ((icon_url != null) && (icon_url.length() > 0) && (!icon_url.contains("spacer.gif"))) {
				iv_icon.setVisibility(View.VISIBLE);
				sf.providerForImageLoader.get().displayImage(icon_url, iv_icon);
			} else {
				iv_icon.setVisibility(View.GONE);
			}
			textView.setText(item.toString());
			Log.i(TAG, "mess=" + TopicUtils.getMessagingTopicID(topic));
		}
	}

	/**
	 * Keeps two lists: search_topics is what the rows show, and topics is the full copy that
	 * filtering reads from. search_topics, and the filter that edits it, are the very list passed
	 * into init.
	 */
	private static class TopicArrayAdapter extends MenuAdapter {
		private List<Topic> search_topics, topics;
		private Set<Integer> sel;
		SubscribeFragment sf;

		@Inject
		public TopicArrayAdapter(Activity activity) {
			super(activity);

		}

		public void init(Activity activity, Item item, List<Item> items, MenuType type, List<Topic> topics, Set<Integer> ss,
				SubscribeFragment _sf) {
			// search_topics is the same list object the fragment passed in, so appending to it or
			// clearing it also changes the fragment's topics list.
			super.init(activity, item, items, type);
			this.sf = _sf;
			this.topics = topics;
			this.sel = ss;
			this.search_topics = topics;

			boolean showBrandingBar = LibraryApplication.getAppDomainSettingBoolean(
					"brandingbarenabled", false);
			// With the branding bar on, opened from the menu and a non-empty list, the first topic
			// is appended again at the end: [A, B, C] becomes [A, B, C, A].
			if (showBrandingBar && sf.fromMenu && !topics.isEmpty())
				this.search_topics.add(topics.get(0));

			// Copied after that append, so the unfiltered list contains the repeated entry too.
			this.topics = new ArrayList<Topic>();
			this.topics.addAll(this.search_topics);

		}

		public Object getItem(int position) {
			return this.search_topics.get(position);
		}

		public int getCount() {
			return this.search_topics.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View rowView = convertView;
			// New rows are inflated without a parent and get a ViewHolder stored as the tag;
			// recycled rows reuse theirs.
			if (rowView == null) {
				rowView = this.getInflater().inflate(R.layout.subs_main_row, null);
				vh = new ViewHolder(this.sf, rowView, this.sel);
				rowView.setTag(vh);
			} else {
				vh = (ViewHolder) rowView.getTag();
			}
			Log.i("Head-MenuAdapter", "topics.size=" + topics.size() + " pos=" + position);
			Topic topic = this.search_topics.get(position);

			vh.populate(topic);
			return rowView;
		}

		/**
		 * Clears search_topics and refills it with the topics whose lowercased name contains the
		 * lowercased query. An empty query restores every topic; for example "new" matches "News"
		 * and "Renewals".
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			search_topics.clear();
			if (charText.length() == 0) {
				search_topics.addAll(this.topics);
			} else {
				for (Topic wp : topics) {
					if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
						search_topics.add(wp);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Ignores the adapter passed in and installs the injected listAdapter, so calls from the
	 * superclass end up using it.
	 */
	@Override
	public void setAdapter(MenuAdapter adapter) {
		super.setAdapter(this.listAdapter);
	}

	@Override
	public MenuAdapter getAdapter() {
		return this.listAdapter;
	}

	/**
	 * Sets the static Topic.ROOT_ID, then wraps each item as a Topic. handlePopulate runs for
	 * every topic, even those filtered out, so required topics that are not optional are still
	 * stored as subscribed on first launch. The adapter setup goes through runOnUiThread, which
	 * runs at once on the UI thread and is queued otherwise, so l_items may be returned before the
	 * adapter is set up.
	 */
	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG + "-populateMenuItems():", "id=" + id);
		Topic.ROOT_ID = id;
		List<Item> items = TopicUtils.getTopics();
		Log.d(TAG + "-populateMenuItems():", "items=" + items);
		this.topics = new ArrayList<Topic>();
		final List<Item> l_items = new ArrayList<Item>();

		for (Item item : items) {
			Topic t = new Topic(item);
			Log.d(TAG + "-populateMenuItems():", "t.print()=" + t.print());
			handlePopulate(t);
			if (!SHOW_ALL_TOPICS) {
				if (t.isOptional()) {
					this.topics.add(t);
					l_items.add(item);
				}
			} else {
				this.topics.add(t);
				l_items.add(item);
			}
		}
		LibraryApplication.IS_FIRST_LAUNCH = false; // cleared once every topic had its first-launch handling
		Log.i(TAG + "-populateMenuItems():", "l_items.size()=" + l_items.size() + " topics.size=" + this.topics.size());
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				listAdapter.init(getActivity(), getRootItem(), l_items, MenuAdapter.MenuType.ITEM, topics, subscribedTopics,
						SubscribeFragment.this);
				assert l_items.size() == topics.size();
				listView.setAdapter(listAdapter);
				SubscribeFragment.this.setAdapter(listAdapter);
			}
		});

		return l_items;
	}

	/**
	 * The loading and callable delegate callbacks do nothing, and hadError always returns false.
	 */
	@Override
	public void finishedLoading() {
	}

	@Override
	public boolean hadError() {
		return false;
	}

	@Override
	public void handleError() {
	}

	@Override
	public void updateProgress(int callablesRemaining) {
	}

	@Override
	public void updateWebservice(int progress, int max) {
	}
	
	/**
	 * Reads the text from editsearch rather than from s, lowercases it and filters the adapter
	 * after each edit.
	 */
	protected TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG + "-afterTextChanged():", "s=" + s);
			String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
			listAdapter.filter(text);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Clears the menu first so only the cancel/save menu and its search field are shown.
	 * Collapsing the search clears the text, which fires the watcher with an empty query and
	 * restores the full list. Expanding the search focuses the field and forces the soft keyboard
	 * open.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_cancel_save, menu);
		editsearch = (EditText) menu.findItem(R.id.menu_search).getActionView();
		editsearch.addTextChangedListener(textWatcher);
		MenuItem menuSearch = menu.findItem(R.id.menu_search);

		menuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				editsearch.setText("");
				editsearch.clearFocus();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				editsearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);

		return super.onOptionsItemSelected(item);
	}

	// loads the branding bar logo and scales it to logoHeight
	public class GetLogo extends AsyncTask<String, Integer, Bitmap> {
		URL logoUrl = null;
		/**
		 * Kept as a field so onPreExecute can close a stream still held from an earlier run.
		 */
		InputStream in;
		@Override
		protected void onPreExecute() {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bmp = null;
			try {
				this.logoUrl = new URL(args[0]);
			} catch (MalformedURLException e) {
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
			}
			try {
				in = this.logoUrl.openStream();
				Bitmap decoded = BitmapFactory.decodeStream(in);
				in.close();
				int bmpHeight = decoded.getHeight();
				int bmpWidth = decoded.getWidth();
				float scaledWidth = ((float) bmpWidth * logoHeight / (float) bmpHeight);
				int logoHt = (int) (logoHeight * density);
				int logoWidth = (int) (scaledWidth * density);
				bmp = Bitmap.createScaledBitmap(decoded, logoWidth, logoHt, false);
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			avaiLogo.setImageBitmap(result);
			avaiLogo.setVisibility(View.VISIBLE);
		}

	}

}
