package com.autonavi.auto.remote.fill;

import android.app.Activity;

/** Stand-in for the host app's screen that the background notification opens. */
public class UsbFillActivity extends Activity {
}
