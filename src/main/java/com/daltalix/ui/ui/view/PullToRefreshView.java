/*
 * Wraps paged lists in a pull-down refresh container. initialize must run first: it adds a header
 * at index 0 that stays hidden above the content through a negative top margin equal to its
 * height. onInterceptTouchEvent takes a mostly vertical drag only when canScroll finds the current
 * page's list at its top or bottom, and onTouchEvent then moves the header by a fraction of each
 * finger step. Releasing with the header fully shown enters the refreshing state and calls the
 * header listener; otherwise the header is hidden again. The caller must call resetHeader after
 * refreshing, because canScroll refuses every drag while refreshing.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltalix.ui.ui.ScoreWallActivity;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;

/**
 * <p>
 * 自定义控件类 - 拉动刷新控件
 * 
 */
public class PullToRefreshView extends LinearLayout {
	private static final String TAG = "PullToRefresh";

	/**
	 * state starts at 0, which matches none of these values, until a move or resetHeader sets it.
	 */
	private static final int PULL_TO_REFRESH = 2;

	private static final int RELEASE_TO_REFRESH = 3;

	private static final int REFRESHING = 4;

	/**
	 * The header moves 0.3 px per pixel of finger travel, so showing a 150 px header takes a 500
	 * px drag.
	 */
	private static final float RATIO = 0.3f;
	
	private Resources resources = null;
	private ResourceHelper resourceHelper = null;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	private int lastX;
	private int lastY;

	private boolean enabled;

	private LayoutInflater inflater;

	private View headerView;

	private ImageView arrowImage;

	private int headerHeight;

	// The part of a pixel the header is still owed, so slow moves keep to RATIO.
	private float marginRest;

	private int state;

	/** 0:to Bottom,1: to Top */
	private int pullDirection;

	private Animation arrowAnimation;

	private RotateAnimation rotateAnimation;

	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 测量组件
	 * @param child 要测量的组件
	 */
	private void measureView(View child) {
		// 视图所要显示的内容的信息
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// 为空
		if (lp == null) {
			// 实例化视图显示内容的信息类
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 按照规定的宽度来显示视图中的内容	
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		// 按照规定的高度来显示视图中的内容	
		int lpHeight = lp.height;
		// A positive fixed height is measured exactly, while wrap or match heights get
		// UNSPECIFIED, so the header reports its natural height before any layout pass.
		int heightSpec;
		if (lpHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		// 测量视图的宽高
		child.measure(widthSpec, heightSpec);
	}

	// 判断拉动刷新控件是否可以滚动。	
	private boolean canScroll(int diff) {
		// 判断当前的状态。
		if (state == REFRESHING) {
			return false;
		}
		
		// Child 2 counts the header added at index 0, so the layout must put a ScrollLayout there.
		// Its page is picked by the activity's static currentPosition, falling back to page 0, and
		// each page must hold a RelativeLayout whose first child is the list.
		ScrollLayout scrollLayout = (ScrollLayout)getChildAt(2);
		ViewGroup v = null;
		switch(ScoreWallActivity.currentPosition){
			case 0:
					v = (ViewGroup)scrollLayout.getChildAt(0); break;
			case 1:
					v = (ViewGroup)scrollLayout.getChildAt(1); break;
				
			case 2:
					v = (ViewGroup)scrollLayout.getChildAt(2); break;
			default:v = (ViewGroup)scrollLayout.getChildAt(0); break;
		}
		
		RelativeLayout contentLayout = (RelativeLayout) v.getChildAt(0);
		AdapterView<?> lv = (AdapterView<?>) contentLayout.getChildAt(0);

		if (lv != null) {
			View child = null;

			if (diff > 0) {
				// 获取列表中第一个可见的子视图。
				child = lv.getChildAt(0);
				if (child == null) {
					return false;
				}

				// A downward drag counts as a pull only while the first item shows at its top; the
				// next check allows up to 8 px of offset from the list's top padding.
				if( lv.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
					pullDirection = 1;
					return true;
				}

				int top = child.getTop();
				int padding = lv.getPaddingTop();
				if (lv.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
					pullDirection = 1;
					return true;
				}
			} else if (diff < 0) {
				// 获取列表中最后一个可见的子视图。
				child = lv.getChildAt(lv.getChildCount() - 1);

				if (child == null) {
					return false;
				}

				// An upward drag qualifies when the last item is visible and the last child ends
				// within this view's height.
				if (child.getBottom() <= getHeight()
						&& lv.getLastVisiblePosition() == lv.getCount() - 1) {
					pullDirection = 0;
					return true;
				}
			}
		}
		return false;
	}
	
	private void logChildCount(){
		int childsize = getChildCount();
		LogUtil.log("PullToRefreshView", "childViewSize:"+childsize);
	}

	/**
	 * 移动Header头
	 */
	private void moveHeader(int distance) {
		arrowImage.setVisibility(View.VISIBLE);
		
		int topMargin = updateTopMargin(distance);
		LogUtil.log("PullToRefreshView", "topMargin:"+topMargin);
		
		// A margin of 0 or more means the header is fully shown, and the state flips once to
		// RELEASE_TO_REFRESH. While the header is only partly shown, the arrow animation restarts
		// and the state is set on every move.
		if (topMargin>=0&&state != RELEASE_TO_REFRESH) {
			arrowImage.startAnimation(arrowAnimation);
			state = RELEASE_TO_REFRESH;
		}else if(topMargin<0&&topMargin>-headerHeight){
			arrowImage.startAnimation(arrowAnimation);
			state = PULL_TO_REFRESH;
		}
	}
	
	/**
	 * <p>
	 * 添加一个头
	 * 
	 * @param context 当前Activity的上下文
	 */
	private void addHeader(Context context) {
		// 为headerView赋值
		headerView = resourceHelper.getLayout(context, "mobile7_ge_refresh_header", this,false);
		headerView.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
    	// 获取提示图片
		arrowImage = (ImageView ) resourceHelper.findView(headerView,"pull_to_refresh_image");             
		arrowImage.setContentDescription(resourceHelper.getString("app_name"));
		arrowImage.setImageDrawable(resourceHelper.getDrawable("ge_refresh"));        
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, headerHeight);

		// Hiding the header with a negative margin equal to its height leaves the content in place
		// until a pull shrinks the margin.
		params.topMargin = -headerHeight;

		addView(headerView, 0, params);

	}

	/**
	 * <p>
	 * 更新Header布局的空白区域。
	 */
	private int updateTopMargin(int diff) {
		// 获取布局参数
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		// 更新距头部的空白区域。
		float topMargin =  RATIO * diff + lp.topMargin + marginRest;
		// Example: diff 5 from margin -60 gives -58.5, stored as -58 with -0.5 carried; a second
		// diff 5 gives exactly -57.0, so no fraction is lost. A downward move while pullDirection
		// is 0 and the header is within its height leaves the margin untouched.
		if (diff>0&&pullDirection==0&&Math.abs(lp.topMargin)<=headerHeight){
			return lp.topMargin;
		}else{
			lp.topMargin = (int)topMargin;
			marginRest = topMargin - lp.topMargin;
			headerView.setLayoutParams(lp);
			invalidate();
			return lp.topMargin;
		}
	}

	// 触发Header刷新
	private void triggerHeaderRefresh() {
		// Setting REFRESHING first makes canScroll reject drags until resetHeader runs.
		state = REFRESHING;

		// 将上边的设置为0。
		setHeaderTopMargin(0);

		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * <p>
	 * 获取头部分空白位置的间距
	 */
	private int getHeaderTopMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();

		return lp.topMargin;
	}

	/**
	 * <p>
	 * 设置Header距离顶部的空白区域的间隔。
	 */
	private void setHeaderTopMargin(int topMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		// 设置即将显示的剧组顶部的间隔。
		lp.topMargin = topMargin;

		headerView.setLayoutParams(lp);
		invalidate();
	}

	public void setLastUpdated(CharSequence lastUpdated) {

	}

	public void resetHeader() {
		// Hides the header and leaves the refreshing state, so pulls can be intercepted again.
		setHeaderTopMargin(-headerHeight);
		state = PULL_TO_REFRESH;
	}

	/**
	 * 初始化顶部的动画，旋转动画
	 */
	public void initialize(Context context) {
		// Must run before any touch handling, since addHeader creates the headerView and
		// arrowImage that the move and release paths use.
		this.resourceHelper = ResourceHelper.getInstance(context);
		
		// 创建旋转动画
		arrowAnimation = resourceHelper.getAnimation(context, "ge_rotate");
		LinearInterpolator lir = new LinearInterpolator();
		arrowAnimation.setInterpolator(lir);
        // 设置旋转的初始位置和结束位置
        rotateAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(250);
		rotateAnimation.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addHeader(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		logChildCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isCaptured = false;
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates do not change as the header margin shifts the content.
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is not updated here, so the first move that onTouchEvent sees is measured from
			// the down point.
			int diff = y - lastY;
			int offsetX = x - lastX;
			// Only takes the gesture if the move is more vertical than sideways; a mostly sideways
			// move is left to the children.
			if (Math.abs(offsetX) < Math.abs(diff)) {
				LogUtil.log(TAG, "onInterceptTouchEvent-ACTION_MOVE");
				if (canScroll(diff)) {
					LogUtil.log(TAG,"isRefreshViewScroll");
					isCaptured = true;
				}
			}
			break;
		}
		return isCaptured;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While enabled is true, every event is consumed and the header does not move.
		if (this.enabled) {
			return true;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();

			// Only a pull from the top acts on release: a fully shown header starts a refresh, and
			// a partly shown one snaps back hidden.
			if (pullDirection==1) {
				if (topMargin >= 0) {
					triggerHeaderRefresh();
				} else{
					setHeaderTopMargin(-headerHeight );
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is updated after each move, so diff is the step since the last event, not the
			// total drag.
			int diff = y - lastY;
			LogUtil.log(TAG, "ACTION_MOVE:" + diff);
			
			if (pullDirection==1) {
				LogUtil.log("PullToRefreshView", " pull down!parent view move!");
				moveHeader(diff);
			}
			lastY = y;
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		this.footerRefreshListener = footerRefreshListener;
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

}
