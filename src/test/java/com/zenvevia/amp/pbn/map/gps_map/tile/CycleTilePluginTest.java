/*
 * Saves a cached map through CachedMapsTest's helpers with the content server running, then opens
 * it from the cached-maps list. It builds CycleKindleTileMapActivity from the list's started
 * intent and asks the tile plugin's listener for tile filenames. Tiles inside the saved area
 * resolve to files, and others resolve to null. Done must lead back to the GPS map.
 */
package com.zenvevia.amp.pbn.map.gps_map.tile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.cached.CacheMapManager;
import com.zenvevia.amp.pbn.map.cached.CachedMapsTest;
import com.zenvevia.amp.pbn.map.cached.ListCachedMapsActivity;
import com.zenvevia.amp.pbn.map.cached.OsmTile;
import com.zenvevia.amp.stubs.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CycleTilePluginTest {

	/**
	 * Stops the server and clears content.port so the next test starts without them.
	 */
	@After
	public void stopServer() {
		ContentServer.stop();
		System.clearProperty("content.port");
	}

	@Test
	public void openedCachedMapServesItsTileFilesInBoundsOnlyAndDoneGoesBackToTheGpsMap() throws Exception {
		CachedMapsTest.tileServer(true);
		CachedMapsTest.saveMap("Old Faithful");
		ListCachedMapsActivity list = Robolectric.buildActivity(ListCachedMapsActivity.class).setup().get();
		shadowOf(list.getListView()).performItemClick(0);
		CycleKindleTileMapActivity map = Robolectric.buildActivity(CycleKindleTileMapActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();

		MapLifecycleHelper helper = ReflectionHelpers.getField(map, "lifecycleHelper");
		MapController.TileListener tiles = helper.getTileMapPlugin().initTileListener();
		// Takes the first tile of the saved 1609.344 m (one mile) area at zoom 11, so that tile
		// must have a file.
		OsmTile t = CacheMapManager.getTilesForBoundingBox(11, 44.4280, -110.5885, 1609.344).getTiles().get(0);
		String file = tiles.loadTileFilename(t.x, t.y, 11, true);
		assertTrue(new File(file).length() > 0);
		// With false, y counts from the other edge. Zoom 11 has 2048 rows, so row y becomes 2047 -
		// y, and both calls must name the same file.
		assertEquals(file, tiles.loadTileFilename(t.x, (1 << 11) - 1 - t.y, 11, false));
		// Three columns over lies outside the saved area, so no file is given.
		assertNull(tiles.loadTileFilename(t.x + 3, t.y, 11, true));
		// Each zoom level doubles x and y, so ×4 is the same place two levels deeper; that level
		// still has no file.
		assertNull(tiles.loadTileFilename(t.x * 4, t.y * 4, 13, true));

		map.findViewById(R.id.done_button).performClick();
		Intent back = shadowOf(map).getNextStartedActivity();
		assertNotNull(back.getComponent());
		// CLEAR_TOP makes the GPS map already on the back stack come back instead of a new one
		// being stacked.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
