/*
 * Shows a horizontal row of equally wide text tabs and reports selection by index. init only
 * stores the titles, so initTab must be called afterwards to rebuild the tabs. Each tab's click
 * goes through select, which restyles every child and then calls the listener.
 */
package telmevo.ext.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles; the selected tab is marked and reported to the listener.
 */
public class TabPageIndicator extends LinearLayout {

	public interface TabOnItemTitleSelectClickLister {
		void ItemClick(int index);
	}

	private String[] titles = new String[0];
	private TabOnItemTitleSelectClickLister lister;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void init(String[] titles) {
		this.titles = titles;
	}

	public void setTabOnItemTitleSelectClickLister(TabOnItemTitleSelectClickLister lister) {
		this.lister = lister;
	}

	/** Builds one tab per title and selects the first. */
	public void initTab() {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			// Ten density-independent pixels converted to pixels; at density 2.0 this is 20.
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The listener is called for tab 0 here too, and with no titles it still receives index 0.
		select(0);
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.parseColor("#D84315") : Color.parseColor("#5D4037"));
			tab.setBackgroundColor(i == index ? Color.parseColor("#FBE9E7") : Color.TRANSPARENT);
		}
		if (lister != null) {
			lister.ItemClick(index);
		}
	}
}
