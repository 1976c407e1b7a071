/*
 * Every test that changes tabs by clicking an indicator relies on these empty shadows. Examples
 * are OthersTest.open and PhotosTest.showPhotosTab.
 */
package org.drarivel.xnews;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows fake addTab and setCurrentTab (indicators outside
 * the TabWidget, contents never switched). These shadows implement nothing, so the framework's
 * real TabHost runs, as on a device. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
