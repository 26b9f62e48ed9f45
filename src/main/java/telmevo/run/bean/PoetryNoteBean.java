/*
 * Serializable pair of strings, an id and an info text, each with a plain getter and setter and
 * null until set.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * A note on a poem.
 */
public class PoetryNoteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
