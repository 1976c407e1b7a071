/*
 * Holds the title, digest and thumbnail views of an image news row.
 */
package org.drarivel.xnews.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageTypeViewHolder extends ViewHolder {
	public TextView title;

	public TextView digest;

	public ImageView img;

}
