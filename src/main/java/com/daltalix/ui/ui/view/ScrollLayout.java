/*
 * A horizontal pager that lays its children side by side and shows one page at a time. A drag
 * scrolls the content, and on release a fling or the nearest page decides where a Scroller
 * animation settles. computeScroll drives that animation and, when it finishes, reports any page
 * change to the change listener. The cached scrollX, currentScreen and notifiedScreen are shared
 * state across touch, snap and scroll code. computeScroll calls the change listener without a null
 * check, so it must be set before a snap lands on another page.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.daltalix.ui.util.LogUtil;

public class ScrollLayout extends ViewGroup {
	/**
	 * Direction is 2 when the new page has a higher index and 1 when lower. isContinuity is true
	 * with fromScreen -1 for a one-page move; otherwise it is false and fromScreen is the page
	 * last reported.
	 */
	public interface ZDYOnScreenChangeListener {
		public void OnScreenChange(int currentScreen, int direction,
				Boolean isContinuity, int fromScreen);
	}

	public interface ZDYOnScreenDownListener {
		public void OnScreenDown(int currentScreen);
	}

	/**
	 * Called from onTouchEvent when a forward drag reaches the last child's right edge; that move
	 * is then consumed without scrolling.
	 */
	public interface ScreenScrollListener {
		public void onScroll(int currentScreen);
	}

	private ZDYOnScreenDownListener screenDownListener;

	private ZDYOnScreenChangeListener screenChangeListener;

	private ScreenScrollListener screenScrollListener;

	/**
	 * Refreshed on every onLayout pass.
	 */
	private int childCount;

	private int currentScreen;

	/**
	 * Set on down in both touch methods; onTouchEvent also moves it on every move, so its move
	 * deltas are per event, while interception measures from the down point.
	 */
	private float downX;

	/**
	 * The page last reported to the change listener; computeScroll compares currentScreen against
	 * it once an animation finishes.
	 */
	private int notifiedScreen = 0;

	private int previousScreen;

	private Scroller scroller;

	/**
	 * Cached horizontal scroll offset, updated in computeScroll and after every touch event;
	 * snapToScreen starts its animation from this value.
	 */
	private int scrollX = 0;

	/**
	 * Horizontal pixels a finger must travel before the layout takes over the gesture: 100 plus
	 * the system's scaled slop, for example 100 + 16 = 116.
	 */
	private int touchSlop;

	/**
	 * 0 means no drag is claimed; 1 means this layout has taken over the gesture from its
	 * children.
	 */
	private int touchState;

	private VelocityTracker velocityTracker;

	private ScrollLayoutHandler handler = null;

	private Context context = null;

	private Object tag = null;

	public ScrollLayout(Context paramContext) {
		super(paramContext);
		this.currentScreen = 0;
		this.previousScreen = 0;
		this.touchSlop = 100;
		setmScroller(new Scroller(paramContext));
		this.context = paramContext;
		this.touchSlop = (100 + ViewConfiguration.get(getContext())
				.getScaledTouchSlop());
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ScrollLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.currentScreen = 0;
		this.previousScreen = 0;
		this.touchSlop = 100;
		setmScroller(new Scroller(paramContext));
		this.context = paramContext;
		// Only the XML constructor creates the handler; with the one-argument constructor the
		// handler stays null.
		this.handler = new ScrollLayoutHandler(this);
		this.touchSlop = (100 + ViewConfiguration.get(getContext())
				.getScaledTouchSlop());
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.currentScreen = 0;
	}

	/**
	 * Uses the event's on-screen Y against the view's on-screen top and bottom edges. The second
	 * location call overwrites the first.
	 */
	private boolean isTouchOutsideView(MotionEvent paramMotionEvent,
			View paramView) {
		int i = (int) paramMotionEvent.getX();
		int j = (int) paramMotionEvent.getRawY();
		int[] arrayOfInt = new int[2];
		paramView.getLocationInWindow(arrayOfInt);
		paramView.getLocationOnScreen(arrayOfInt);
		int k = paramView.getHeight() + arrayOfInt[1];
		// Only the vertical band counts: with the view's top at 200 and height 100, a raw Y from
		// 200 to 299 is inside at any X.
		return (j < arrayOfInt[1]) || (j >= k);
	}

	/**
	 * Rounds the scroll offset to the closest page: with width 480, scrollX 700 gives (700 + 240)
	 * / 480 = 1, and scrollX 730 gives 970 / 480 = 2.
	 */
	private void snapToNearestScreen() {
		int i = getWidth();
		snapToScreen((scrollX + i / 2) / i);
	}

	public Scroller getScroller() {
		return this.scroller;
	}

	/**
	 * Clamps the index to the last child or to 0, then animates from the cached scrollX. For
	 * example, width 480, target 2 and scrollX 700 give a distance of 260. currentScreen changes
	 * at once; listeners hear of it only when the animation finishes.
	 */
	public void snapToScreen(int i) {
		if (i >= getChildCount()) {
			i = -1 + getChildCount();
		} else if (i < 0) {
			i = 0;
		}

		int j;
		currentScreen = i;
		j = i * getWidth() - scrollX;
		getScroller().startScroll(scrollX, 0, j, 0);
		invalidate();
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Each frame moves to the scroller's current X and asks for another frame. On the final frame
	 * the scroller reports finished, and the page change is reported then.
	 */
	@Override
	public void computeScroll() {
		if (getScroller().computeScrollOffset()) {
			scrollX = getScroller().getCurrX();
			scrollTo(scrollX, 0);
			postInvalidate();
			if (this.scroller.isFinished()) {
				int k;
				if (this.currentScreen > this.notifiedScreen) {
					// For example, notified 0 and current 3 give OnScreenChange(3, 2, false, 0);
					// current 1 gives OnScreenChange(1, 2, true, -1).
					if (this.currentScreen - this.notifiedScreen > 1)
						this.screenChangeListener.OnScreenChange(
								this.currentScreen, 2, false,
								this.notifiedScreen);
					else
						this.screenChangeListener.OnScreenChange(
								this.currentScreen, 2, true, -1);
				} else if (this.currentScreen < this.notifiedScreen) {
					if (this.notifiedScreen - this.currentScreen > 1)
						this.screenChangeListener.OnScreenChange(
								this.currentScreen, 1, false,
								this.notifiedScreen);
					else
						this.screenChangeListener.OnScreenChange(
								this.currentScreen, 1, true, -1);
				} else {
					// Settling back on the same page calls no listener.
					System.out.println("888");
				}
				// Both markers move to the settled page, so the next comparison starts from here.
				k = this.currentScreen;
				this.previousScreen = k;
				this.notifiedScreen = k;

			}
		}
	}

	/**
	 * The tag lives in this class's own field and also steers touch interception.
	 */
	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		// When the tag is a RelativeLayout, touches inside it are always left to the children.
		if (tag != null) {
			if (tag instanceof RelativeLayout) {
				RelativeLayout rl = (RelativeLayout) tag;
				if (isTouchOutsideView(paramMotionEvent, rl) == false)
					return false;
			}
		}

		int i = paramMotionEvent.getAction();

		// Once a drag is claimed, later moves are intercepted without any more
		// checks.
		if ((i == MotionEvent.ACTION_MOVE) && (touchState != 0))
			return true;
		float f = paramMotionEvent.getX();

		switch (i) {
		// A touch that lands while the pages are still animating is claimed at once, so
		// onTouchEvent can stop the animation.
		case MotionEvent.ACTION_DOWN:
			downX = f;
			if (getScroller().isFinished()) {
				touchState = 0;
			} else {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel from the down point counts; vertical movement never makes the
			// layout intercept.
			int j = (int) Math.abs(f - downX);

			if (j > touchSlop)
				touchState = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			this.touchState = 0;
			break;
		default:
			break;
		}

		if (touchState != 0)
			return true;
		return false;
	}

	/**
	 * Places visible children left to right at their measured widths with their tops at 0, and
	 * GONE children take no space. Three 480-wide pages go at 0-480, 480-960 and 960-1440. A
	 * failure on one child is logged and the loop continues.
	 */
	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		int i = 0;
		childCount = getChildCount();
		for (int j = 0;; j++) {
			if (j >= childCount)
				return;
			try {
				View localView = getChildAt(j);
				if (localView.getVisibility() != View.GONE) {
					int k = localView.getMeasuredWidth();
					localView
							.layout(i, 0, i + k, localView.getMeasuredHeight());
					i += k;
				}
			} catch (Exception e) {
				LogUtil.error("ScrllLayout", e);
			}
		}
	}

	/**
	 * Every child gets the layout's own size specs, so each page is as wide as the layout. The
	 * scroll is then reset to currentScreen times the new width, so the current page stays aligned
	 * after a size change.
	 */
	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		int i = View.MeasureSpec.getSize(paramInt1);
		int j = View.MeasureSpec.getMode(paramInt1);
		int k = getChildCount();
		for (int m = 0;; m++) {
			if (m >= k) {
				scrollTo(i * this.currentScreen, 0);
				return;
			}
			getChildAt(m).measure(paramInt1, paramInt2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Created lazily on the first event and recycled on up or cancel.
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(paramMotionEvent);
		int i = paramMotionEvent.getAction();
		float f = paramMotionEvent.getX();

		switch (i) {
		case MotionEvent.ACTION_DOWN:

			previousScreen = currentScreen;
			if (!getScroller().isFinished())
				getScroller().abortAnimation();
			this.downX = f;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which pushes the content forward. downX is
			// moved right away, so the next move measures from here.
			int n = (int) (this.downX - f);
			this.downX = f;
			// On the first page, backward drags are refused. Otherwise the scroll cannot pass 0:
			// with scrollX 30 and n -50, it scrolls by -30. When scrollX is already 0 or less, the
			// movement is halved.
			if (n < 0) {
				if (currentScreen == 0)
					return false;
				if (scrollX > 0)
					scrollBy(Math.max(-scrollX, n), 0);
				else
					scrollBy(n / 2, 0);

			} else if (n > 0) {
				// On the last page, forward drags are refused. i1 is what remains until the last
				// child's right edge meets this view's right edge: right 1440, scrollX 900 and
				// width 480 leave 60, so a move of 100 scrolls only 60.
				if (currentScreen == getChildCount() - 1)
					return false;
				View localView = getChildAt(getChildCount() - 1);
				if (localView != null) {

					int i1 = localView.getRight() - scrollX - getWidth();
					if (i1 > 0)
						scrollBy(Math.min(i1, n), 0);

					else if (screenScrollListener != null) {
						screenScrollListener.onScroll(currentScreen);
						return true;
					} else {
						scrollBy(n / 2, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			// Velocity is in pixels per second. Above 500 to the right goes back one page, below
			// -500 goes forward one page, and anything slower snaps to the nearest page. A fling
			// moves at most one page.
			VelocityTracker localVelocityTracker = this.velocityTracker;
			localVelocityTracker.computeCurrentVelocity(1000);
			int j = (int) localVelocityTracker.getXVelocity();

			if (j > 500 && currentScreen > 0)
				snapToScreen(currentScreen - 1);
			else if (j < -500 && currentScreen < getChildCount() - 1)
				snapToScreen(currentScreen + 1);
			else
				snapToNearestScreen();

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			this.touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still settles on the nearest page.
			snapToNearestScreen();
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			this.touchState = 0;
			break;
		default:
			break;
		}
		// Re-syncs the cache after every event, including an aborted animation, so later snaps
		// start from the real offset.
		scrollX = getScrollX();
		// Every touch that reaches here is consumed, even one that scrolled nothing.
		return true;
	}

	@Override
	public void removeView(View paramView) {
		super.removeView(paramView);
	}

	@Override
	public void removeViewAt(int paramInt) {
		super.removeViewAt(paramInt);
	}

	@Override
	public void removeViewInLayout(View paramView) {
		super.removeViewInLayout(paramView);
	}

	@Override
	public void removeViews(int paramInt1, int paramInt2) {
		super.removeViews(paramInt1, paramInt2);
	}

	@Override
	public void removeViewsInLayout(int paramInt1, int paramInt2) {
		super.removeViewsInLayout(paramInt1, paramInt2);
	}

	public void setOnScreenChangeListener(
			ZDYOnScreenChangeListener onScreenChangeListener) {
		this.screenChangeListener = onScreenChangeListener;
	}

	public void setOnScreenDowListener(
			ZDYOnScreenDownListener onScreenDownListener) {
		this.screenDownListener = onScreenDownListener;
	}

	public void setOnScreenScrollListener(
			ScreenScrollListener screenScrollListener) {
		this.screenScrollListener = screenScrollListener;
	}

	@Override
	public void setTag(Object t) {
		this.tag = t;
	}

	/**
	 * Jumps without animating: a zero-length scroll starting at the target offset makes the next
	 * computeScroll set scrollX there, and on finishing, the change listener fires as it does for
	 * a snap. The index is not clamped.
	 */
	public void setToScreen(int whichScreen) {
		this.currentScreen = whichScreen;
		int i = whichScreen * getWidth();
		this.getScroller().startScroll(i, 0, 0, 0, 10);
		this.invalidate();
	}

	public void setmScroller(Scroller scroller) {
		this.scroller = scroller;
	}
}
