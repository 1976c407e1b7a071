/*
 * Callback that receives the old and new scroll coordinates when a scroll position changes.
 */
package org.drarivel.xnews.util;

public interface OnHSVScrollListener {
	void onScrollChanged(int oldx, int oldy, int newx, int newy);
}
