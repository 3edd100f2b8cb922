// Stand-in for Google Maps' MapFragment (play-services-maps, not served here; a renderer and a
// service): a plain view, and a GoogleMap that keeps what it is told. Nothing is drawn.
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
        // A blank view, where the real fragment shows the rendered map.
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        return map;
    }
}
