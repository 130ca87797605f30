// Stand-in for MapFragment of Google Maps (com.google.android.gms:play-services-maps): no registry
// here serves it. It shows a plain view and hands out its one GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/**
	 * Never null here, unlike GoogleMap's getMap before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
