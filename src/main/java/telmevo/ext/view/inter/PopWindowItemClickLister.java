package telmevo.ext.view.inter;

/**
 * A row picked in a popup list.
 */
public interface PopWindowItemClickLister {
	/**
	 * item is the position of the picked row in the popup list.
	 */
	void onItemClick(int item);
}
