/*
 * Serializable id and name, both strings with plain accessors and null until set; no other fields
 * are kept.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * A poem as the work parser maps it.
 */
public class PoetryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
