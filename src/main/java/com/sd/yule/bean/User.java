/*
 * Serializable holder for a user's int id and avatar address. Both are plain fields with no logic.
 */
package com.sd.yule.bean;

import java.io.Serializable;

public class User implements Serializable {
	private int userId;//用户id
	private String avatar;//头像

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
