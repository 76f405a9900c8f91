package com.zenvevia.amp.pbn.map.cached;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Works out which tiles cover a circle and downloads them into a cached map's folder. */
public class CacheMapManager {
	private static final String TAG = "CacheMapManager";
	public static final double RADIUS_OF_EARTH_METERS = 6371009;

	/** Tiles of the box around the circle of radius meters centred on lat/lon. */
	public static OsmTileSet getTilesForBoundingBox(int zoom, double lat, double lon, double radius) {
		double dLat = Math.toDegrees(radius / RADIUS_OF_EARTH_METERS);
		double dLon = dLat / Math.cos(Math.toRadians(lat));
		return new OsmTileSet(zoom, lat + dLat, lon - dLon, lat - dLat, lon + dLon);
	}

	/** Tile file of a cached map: path/zoom/x/y.png.tile. */
	public static File getTileFile(String path, int zoom, int x, int y) {
		return new File(path, zoom + "/" + x + "/" + y + ".png.tile");
	}

	/** Fetches serverUrl + zoom/x/y.png for every tile of the set into path; returns how many were stored. */
	public static int downloadTiles(String serverUrl, OsmTileSet set, String path) throws IOException {
		int count = 0;
		for (OsmTile tile : set.getTiles()) {
			File file = getTileFile(path, set.zoom, tile.x, tile.y);
			file.getParentFile().mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + set.zoom + "/" + tile.x + "/" + tile.y + ".png").openConnection();
			try {
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("tile " + con.getURL() + ": HTTP " + con.getResponseCode());
				InputStream in = con.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					out.close();
					in.close();
				}
				count++;
			} finally {
				con.disconnect();
			}
		}
		Log.d(TAG, "zoom " + set.zoom + ": " + count + " tiles");
		return count;
	}
}
