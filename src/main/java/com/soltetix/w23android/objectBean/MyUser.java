package com.soltetix.w23android.objectBean;

import java.io.Serializable;

public class MyUser implements Serializable {
	private static final long serialVersionUID = -5398412206935461721L;

	/** Given by the server when the user is created. */
	private long id;
	private String userName;
	/** Seconds since the epoch. */
	private long birthday;
	/** 1 male, 2 female. */
	private int sex;
	private int diseaseType;
	private int height;
	private int weight;

	public MyUser(String userName, long birthday, int sex, int diseaseType, int height, int weight) {
		super();
		this.userName = userName;
		this.birthday = birthday;
		this.sex = sex;
		this.diseaseType = diseaseType;
		this.height = height;
		this.weight = weight;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public int getSex() {
		return sex;
	}

	@Override
	public String toString() {
		return "MyUser [id=" + id + ", userName=" + userName + ", birthday=" + birthday + ", sex=" + sex
				+ ", diseaseType=" + diseaseType + ", height=" + height + ", weight=" + weight + "]";
	}

}
