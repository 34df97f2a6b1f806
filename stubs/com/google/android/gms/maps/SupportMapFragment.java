// Stand-in for Google Maps' SupportMapFragment: a fragment whose view is a plainly drawn
// GoogleMap, handed to each OnMapReadyCallback once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.map = new GoogleMap(inflater.getContext());
        for (OnMapReadyCallback callback : this.waiting) {
            callback.onMapReady(this.map);
        }
        this.waiting.clear();
        return this.map.getView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (this.map != null) {
            callback.onMapReady(this.map);
        } else {
            this.waiting.add(callback);
        }
    }
}
