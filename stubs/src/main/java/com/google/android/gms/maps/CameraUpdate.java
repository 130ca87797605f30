// Stand-in for CameraUpdate of Google Maps (com.google.android.gms:play-services-maps): no registry
// here serves it. It holds a new camera target or zoom (null for "leave as it is").
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
