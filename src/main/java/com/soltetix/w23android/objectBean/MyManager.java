package com.soltetix.w23android.objectBean;

import java.io.Serializable;

public class MyManager implements Serializable {
	private static final long serialVersionUID = 2946173204381257150L;

	private String userName;
	private String password;
	private String confirm;

	public MyManager(String userName, String password, String confirm) {
		super();
		this.userName = userName;
		this.password = password;
		this.confirm = confirm;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "MyManager [userName=" + userName + ", password=" + password + ", confirm=" + confirm + "]";
	}

}
