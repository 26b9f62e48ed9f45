/*
 * Runs both pulls from onTouchEvent, using raw screen y so the growing header does not shift the
 * measurements. A header pull changes the height of the header row and consumes the move, while a
 * footer pull only accumulates footerPull and changes text. On release, thresholds decide whether
 * onRefresh or onLoadMore fires. The refreshing and loading flags block new pulls until
 * stopRefresh or stopLoadMore clears them.
 */
package telmevo.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import telmevo.net.sound.R;

/**
 * A ListView with a pull-down refresh header (row 0) and a load-more footer: pulling the top down
 * far enough and letting go calls onRefresh; a tap on the footer or a pull up at the bottom calls
 * onLoadMore. The owner ends either with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this first, so 180 px of drag adds about 100 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private final LinearLayout header;
	private final TextView headerText;
	private final TextView headerTime;
	private final LinearLayout footer;
	private final TextView footerText;
	/**
	 * Release threshold for both pulls and the header height held during a refresh: 60 dp, which
	 * is 120 px at density 2.0.
	 */
	private final int readyHeight;
	private final int touchSlop;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private int headerHeight = 0;
	private float footerPull = 0;
	/**
	 * Raw y of the previous event; -1 after a gesture ends, which makes the next MOVE count as
	 * zero travel.
	 */
	private float lastY = -1;
	private float downY;
	/** The header pull took this gesture over: the list gets a cancel for it, not a tap. */
	private boolean pulled = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerTime = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerTime.setGravity(Gravity.CENTER);
		header.addView(headerText);
		header.addView(headerTime);
		// The list sizes a row of height 0 to its content, so the header's height is set inside a holder.
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);
		footer = new LinearLayout(context);
		footer.setId(R.id.xlistview_footer);
		footer.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		int pad = readyHeight / 4;
		footerText.setPadding(pad, pad, pad, pad);
		footer.addView(footerText);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setHeaderState();
		// The footer row stays in the list, but its text is hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Changing the setting also drops any load in progress.
		loading = false;
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		setHeaderState();
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		header.getLayoutParams().height = headerHeight;
		header.requestLayout();
	}

	private void setHeaderState() {
		headerText.setText(refreshing ? "正在刷新..." : headerHeight > readyHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Applies only at the top row. A closed header opens once the finger has moved down
			// past the touch slop since DOWN, and an open header follows moves either way, clamped
			// at 0.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0 && ev.getRawY() - downY > touchSlop)) {
				setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
				setHeaderState();
				pulled = true;
				return true;
			}
			// At the last row an upward drag (negative dy) builds footerPull, and dragging back
			// down lowers it to no less than 0.
			if (pullLoad && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || dy < 0)) {
				footerPull = Math.max(0, footerPull - dy / PULL_RATIO);
				footerText.setText(footerPull > readyHeight ? "松开载入更多" : "查看更多");
			}
			break;
		default:
			lastY = -1;
			// Every action other than DOWN and MOVE lands here. At density 2.0, a header pulled to
			// 150 px passes 120, so it snaps to 120 and calls onRefresh; a shorter pull collapses
			// unless a refresh is running.
			if (headerHeight > readyHeight && pullRefresh && !refreshing) {
				refreshing = true;
				setHeaderHeight(readyHeight);
				setHeaderState();
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (footerPull > readyHeight) {
				startLoadMore();
			}
			footerPull = 0;
			if (pulled) {
				// obtain copies the event so its action can become CANCEL without altering the one
				// passed in; the copy is recycled after use.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
