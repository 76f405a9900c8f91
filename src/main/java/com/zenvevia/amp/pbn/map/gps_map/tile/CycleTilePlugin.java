/*
 * Restricts a tile map to the cached tiles of one stored map. On init and again on map load, it
 * looks up the map's centre, radius and path by the CachedMapId argument, builds one tile set per
 * zoom level between the MinZoom and MaxZoom arguments, and copies those limits into the map
 * settings. The tile listener then returns a file path only for tiles inside the x and y range of
 * that zoom's set, and the camera starts at the centre of the starting zoom's bounds.
 */
package com.zenvevia.amp.pbn.map.gps_map.tile;

import android.app.Activity;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.pbn.map.cached.CacheMapManager;
import com.zenvevia.amp.pbn.map.cached.MapIndexDb;
import com.zenvevia.amp.pbn.map.cached.MapInfo;
import com.zenvevia.amp.pbn.map.cached.OsmTile;
import com.zenvevia.amp.pbn.map.cached.OsmTileSet;
import com.zenvevia.amp.pbn.map.gps_map.PbnMapSettings;

import java.util.HashMap;
import java.util.Map;

public class CycleTilePlugin extends TileMapPlugin
{
	private static final String TAG = "TilePluginCycle";
	private Map<Integer, OsmTileSet> tileSets;
	private int startingZoom;
	private MapInfo mapInfo;
	private int cachedMapId;
	private PbnMapSettings mapSettings;

	@Override
	public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings)
	{
		super.init(mapController, mapId, mapStateDelegate, activity, mapSettings);
		this.mapSettings = (PbnMapSettings)mapSettings;
		
		// An absent argument yields -1, which setupBounds treats as no cached map when it picks
		// the starting zoom.
		this.cachedMapId = mapSettings.getArguments().getInt("CachedMapId", -1);
 
		Log.d(TAG, "init");
		setupBounds();
	}
	
	@Override
	public void mapLoaded()
	{
		Log.d(TAG, "mapLoaded");
		super.mapLoaded();
		
		// Bounds are rebuilt before the camera move and the tile overlays because both read
		// tileSets and startingZoom.
		setupBounds();
		setupPanBounds();
		setStartBounds();
		
		// Inject tile bounds to allow for custom loadTiles
		setupTileOverlays();
	}
	
	private void setStartBounds()
	{
 		ZoomLevelTileBounds newBounds = getTileSetBounds(startingZoom);	
 		// Centres the camera on the bounds at startingZoom; with a cached map and the default
 		// zooms 2 and 16, this is zoom 9.
 		LatLngPair point = newBounds.getZoomCenter();
 		
 		getMapController().moveCamera(point.latitude, point.longitude, startingZoom);
 		Log.d("TileInject", "move camera to " + point.latitude + ","
				+ point.longitude + " zoom:" + startingZoom);
	}
	
	/**
	 * Tile listener that only returns cached tile files lying within
	 * the tile bounds of the requested zoom level.
	 */
	@Override
	public MapController.TileListener initTileListener()
	{
		return new MapController.TileListener()
		{
			@Override
			public String loadTileFilename(int x, int y, int zoom, boolean reverseLatToY)
			{
				String filename = null;

				// flip y when it is not already reversed
				if (!reverseLatToY)
					y = (1 << zoom) - y - 1;

				// Only display if in bounds
				if (inTileBounds(x ,y ,zoom))
				{
					// Tiles outside the cached range leave filename null, so no file is loaded for
					// them.
					filename = getFilename(zoom, x, y);
				}
				return filename;
			}
		};
	}
	
	public String getFilename(int zoomLevel, int xTile, int yTile)
	{
		// Builds path/zoom/x/y.png.tile; for example, zoom 14, x 8000 and y 5000 give
		// <path>/14/8000/5000.png.tile.
		String path 			= getPath(cachedMapId);
		
		StringBuilder toRet = new StringBuilder();
		toRet.append(path).append("/");
		toRet.append(zoomLevel).append("/");
		toRet.append(xTile).append("/");
		toRet.append(yTile).append(".png.tile");
		
		return toRet.toString();
	}
	
	private boolean inTileBounds(int x, int y, int zoom)
	{
		ZoomLevelTileBounds bounds = getTileSetBounds(zoom);
		
		// There is no tile set for zoom levels outside the range that setupBounds builds.
		if (bounds == null)
			return false;		
		
		return (x >= bounds.getMinXTile() && x <= bounds.getMaxXTile() &&
				y >= bounds.getMinYTile() && y <= bounds.getMaxYTile());
	}
	
	private ZoomLevelTileBounds getTileSetBounds(int zoom)
	{
		if (tileSets == null)
		{
			setupBounds();
		}
		
		OsmTileSet set = tileSets.get(zoom);
		if(set == null)
			return null;
		
		ZoomLevelTileBounds bounds = null;
		
		// Bounds are recomputed from every tile on each call; for example, tiles (10,20) and
		// (12,19) give x 10..12 and y 19..20.
		int minY = Integer.MAX_VALUE;
		int maxY = 0;
		int minX = Integer.MAX_VALUE;
		int maxX = 0;
		
		for(OsmTile tile : set.getTiles())
		{
			if(tile.x > maxX)
				maxX = tile.x;

			if(tile.x < minX)
				minX = tile.x;
			
			if(tile.y > maxY)
				maxY = tile.y;
			
			if(tile.y < minY)
				minY = tile.y;
		}
		
		bounds = new ZoomLevelTileBounds(zoom, minX, maxX, minY, maxY, true);
		return bounds;		
	}
	
	@Override
	protected  void setupTiles()
	{
		// NOP. Injection via bounds is performed on map load
	}
	  
	@Override
	protected LatLngPair getSouthwestBound()
	{
		// Uses the camera's current zoom, truncated and clamped into the settings range, so the
		// corner comes from a zoom that has a tile set.
		int zoom = (int)getMapController().getMapZoomLevel();
		zoom = getTileZoom(zoom);
		
		ZoomLevelTileBounds bounds = getTileSetBounds(zoom);

		// Southwest corner
		return new LatLngPair(bounds.getMaxLatitude(), bounds.getMinLongitude());
	}
	
	@Override
	protected LatLngPair getNortheastBound()
	{
		int zoom = (int)getMapController().getMapZoomLevel();
		zoom = getTileZoom(zoom);
		
		ZoomLevelTileBounds bounds = getTileSetBounds(zoom);

		// Northeast corner
		return new LatLngPair(bounds.getMinLatitude(), bounds.getMaxLongitude());	
	}
	
	private int getTileZoom(int zoom)
	{
		// Clamps into the settings range; for example, 18 becomes 16 when the maximum is 16.
		if(zoom > mapSettings.getMaxZoom())
		{
			zoom = mapSettings.getMaxZoom();
		}
		else if(zoom < mapSettings.getMinZoom())
		{
			zoom = mapSettings.getMinZoom();
		}
		
		return zoom;
	}
	
	private void setupBounds()
	{
		setupMapInfo(cachedMapId);
		// The defaults cover zooms 2 to 16, and any minimum below 2 is raised to 2.
		int minZoom = mapSettings.getArguments().getInt("MinZoom", 2);
		int maxZoom = mapSettings.getArguments().getInt("MaxZoom", 16);
		
		if(minZoom < 2)
			minZoom = 2;
		
		if(tileSets == null)
			tileSets = new HashMap<Integer, OsmTileSet>();
		
		OsmTileSet tiles;
		// Each level in the range is fetched again and replaces the previous set for that zoom, so
		// repeated calls keep one set per level.
		for(int i = minZoom; i <= maxZoom; i++)
		{
			tiles = CacheMapManager.getTilesForBoundingBox(i, mapInfo.centerLat, mapInfo.centerLon, mapInfo.radius);
			tileSets.put(i, tiles);
		}		
		
		// Pick the starting zoom
		if (cachedMapId != -1)
		{
			// A cached map starts midway, for example (2 + 16) / 2 = 9; otherwise the minimum zoom
			// is used.
			startingZoom = (minZoom + maxZoom) / 2;
 		}
		else if (minZoom != 0)
			startingZoom = minZoom;
		else if (maxZoom != 0)
			startingZoom = maxZoom;
		else
			startingZoom = 16;	// decent default in the city
		
		// An empty or inverted range leaves the zoom limits in the settings unchanged.
		if (maxZoom == 0 || maxZoom < minZoom)
			return;

		// Also set zoom into map settings to restrict
		// zoom levles
	
		mapSettings.setMaxZoom(maxZoom);
		mapSettings.setMinZoom(minZoom);
	}
	
	private String getPath(int mapId)
	{		
		setupMapInfo(mapId);
		
		return mapInfo.path;
	}
	
	private void setupMapInfo(int mapId)
	{
		// The map info is looked up once and then reused, whatever id later calls pass.
		if (mapInfo == null)
		{
			MapIndexDb db = new MapIndexDb();
			try
			{
				Log.d(TAG, "get map info for id:" + mapId);
				mapInfo = db.getMapInfo(mapId);

				// Calling toString throws when the lookup returned null, so a missing entry goes
				// to the error log and mapInfo stays null.
				mapInfo.toString();

			}
			catch (Exception e)
			{
				Log.e(TAG, "Problem getting mapInfo:", e);
			}
			finally
			{
				db.close();
			}
		}
	}
}
