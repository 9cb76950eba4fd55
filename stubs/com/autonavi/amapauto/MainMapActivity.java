package com.autonavi.amapauto;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.autonavi.amapClone.R;

/** Stand-in for the host app's map screen: a parent holding the map and UI surfaces. */
public class MainMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView mapSurface = new SurfaceView(this);
        mapSurface.setId(R.id.map_surface);
        SurfaceView uiSurface = new SurfaceView(this);
        uiSurface.setId(R.id.ui_surface);
        root.addView(mapSurface);
        root.addView(uiSurface);
        setContentView(root);
    }
}
