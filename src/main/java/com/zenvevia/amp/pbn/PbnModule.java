/*
 * Configures Guice dependency injection for the PBN app by extending the shared module. Each
 * overridden bind hook points a library interface at its PBN implementation, and a few keys also
 * get an annotation-qualified binding so that specific screens receive a different implementation
 * from the default. Map-related bindings test at configuration time whether the Google Maps class
 * can be loaded and fall back to Kindle implementations when it cannot. Keys bound in Singleton
 * scope share one instance per injector; the others produce a new object on each injection.
 */
package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.AmpModule;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.sn.facebook.FacebookHelper;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.pbn.explore.ExploreMapController;
import com.zenvevia.amp.pbn.explore.ExploreMapLifecycleHelper;
import com.zenvevia.amp.pbn.explore.ExploreMapSliderPlugin;
import com.zenvevia.amp.pbn.map.cached.SelectMapLifecycleHelper;
import com.zenvevia.amp.pbn.map.gps_map.PbnLifecycleHelper;
import com.zenvevia.amp.pbn.map.gps_map.PbnMapSettings;
import com.zenvevia.amp.pbn.map.gps_map.PbnMapStateDelegate;
import com.zenvevia.amp.pbn.map.gps_map.tile.CycleTilePlugin;
import com.zenvevia.amp.pbn.sn.PbnFacebookHelper;
import com.zenvevia.amp.pbn.sync.PbnLoadingService;
import com.google.inject.BindingAnnotation;
import com.google.inject.Singleton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PbnModule extends AmpModule {

	/**
	 * Guice qualifiers: runtime retention is required so Guice can read them at injection points.
	 * A field or parameter tagged with one of them receives the annotated binding instead of the
	 * default one for that type.
	 */
	@BindingAnnotation  @Retention(RetentionPolicy.RUNTIME) public @interface 	PbnLifecycle{};
	@BindingAnnotation  @Retention(RetentionPolicy.RUNTIME) public @interface	SelectMapLifecycle{};
	@BindingAnnotation  @Retention(RetentionPolicy.RUNTIME) public @interface 	CycleTiles{};
	@BindingAnnotation  @Retention(RetentionPolicy.RUNTIME) public @interface 	ExploreMap{};

	
    @Override
    public void configureStandard() {
    	// The base setup runs first. Guice rejects a second binding for the same key, so the keys
    	// added below must not also be bound by the base module.
    	super.configureStandard();
    	
        bind(SyncCallableService.class).to(PbnSyncCallableService.class);
		bind(PostLoadingService.class).to(PbnPostLoadingService.class);
		// Only code that asks for TileMapPlugin qualified with CycleTiles gets CycleTilePlugin;
		// this method adds no unqualified TileMapPlugin binding.
		bind(TileMapPlugin.class).annotatedWith(CycleTiles.class).to(CycleTilePlugin.class);  
    }
    
    @Override
    protected void bindNavigationManager() {
    	bind(NavigationManager.class).to(PbnNavigationManagerImpl.class).in(Singleton.class);
    }
    @Override
    protected void bindServiceToTableMap() {
    	bind(ServiceToTableMap.class).to(PbnServiceToTableMap.class).in(Singleton.class); 
    }
    
    @Override
    protected void bindServiceManager() {
    	bind(ServiceManager.class).to(PbnServiceManager.class);
    }
    
    @Override
    protected void bindContentSyncer() {
    	bind(AbstractContentSyncer.class).to(PbnContentSyncer.class);
    }
    @Override
    protected void bindLoadingService() {
    	// LoadingService resolves to the one PbnLoadingService, which also opens the PBN databases.
    	bind(LoadingService.class).to(PbnLoadingService.class).in(Singleton.class);
    }
    
    @Override
    protected void bindLocationManager(){
    	bind(AmpLocationManager.class).to(PbnLocationManager.class).in(Singleton.class);
    }
    
    @Override
    protected void bindMapLifecycleHelper() {
    	// The library's own map screens (the main screen's GPS Map tab) run the PBN map too.
    	bind(MapLifecycleHelper.class).to(PbnLifecycleHelper.class);
    	// The same helper is also reachable under the PbnLifecycle qualifier. It is unscoped, so
    	// each injection gets its own helper instance.
    	bind(MapLifecycleHelper.class).annotatedWith(PbnLifecycle.class).to(PbnLifecycleHelper.class);
    	bind(MapLifecycleHelper.class).annotatedWith(ExploreMap.class).to(ExploreMapLifecycleHelper.class);
    	
    	try {
    		// Loading this class only tests whether the Google Maps add-on library is on the
    		// classpath; the returned Class object is not used.
    		Class.forName("com.google.android.maps.MapActivity");
    		bind(MapLifecycleHelper.class).annotatedWith(SelectMapLifecycle.class).to(SelectMapLifecycleHelper.class);
    	} catch (ClassNotFoundException e) {
    		bind(MapLifecycleHelper.class).annotatedWith(SelectMapLifecycle.class).to(SelectMapLifecycleHelper.class);
    	}
    }
    
    @Override
    protected void bindMapController(){
    	
    	try {
    		Class.forName("com.google.android.maps.MapActivity");
    		// With Google Maps present, plain MapController injections get GoogleMapController and
    		// ExploreMap-qualified ones get ExploreMapController. Without it, only the unqualified
    		// Kindle binding is made.
    		bind(MapController.class).to(GoogleMapController.class);
    		bind(MapController.class).annotatedWith(ExploreMap.class).to(ExploreMapController.class);
		} catch (ClassNotFoundException e) {
			bind(MapController.class).to(KindleMapController.class);
		}    	
    }
    
    @Override
    protected void bindMapStateDelegate() {
    	bind(MapStateDelegate.class).to(PbnMapStateDelegate.class);
    }
    
    @Override
    protected void bindMapSettings() {
    	bind(MapSettings.class).to(PbnMapSettings.class);
    }
    
    @Override
    protected void bindSliderPlugin() {
    	bind(SliderPlugin.class).annotatedWith(ExploreMap.class).to(ExploreMapSliderPlugin.class);
    }

    @Override
    protected void bindFacebookHelper() {
    	bind(FacebookHelper.class).to(PbnFacebookHelper.class).in(Singleton.class);
    	// The concrete type is also bound as a singleton, so code that injects PbnFacebookHelper
    	// directly and code that injects FacebookHelper both get the one shared instance.
    	bind(PbnFacebookHelper.class).in(Singleton.class);
    }
}
