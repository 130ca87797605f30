// Stand-in for LatLng of Google Maps (com.google.android.gms:play-services-maps): no registry here
// serves it.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given; Google Maps clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
