/*
 * Shows a single point on a Google map. Callers pass latitude and longitude as strings, plus an
 * address, through startActivity, and the address becomes the toolbar title. Once the map fragment
 * reports ready, the strings are parsed, a marker titled with the address is added and the camera
 * jumps there. Unreadable coordinates close the screen instead of showing a map.
 */
package com.ixralin.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixralin.R;

/**
 * A map with one marker at the given point, titled with its address.
 */
public class SingleLocationMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "SingleLocationMapAct";

    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_ADDRESS = "address";

    /**
     * Zoom level passed to newLatLngZoom; larger values zoom in closer.
     */
    private static final float ZOOM = 15f;

    public static void startActivity(Context context, String latitude, String longitude, String address) {
        Intent intent = new Intent(context, SingleLocationMapActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_ADDRESS, address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_location_map);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_ADDRESS));
        }

        // The layout must hold a SupportMapFragment with id map; it calls onMapReady back on this
        // activity once the map is usable.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng point;
        try {
            // A missing extra reaches Double.parseDouble as null and throws NullPointerException,
            // and text such as "41,5" throws NumberFormatException; both end the activity before
            // any marker is added.
            point = new LatLng(Double.parseDouble(getIntent().getStringExtra(EXTRA_LATITUDE)),
                    Double.parseDouble(getIntent().getStringExtra(EXTRA_LONGITUDE)));
        } catch (NullPointerException | NumberFormatException e) {
            Log.d(TAG, e.toString());
            finish();
            return;
        }
        googleMap.addMarker(new MarkerOptions().position(point).title(getIntent().getStringExtra(EXTRA_ADDRESS)));
        // moveCamera jumps straight there without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, ZOOM));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
