// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
