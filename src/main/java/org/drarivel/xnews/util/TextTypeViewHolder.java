/*
 * Holds the title and digest views of a text-only row.
 */
package org.drarivel.xnews.util;

import android.widget.TextView;

public class TextTypeViewHolder extends ViewHolder {
	public TextView title;
	public TextView digest;
}
