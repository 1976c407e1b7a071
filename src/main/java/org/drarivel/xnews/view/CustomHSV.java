/*
 * Adds a single optional listener to the framework scroll view and forwards every scroll change to
 * it, after the superclass has handled the change.
 */
package org.drarivel.xnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import org.drarivel.xnews.util.OnHSVScrollListener;

/**
 * A HorizontalScrollView that tells its listener of every scroll change.
 */
public class CustomHSV extends HorizontalScrollView {
	private OnHSVScrollListener onScrollListener;

	public CustomHSV(Context context) {
		super(context);
	}

	public CustomHSV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHSV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnHSVScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// The listener gets the old position first and the new one second, (oldl, oldt, l, t),
			// which is the reverse of this method's own parameter order.
			onScrollListener.onScrollChanged(oldl, oldt, l, t);
		}
	}
}
