package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/* Replacement for the support library's SwipeRefreshLayout: a layout around one list; pulling it down
   while the list is at its top shows the indicator and calls the OnRefreshListener. */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final ProgressBar indicator;
	private OnRefreshListener listener;
	private float startY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new ProgressBar(context);
		indicator.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

	public void setRefreshing(boolean refreshing) { indicator.setVisibility(refreshing ? VISIBLE : GONE); }

	/**
	 * Only the first color is used; the support library cycles through them all.
	 */
	public void setColorSchemeResources(int... colorResIds) {
		indicator.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && indicator.getVisibility() != VISIBLE
				&& ev.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& !getChildAt(0).canScrollVertically(-1)) {
			// Fires once the pull passes the touch slop; the support library waits for release
			// past a longer drag.
			setRefreshing(true);
			if (listener != null) listener.onRefresh();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		return true;
	}
}
