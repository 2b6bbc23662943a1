/*
 * Serializable holder for a JSONArray of ids, set in the constructor or through setIds and read
 * back by getIds.
 */
package com.soltetix.w23android.objectBean;

import java.io.Serializable;

import org.json.JSONArray;

public class delete implements Serializable {
	private static final long serialVersionUID = -3074696683843765101L;
	private JSONArray ids;

	
	public delete(JSONArray ids) {
		super();
		this.ids = ids;
	}
	public JSONArray getIds() {
		return ids;
	}
	public void setIds(JSONArray ids) {
		this.ids = ids;
	}
	

}
