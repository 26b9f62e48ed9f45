/*
 * Serializable page of PoetryInfo items with the page number and page count. The list is public,
 * starts empty and, unlike the two ints, has no accessor.
 */
package telmevo.run.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a paged list.
 */
public class PageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private int totalPage;
	public ArrayList<PoetryInfo> list = new ArrayList<PoetryInfo>();

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
