/*
 * Serializable record of four strings (user id, name, avatar and info) with plain accessors and no
 * checks. Any field left unset reads null, and instances compare by identity because equals is not
 * overridden.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * A classmate or a message sender.
 */
public class StuBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String avatar;
	private String info;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
