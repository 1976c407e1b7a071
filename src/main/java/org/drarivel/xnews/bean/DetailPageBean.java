/*
 * A serializable wrapper around one article's string fields. The fixed serialVersionUID keeps
 * cached files readable while the class's fields stay the same.
 */
package org.drarivel.xnews.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One article of the detail page cache, as FileUtils writes it to and reads it from the SD card.
 */
public class DetailPageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> data;

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}
}
