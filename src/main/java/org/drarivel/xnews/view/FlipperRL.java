/*
 * A RelativeLayout that, when an animation on it finishes, asks the attached NewsReader to run its
 * photo refresh task.
 */
package org.drarivel.xnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.drarivel.xnews.activity.NewsReader;

public class FlipperRL extends RelativeLayout {
	private NewsReader newsReader;

	public FlipperRL(Context context) {
		super(context);
	}

	public FlipperRL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlipperRL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNewsReader(NewsReader newsReader) {
		this.newsReader = newsReader;
	}

	/**
	 * Replaces the base handler without calling super; with no reader set it does nothing.
	 */
	@Override
	protected void onAnimationEnd() {
		if (newsReader != null)
			newsReader.fireRefreshPhotoTask();
	}
}
