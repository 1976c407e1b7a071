/*
 * Holder whose bundle carries per-row values attached to a list item.
 */
package org.drarivel.xnews.util;

import android.os.Bundle;

public class ViewHolder {

	public Bundle metadata = new Bundle();
}
