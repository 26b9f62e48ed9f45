/*
 * Serializable pair of strings, a name and a picture reference, with plain accessors; both are
 * null until set.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * A county (district) entry with its picture.
 */
public class CountyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
