package com.soltetix.w23android.objectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One user's measurement history: the newest measurement time text comes first.
 */
public class HistoryCell implements Serializable {
	private static final long serialVersionUID = 7124406312860263518L;

	private String useName;
	private int sex;
	private List<String> historyList = new ArrayList<String>();

	public HistoryCell(String useName, int sex) {
		super();
		this.useName = useName;
		this.sex = sex;
	}

	public String getUseName() {
		return useName;
	}

	public int getSex() {
		return sex;
	}

	public List<String> getHistoryList() {
		return historyList;
	}

	@Override
	public String toString() {
		return "HistoryCell [useName=" + useName + ", sex=" + sex + ", historyList=" + historyList + "]";
	}

}
