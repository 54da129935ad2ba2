/*
 * Plain stand-in for com.google.android.maps.MapActivity, from Google's Maps add-on for Android,
 * which no registry serves. It is an Activity with only the members myActivityMap and client use,
 * and it draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
