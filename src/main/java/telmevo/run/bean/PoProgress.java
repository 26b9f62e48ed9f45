package telmevo.run.bean;

import java.io.Serializable;

/**
 * Answer of the avatar-image choice: message 1 means it was saved.
 */
public class PoProgress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, which reads as not saved.
	 */
	private int message;

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}

}
