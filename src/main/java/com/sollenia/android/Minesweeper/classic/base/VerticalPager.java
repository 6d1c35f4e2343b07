/*
 * Each child is measured and laid out at exactly the pager's size, child i at y = i * height, so
 * scrollY / height gives the page. onInterceptTouchEvent and onTouchEvent share dragging,
 * lastMotionY and one VelocityTracker; on release snapToPage starts the Scroller, computeScroll
 * drives it, and pageSettled updates currentPage and tells the PageChangeListener. setCurrentPage
 * jumps without the Scroller, leaving the scroll to onLayout when the view has no height yet.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows one full-size child page at a time, the children stacked from top to bottom. A vertical
 * drag moves between pages and snaps to the nearest one on release, or to the next one in the
 * direction of a fast fling. Touches stay with the children until the move passes the touch slop.
 */
public class VerticalPager extends ViewGroup {

	/** Fling speed, in dp per second, above which a release moves on in the fling direction. */
	private static final int SNAP_VELOCITY_DIP = 500;
	/** Snap animation time for a distance of one page, in ms. */
	private static final int PAGE_SNAP_DURATION = 400;

	private final Scroller scroller;
	private final int touchSlop;
	private final int snapVelocity;
	private VelocityTracker velocityTracker;
	private PageChangeListener listener;

	private boolean dragging;
	private float lastMotionY;
	private int currentPage;
	/** Page set before the first layout, applied there; -1 when none. */
	private int pendingPage = -1;
	/** Page the running snap animation ends on; -1 when none. */
	private int settlingPage = -1;

	public VerticalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts dp to pixels: on a density 2.0 screen 500 dp/s becomes 1000 px/s.
		snapVelocity = Math.round(SNAP_VELOCITY_DIP * getResources().getDisplayMetrics().density);
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Jumps to the page without animation.
	 */
	public void setCurrentPage(int page) {
		// Clamps into range; with no children the upper bound is -1 and the outer max then gives
		// 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		// Stopping any snap and clearing settlingPage keeps computeScroll from later announcing a
		// different page.
		scroller.forceFinished(true);
		settlingPage = -1;
		currentPage = page;
		// A zero height means no layout yet, so page * height would be 0; onLayout applies the
		// page instead.
		if (getHeight() == 0) {
			pendingPage = page;
		} else {
			scrollTo(0, page * getHeight());
		}
		// The listener hears the page at once, even while the scroll is still pending.
		if (listener != null) {
			listener.onPageSelected(page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager takes the full size its spec offers, whatever the mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// With height 800, page 2 spans y 1600 to 2400.
			getChildAt(i).layout(0, i * height, width, (i + 1) * height);
		}

		if (pendingPage >= 0) {
			scrollTo(0, pendingPage * height);
			pendingPage = -1;
		} else if (changed && !dragging && scroller.isFinished()) {
			// A new size (e.g. rotation) keeps the current page in view.
			scrollTo(0, currentPage * height);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// t is the raw scroll offset in pixels, not a page index.
			listener.onPageScrolled(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event here, the down included, feeds the tracker, so a fling measured later in
		// onTouchEvent has its start.
		trackVelocity(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			// A touch during a snap catches the page and drags it on from where it is.
			dragging = !scroller.isFinished();
			if (dragging) {
				scroller.forceFinished(true);
				settlingPage = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag under way keeps the tracker for the up handling in onTouchEvent.
			if (!dragging) {
				recycleVelocityTracker();
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child that had it.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// onInterceptTouchEvent has already tracked the down event.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			trackVelocity(ev);
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			startDragIfMoved(y);
			if (dragging) {
				// delta is positive when the finger moves up, which scrolls toward later pages.
				int delta = (int) (lastMotionY - y);
				// Subtracting the truncated int delta instead of setting y carries the fractional
				// remainder into the next move.
				lastMotionY -= delta;
				// With 3 pages of height 800, scrolling stays between 0 and 1600.
				int maxScrollY = Math.max(0, (getChildCount() - 1) * getHeight());
				scrollTo(0, Math.max(0, Math.min(getScrollY() + delta, maxScrollY)));
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Units of 1000 give pixels per second, the same unit as snapVelocity.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				int height = getHeight();
				int page;
				if (velocity > snapVelocity) {
					// The finger went down fast: the page above the visible part.
					page = getScrollY() / height;
				} else if (velocity < -snapVelocity) {
					// Upward fling rounds up to the next page: scrollY 850 with height 800 gives
					// (850 + 799) / 800 = 2.
					page = (getScrollY() + height - 1) / height;
				} else {
					// Slow release goes to the nearest page: scrollY 1300 gives (1300 + 400) / 800
					// = 2.
					page = (getScrollY() + height / 2) / height;
				}
				snapToPage(page);
			}
			dragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A cancelled drag has no fling, so it snaps to the nearest page.
				snapToPage((getScrollY() + getHeight() / 2) / getHeight());
			}
			dragging = false;
			recycleVelocityTracker();
			break;
		}
		// The down event is taken even when no child wants it, so that a drag on an empty part
		// of a page still moves the pager.
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is over, so the settle is reported
		// on the first call after the last step.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (settlingPage >= 0) {
			// settlingPage is set only by snapToPage, so the page is announced once the animation
			// has ended.
			pageSettled();
		}
	}

	private void startDragIfMoved(float y) {
		if (!dragging && Math.abs(y - lastMotionY) > touchSlop) {
			dragging = true;
			lastMotionY = y;
			// From here the parent can no longer take the gesture away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		settlingPage = page;
		int dy = page * getHeight() - getScrollY();
		// Already aligned: settles at once instead of running a zero-length animation.
		if (dy == 0) {
			pageSettled();
			return;
		}
		// Duration scales with distance: half a page, 400 px of 800, takes 200 ms; the minimum is
		// 1 ms.
		int duration = Math.max(1, Math.abs(dy) * PAGE_SNAP_DURATION / getHeight());
		scroller.startScroll(0, getScrollY(), 0, dy, duration);
		// invalidate leads to a draw, which calls computeScroll to advance the Scroller.
		invalidate();
	}

	private void pageSettled() {
		currentPage = settlingPage;
		settlingPage = -1;
		if (listener != null) {
			listener.onPageSelected(currentPage);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void recycleVelocityTracker() {
		// Recycled trackers go back to a shared pool, so the field is nulled and a fresh one is
		// obtained next time.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
