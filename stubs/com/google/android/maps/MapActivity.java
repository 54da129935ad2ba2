package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
