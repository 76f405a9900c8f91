package com.zenvevia.amp.lib;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The lib's injection module. Apps extend it and override the bind hooks; the base hooks bind
 * the lib's own defaults (an empty hook leaves the type to just-in-time binding or the app).
 */
public class AmpModule extends AbstractModule {

	@Override
	protected void configure() {
		configureStandard();
	}

	public void configureStandard() {
		bindNavigationManager();
		bindServiceToTableMap();
		bindServiceManager();
		bindContentSyncer();
		bindLoadingService();
		bindLocationManager();
		bindMapLifecycleHelper();
		bindMapController();
		bindMapStateDelegate();
		bindMapSettings();
		bindSliderPlugin();
		bindFacebookHelper();
	}

	protected void bindNavigationManager() {
		bind(NavigationManager.class).to(NavigationManagerImpl.class).in(Singleton.class);
	}

	protected void bindServiceToTableMap() {
		bind(ServiceToTableMap.class).in(Singleton.class);
	}

	protected void bindServiceManager() {
		bind(ServiceManager.class);
	}

	protected void bindLoadingService() {
		bind(LoadingService.class).in(Singleton.class);
	}

	protected void bindLocationManager() {
		bind(AmpLocationManager.class).in(Singleton.class);
	}

	/**
	 * No lib default: AbstractContentSyncer is abstract, MapController depends on the map path,
	 * MapLifecycleHelper, MapStateDelegate and MapSettings are bound just in time.
	 */
	protected void bindContentSyncer() {
	}

	protected void bindMapLifecycleHelper() {
	}

	protected void bindMapController() {
	}

	protected void bindMapStateDelegate() {
	}

	protected void bindMapSettings() {
	}

	protected void bindSliderPlugin() {
	}

	protected void bindFacebookHelper() {
	}

	/** Universal Image Loader's shared instance, set up on first use. */
	@Provides
	ImageLoader provideImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(LibraryApplication.context));
		return loader;
	}
}
