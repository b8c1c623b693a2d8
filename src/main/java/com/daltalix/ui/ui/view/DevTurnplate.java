/*
 * Floating ad launcher: a single icon that the user can drag around the screen. Tapping it opens a
 * wheel of ad icons at the left edge, which turns as the finger drags, and releasing on an icon
 * hands that ad to AdClickHandler. The isRotate flag chooses between the collapsed icon and the
 * open wheel in both dispatchTouchEvent and onDraw. The items array is rebuilt from the static ads
 * list by createItems, placed by layoutItems and hit-tested against the finger. The constructor
 * reads the screen size before loadBitmaps, whose scaling and radii depend on it, then starts ad
 * loading on a new thread.
 */
package com.daltalix.ui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.ui.util.DevRouletteListener;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * 轮盘广告
 */
public class DevTurnplate extends View implements
		View.OnTouchListener, DevRouletteListener {

	/**
	 * Static, so shared by every instance; onDraw checks it for null, but createItems and
	 * onRouletteListener call size() on it directly.
	 */
	public static List ads;
	public static List pendingAds;
	Context context = null;
	TurnplateHandler handler = null;
	private Paint strokePaint = new Paint(); // 画笔
	private Paint textPaint = new Paint(); // 画笔
	private TurnplateItem items[] = null; // 子项数组
	int defaultItemCount = 8; // 默认的子项数量
	int itemCount = 0; // 子项数量
	/**
	 * Wheel centre x: 0 while collapsed, set to 20 when the wheel opens, and back to 0 when the
	 * icon snaps home.
	 */
	int pointX = 0; // X点位置
	/**
	 * Wheel centre y, recomputed from targetY on each draw of the open wheel; rotate measures
	 * finger angles around it.
	 */
	private int pointY = 0; // Y点位置
	/**
	 * Requested wheel centre y, copied from the icon's y on release; onDraw clamps it into pointY.
	 */
	int targetY = 0; // 封面图片位置
	/**
	 * Top-left corner of the circle bitmap as last drawn; the touch code measures distances from
	 * this point to decide whether a press lands on the ring.
	 */
	private int circleX = 0;// 圆形图片 的x轴的时
	private int circleY = 0;// 圆形图片 的Y轴的时
	private int mRadius = 0; // 半径
	private int mItemRadius = 0; // 子项半径
	private int mAngleStep = 0;// 每增加的子项角度
	/**
	 * Finger angle from the last rotate call, in degrees from -180 to 180; 0 also means no
	 * previous sample, which is why a finished selection resets it.
	 */
	private int lastAngle = 0;// 上一次移动的角度
	private Matrix matrix = new Matrix();
	private boolean isRotate = false;// 是否开始转动
	private boolean isPressIcon = false; // 是否点中图标
	/**
	 * Icon position recorded at each release of the icon; the next release compares against it to
	 * tell a tap from a drag.
	 */
	private int lastX = 0;// 以前的X位置

	private int iconX = 0; // 按钮位置
	private int iconY;// 按钮位置
	private int lastY;// 以前的Y位置
	private Bitmap centerIcon = null;// 按钮图片
	/**
	 * Cached from centerIcon on each collapsed draw and 0 until then, so touches are not shifted
	 * before the first draw.
	 */
	private int iconWidth = 0;
	private int iconHeight = 0;
	private Bitmap circleBitmap = null; // 圆形图片
	private int circleHeight = 0;
	private int circleWidth = 0;
	private Bitmap backgroundBitmap = null;
	private int backgroundHeight = 0;
	private int backgroundWidth = 0;
	int screenHeight = 0; // 屏幕高度
	int screenWidth = 0; // 屏幕宽度
	AsyncImageApi imageLoader = null;
	/**
	 * When true, touches use screen coordinates (getRawX/getRawY) rather than view coordinates,
	 * and on screens under 1000px tall the dragged icon is pinned higher at the bottom.
	 */
	private boolean useRawTouch = false;

	/**
	 * Builds one item per ad in the static ads list, and sets itemCount to match here, on the main
	 * thread. With 5 or fewer items each sits 50 degrees apart, so they do not fill the circle;
	 * otherwise the circle is split evenly, e.g. 8 items give 45 degrees.
	 */
	final void createItems() {
		itemCount = ads.size();
		items = new TurnplateItem[itemCount];
		if (itemCount <= 5) {
			mAngleStep = 50;
		} else
			mAngleStep = 360 / itemCount;
		// Items start at 285 degrees and are not wrapped here: with 8 items the last sits at 285 +
		// 7*45 = 600, which cos and sin in layoutItems treat as 240.
		int angle = 285;
		for (int i = 0; i < itemCount; i++) {
			TurnplateItem it = new TurnplateItem();
			it.angle = angle;
			angle = angle + mAngleStep;
			it.icon = ((DevAdsVo) (ads.get(i))).getSoftIcon();
			it.index = i;
			it.adVo = (DevAdsVo) ads.get(i);
			items[i] = it;
		}

	}

	public void updateScreenSize() {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		screenWidth = dm.widthPixels; // 获取屏幕宽度
		screenHeight = dm.heightPixels; // 获取屏幕高度
	}

	public DevTurnplate(Context context, boolean useRawTouch) {
		super(context);
		this.context = context;
		// imageLoader must exist before loadBitmaps runs. updateScreenSize must also run first:
		// with width and height still 0, every size check would take the small-screen branch and
		// skip the scaling.
		handler = new TurnplateHandler(this, context);
		imageLoader = ImageApiFactory.getImageApi(this.context);
		this.useRawTouch = useRawTouch;
		strokePaint.setColor(Color.RED); // 画笔颜色
		strokePaint.setStrokeWidth(2.0F); // 画笔宽度
		textPaint.setAntiAlias(true); // 锯齿
		textPaint.setColor(Color.WHITE); // 颜色
		updateScreenSize();
		pointX = 0;
		// Icon, target and last-release y all start at mid-screen, so the first release is
		// compared against that position.
		targetY = screenHeight / 2;
		iconY = screenHeight / 2;
		lastY = screenHeight / 2;
		// Registration happens only if other code has already set ListenerHub.instance; otherwise
		// this view never receives roulette results.
		if (ListenerHub.instance != null)
			ListenerHub.instance.addRouletteListener(this);
		loadBitmaps();
		loadAds();
	}

	// 返回相对上一次角度的变化量
	private int rotate(float x, float y) {
		int delta = 0;
		float distance = (float) Math.sqrt((x - (float) pointX) * (x - (float) pointX)
				+ (y - (float) pointY) * (y - (float) pointY));
		// acos gives 0 to 180 degrees from the positive x axis, and flipping the sign above the
		// centre extends this to -180..180. A touch exactly on the centre gives 0/0, acos of NaN,
		// and the int cast turns that into 0.
		int angle = (int) (Math.acos((x - pointX) / distance) * 180D / Math.PI);
		if (y < pointY)
			angle = -angle;
		// The first sample after a reset returns 0. Crossing the left horizontal, e.g. from 179 to
		// -179, gives -358, which the trig in layoutItems treats the same as +2.
		if (lastAngle != 0)
			delta = angle - lastAngle;
		lastAngle = angle;
		return delta;
	}

	private void rotateItems(float x, float y) {
		int delta = rotate(x, y);
		for (int i = 0; i < itemCount; i++) {
			items[i].angle = items[i].angle + delta;
			// Wrapping adds or subtracts at most one full turn, so angles stay near 0..360 but are
			// not forced inside it.
			if (items[i].angle > 360)
				items[i].angle = items[i].angle - 360;
			else if (items[i].angle < 0)
				items[i].angle = items[i].angle + 360;
		}

	}

	void layoutItems(int x, int y) {
		for (int i = 0; i < itemCount; i++) {
			TurnplateItem item = items[i];
			// The start point lies on the circle of radius mItemRadius, shifted 10px up and left.
			// For example, centre (20, 400), mItemRadius 90 and angle 0 give (100, 390); the end
			// point is halfway from the centre to the start, here (60, 395).
			item.startX = (float) x
					+ (float) (mItemRadius * Math.cos(item.angle * Math.PI / 180D))
					- 10F;
			item.startY = (float) y
					+ (float) (mItemRadius * Math.sin(item.angle * Math.PI / 180D))
					- 10F;
			item.endX = (float) x + (item.startX - (float) x) / 2.0F;
			item.endY = (float) y + (item.startY - (float) y) / 2.0F;
			// Every relayout, including the one in each onDraw of the open wheel, drops the
			// highlight set by updateItemHighlight.
			item.selected = false;
		}
	}

	private void drawItem(Canvas canvas, TurnplateItem item, float x, float y) {
		// strokePaint also draws the text and is turned white just below, so only the very first
		// point drawn is red; later points are white.
		canvas.drawPoint(x, y, strokePaint);
		Bitmap icon = item.icon;
		int textOffset = 10;
		byte[] nameBytes = null;
		String appName = item.adVo.getSoftName();
		strokePaint.setTypeface(Typeface.SERIF);
		strokePaint.setColor(Color.WHITE);
		try {
			// GBK stores a Chinese character in 2 bytes and ASCII in 1, so names over 8 bytes
			// (five or more Chinese characters, or nine or more Latin ones) are cut to 3
			// characters plus two dots. nameBytes keeps the untrimmed length, which the portrait
			// offset choice uses.
			nameBytes = appName.getBytes("GBK");
			if (nameBytes.length > 8)
				appName = appName.substring(0, 3) + "..";
		} catch (Exception e) {
			LogUtil.error("DevTurnplate", e.getMessage());
		}
		// Short names get a larger horizontal text offset so they sit
		// roughly centred under the icon. Screens of 1000px or more on the long side get larger
		// text.
		if (screenHeight > screenWidth) {
			if (screenHeight < 1000) {
				strokePaint.setTextSize(15);

				if (nameBytes.length > 4) {
					textOffset = 10;
				} else {
					textOffset = 25;
				}
			} else {
				strokePaint.setTextSize(22);
				if (nameBytes.length > 4) {
					textOffset = 10;
				} else {
					textOffset = 30;
				}

			}
		} else {
			if (screenWidth < 1000) {
				strokePaint.setTextSize(15);

				if (appName.length() > 2) {
					textOffset = 10;
				} else {
					textOffset = 25;
				}
			} else {
				strokePaint.setTextSize(22);
				if (appName.length() > 2) {
					textOffset = 10;
				} else {
					textOffset = 30;
				}

			}
		}

		// An item without an icon gets only its point, with no name drawn.
		if (icon == null)
			return;
		// 如果移动到index上，则放大图片
		if (item.selected) {
			// A selected icon is scaled to 70x70 and centred on (x, y), while the caption stays
			// placed by the unscaled size: its baseline is y + h/2 + 20, e.g. y + 50 for a 60px
			// icon.
			float sx = 70F / (float) icon.getWidth();
			float sy = 70F / (float) icon.getHeight();
			matrix.setScale(sx, sy);
			float tempX = x - 35;
			float tempY = y - 35;
			matrix.postTranslate(tempX, tempY); // 平移
			canvas.drawBitmap(icon, matrix, null);
			canvas.drawText(appName, textOffset + (x - icon.getWidth() / 2), y
					- icon.getHeight() / 2 + icon.getHeight() + 20F,
					strokePaint);
		} else {
			canvas.drawBitmap(icon, x - icon.getWidth() / 2, y
					- icon.getHeight() / 2, null);
			canvas.drawText(appName, textOffset + (x - icon.getWidth() / 2), y
					- icon.getHeight() / 2 + icon.getHeight() + 20F,
					strokePaint);
		}

	}

	/**
	 * 点击选中的子项
	 * 
	 * @param event
	 */
	private void handleSelectedItem(MotionEvent event) {
		// Hit-testing uses the event's view coordinates, not the icon-shifted values that
		// dispatchTouchEvent works with.
		updateItemHighlight(event.getX(), event.getY());
		TurnplateItem itm;
		int i = 0;
		int k = items.length;
		do {
			if (i >= k)
				break;
			itm = items[i];
			// Only the first selected item is acted on; its ad is marked as type 2 before it goes
			// to AdClickHandler.
			if (itm.selected) {
				DevAdsVo d = itm.adVo;
				d.setAd_type(2);
				LogUtil.debug("DevTurnplate", "softName:" + d.getSoftName());
				LogUtil.debug("DevTurnplate", "softScore:" + d.getSoftScore());
				LogUtil.debug("DevTurnplate", "softPkg:" + d.getSoftPack());
				LogUtil.debug("DevTurnplate", "softRecomm:" + d.getSoftComm());
				new AdClickHandler(context, null).handleClick(d);
				break;
			}
			i++;
		} while (true);
	}

	private void loadBitmaps() {
		// Both bitmaps are reloaded if either is missing, and on screens whose long side is 1000px
		// or more both are scaled by 1.5.
		if (backgroundBitmap == null || circleBitmap == null) {
			backgroundBitmap = imageLoader.loadBitmap("ge_adroull.png");
			circleBitmap = imageLoader.loadBitmap("ge_circle.png");
			if (screenHeight > screenWidth) {
				if (screenHeight < 1000) {

				} else {
					backgroundBitmap = BitmapHelper.scale(
							backgroundBitmap, 1.5f, 1.5f);
					circleBitmap = BitmapHelper.scale(circleBitmap, 1.5f,
							1.5f);
				}
			} else {
				if (screenWidth < 1000) {

				} else {
					backgroundBitmap = BitmapHelper.scale(
							backgroundBitmap, 1.5f, 1.5f);
					circleBitmap = BitmapHelper.scale(circleBitmap, 1.5f,
							1.5f);
				}
			}

		}
		// The radii are derived once, from the possibly scaled background, and every screen branch
		// uses the same formula: a 300px-wide background gives mRadius 150 and mItemRadius 300/3 -
		// 10 = 90.
		if (null != backgroundBitmap && 0 == mRadius) {
			int width = backgroundBitmap.getWidth();

			mRadius = width / 2;
			if (screenHeight > screenWidth) {
				if (screenHeight < 1000) {
					mItemRadius = width / 3 - 10;
				} else if (screenHeight < 1300) {

					mItemRadius = width / 3 - 10;
				} else {
					mItemRadius = width / 3 - 10;
				}
			} else {
				if (screenWidth < 1000) {

					mItemRadius = width / 3 - 10;
				} else if (screenWidth < 1300) {
					mItemRadius = width / 3 - 10;
				} else {

					mItemRadius = width / 3 - 10;

				}
			}
			LogUtil.debug("DevTurnplate", "背景圆形图片宽度（直径）:" + width + "   半径："
					+ mRadius);
		}
		if (centerIcon == null) {
			// The launcher icon is scaled by 1.2 when the long side is under 1000px and by 1.8
			// otherwise.
			centerIcon = imageLoader.loadBitmap("ge_show_roullte.png");
			if (screenHeight > screenWidth) {
				if (screenHeight < 1000) {
					centerIcon = BitmapHelper.scale(centerIcon, 1.2f, 1.2f);
				} else {
					centerIcon = BitmapHelper.scale(centerIcon, 1.8f, 1.8f);
				}
			} else {
				if (screenWidth < 1000) {
					centerIcon = BitmapHelper.scale(centerIcon, 1.2f, 1.2f);
				} else {
					centerIcon = BitmapHelper.scale(centerIcon, 1.8f, 1.8f);
				}

			}

		}
	}

	// 更新索引
	private void updateItemHighlight(float x, float y) {
		// Scans in order, clearing each item it misses, and marks the first one whose start point
		// is within 31px of (x, y). Items after the hit keep their old flag; if nothing is hit,
		// all are cleared.
		int i = 0;
		int j = items.length;
		TurnplateItem t;
		float distance;
		do {
			if (i >= j) {
				return;
			}
			t = items[i];
			float dx = x - t.startX;
			float dy = y - t.startY;
			distance = (float) Math.sqrt(dx * dx + dy * dy);
			if (distance < 31F)
				break;
			t.selected = false;
			i++;
		} while (true);
		t.selected = true;
	}

	public void loadAds() {

		LogUtil.debug("DevTurnplate", "开始加载轮盘广告");
		new Thread(new LoadTurnplateTask(this)).start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x, y;

		// Shifting back by the icon size lines the touch up with iconX and iconY; both sizes stay
		// 0 until onDraw has drawn the collapsed icon.
		if (useRawTouch) {
			x = (int) (ev.getRawX()) - iconWidth;
			y = (int) (ev.getRawY()) - iconHeight;
		} else {
			x = (int) (ev.getX()) - iconWidth;
			y = (int) (ev.getY()) - iconHeight;

		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.debug("DevTurnplate", "action_down");
			if (isRotate && centerIcon != null) {
				LogUtil.debug("DevTurnplate", "dx:" + x);
				LogUtil.debug("DevTurnplate", "dy:" + y);
				LogUtil.debug("DevTurnplate", "mPointX:" + pointX);
				LogUtil.debug("DevTurnplate", "mPointY:" + pointY);
				LogUtil.debug("DevTurnplate", "mRadius:" + mRadius);

				// Distance is taken from the circle bitmap's top-left corner, less 10px. A press
				// within 45 of it or beyond mRadius turns isRotate off.
				float distance = (float) Math.sqrt(((x - circleX)
						* (x - circleX) + (y - circleY) * (y - circleY))) - 10;
				LogUtil.debug("DevTurnplate", "closeRadius:" + 45);

				LogUtil.debug("DevTurnplate", "distance:" + distance);
				if (distance < 45 || distance > mRadius) {
					isRotate = false;
				} else {
					isRotate = true;
				}
			} else {
				// A press counts on the icon only when it lies within half the icon's width and
				// half its height of (iconX, iconY).
				float distance = (float) Math.sqrt(((x - iconX) * (x - iconX) + (y - iconY)
						* (y - iconY)));
				isPressIcon = false;
				if (null != centerIcon && distance < iconWidth * 0.5
						&& distance < iconHeight * 0.5) {
					isPressIcon = true;
				}
			}
			// 继续执行移动逻辑
		case MotionEvent.ACTION_MOVE:
			// if not rotate then icon move
			LogUtil.debug("DevTurnplate", "action_move");
			// rotate gets the event's own coordinates, without the icon-size shift applied to x
			// and y.
			if (isRotate && centerIcon != null) {
				rotateItems(ev.getX(), ev.getY());
				layoutItems(pointX, targetY);
				invalidate();
			} else if (null != centerIcon && isPressIcon) {

				// x is clamped to 0..screenWidth - iconWidth; e.g. on a 720px screen with a 60px
				// icon, x 700 becomes 660.
				if (x + iconWidth >= screenWidth) {
					iconX = screenWidth - iconWidth;
				} else if (x < 0) {
					iconX = 0;
				}else
				{
					iconX = x;

				}
				int height = screenHeight - iconHeight;
				LogUtil.debug("DevTurnplate", "dy:" + y);
				LogUtil.debug("DevTurnplate", "bottom:" + height);
				// 向上
				if (y <= 0) {
					iconY = 0;
				}

				// 向下移动
				else if (y + iconHeight >= height) {
					// Near the bottom the icon is pinned above the edge. With screenHeight 800 and
					// iconHeight 60 this triggers at y 680 or more and pins it at 680 with raw
					// touches (800 - 120), or at 695 otherwise (800 - 60 - 45).
					if (screenHeight < 1000) {
						if (useRawTouch) {
							iconY = screenHeight - iconHeight*2;
						} else {
							iconY = screenHeight - iconHeight - 45;
						}
					}
					else
					{
						iconY = screenHeight - iconHeight - 45;

					}
				} else {
					iconY = y;
				}
				invalidate();
			} else {
				// With neither the wheel nor the icon engaged, returning false leaves the event
				// unconsumed.
				invalidate();
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.debug("DevTurnplate", "action_up");

			if (isPressIcon && null != centerIcon) { // 按钮
				// A release is a tap when it is within realW of the icon on both axes and the icon
				// has moved less than one icon size since the last release. realW grows to 1.5
				// icon widths when screenHeight exceeds 1000, e.g. 60 becomes 90.
				int valX = Math.abs(x - iconX);
				int valY = Math.abs(y - iconY);
				int realW = iconWidth;
				if (screenHeight > 1000) {
					realW = (int) (iconWidth + iconWidth * 0.5);
				}
				if (valX < realW && valY < realW && Math.abs(iconX - lastX) <= iconWidth
						&& Math.abs(iconY - lastY) < iconHeight) {
					// 那么图标移到最左边
					pointX = 20;
					targetY = iconY;
					isRotate = true;
					isPressIcon = false;
					// createItems must run before layoutItems, which reads items and itemCount.
					createItems();
					layoutItems(pointX, targetY);
				} else {
					// 那么图标移回原地
					iconX = 0;
					targetY = iconY;
					pointX = 0;
					LogUtil.debug("DevTurnplate", "x:" + iconX + "      y:" + iconY);
				}

				lastX = iconX;
				lastY = iconY;
			} else if (isRotate && null != centerIcon) {
				// Unlike the press test, this distance has no 10px reduction.
				float distance = (float) Math
						.sqrt((x - circleX) * (x - circleX) + (y - circleY)
								* (y - circleY));
				if (distance < 45 || distance > mRadius) {
					isRotate = false;
				} else {
					handleSelectedItem(ev);
					// Resetting lastAngle makes the next drag start without a jump from the old
					// finger angle.
					lastAngle = 0;
				}
			}

			invalidate();
			break;
		}
		// Every event that reaches this point is reported as consumed.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until at least one ad is loaded.
		if (null == ads || ads.size() <= 0) {
			return;
		}
		int index = 0;
		if (isRotate) {

			if (null != circleBitmap && null != backgroundBitmap) {
				backgroundHeight = backgroundBitmap.getHeight();
				backgroundWidth = backgroundBitmap.getWidth();
				circleHeight = circleBitmap.getHeight();
				circleWidth = circleBitmap.getWidth();

			}
			// While the wheel is open, the icon is pinned to the left edge.
			iconX = 0; // 左上角对齐
			 pointY = targetY;
			// targetY is clamped so the wheel stays on screen, and each orientation branch gives
			// the same value. With screenHeight 800, mRadius 150 and iconHeight 60, targetY 700
			// (above 590) puts the centre at 650, targetY 100 (below 150) puts it at 150, and
			// anything in between draws the wheel one icon height below targetY.
			if (targetY > screenHeight - mRadius - iconHeight) {
				if (screenHeight > screenWidth) {
					if (screenHeight < 1000) {
						pointY = screenHeight - mRadius;

					} else {
						pointY = screenHeight - mRadius;

					}
				} else {
					if (screenWidth < 1000) {
						pointY = screenHeight - mRadius;

					} else {
						pointY = screenHeight - mRadius;

					}
				}

				circleY = pointY - circleHeight / 2;
				circleX = pointX - circleWidth / 2;
				canvas.drawBitmap(backgroundBitmap, pointX - backgroundWidth
						/ 2, pointY - backgroundHeight / 2, null);
				canvas.drawBitmap(circleBitmap, circleX, circleY, null);
				layoutItems(pointX, pointY);
			} else if (targetY < mRadius) {
				if (screenHeight > screenWidth) {
					if (screenHeight < 1000) {
						pointY = mRadius;

					} else {
						pointY = mRadius;

					}
				} else {
					if (screenWidth < 1000) {
						pointY = mRadius;

					} else {
						pointY = mRadius;

					}
				}
				circleY = pointY - circleHeight / 2;
				circleX = pointX - circleWidth / 2;
				canvas.drawBitmap(backgroundBitmap, pointX - backgroundWidth
						/ 2, pointY - backgroundHeight / 2, null);
				canvas.drawBitmap(circleBitmap, circleX, circleY, null);
				layoutItems(pointX, pointY);
			} else {
				// Here pointY stays at targetY, but the drawing, circleX/circleY and the item
				// layout are all shifted down by the icon height.
				circleX = pointX - circleWidth / 2;
				circleY = pointY - circleHeight / 2 + centerIcon.getHeight();
				canvas.drawBitmap(backgroundBitmap, pointX - backgroundWidth
						/ 2, pointY - backgroundHeight / 2
						+ centerIcon.getHeight(), null);
				canvas.drawBitmap(circleBitmap, circleX, circleY, null);
				layoutItems(pointX, pointY + centerIcon.getHeight());
			}

			for (index = 0; index < itemCount; index++) {
				LogUtil.debug("DevTurnplate", "appName:"
						+ items[index].adVo.getSoftName());

				// Items are drawn at the start points that layoutItems has just computed.
				drawItem(canvas, items[index], items[index].startX, items[index].startY);
			}
		} else {
			if (centerIcon != null) {
				// These cached sizes also feed the coordinate shift in dispatchTouchEvent.
				iconWidth = centerIcon.getWidth();
				iconHeight = centerIcon.getHeight();
				LogUtil.debug("DevTurnplate", "iconWidth:" + iconWidth
						+ "    iconHeight:" + iconHeight);
				// 图标
				if (iconX == 0) { // 确定x轴以变动
					// The icon is drawn half its height below iconY, and also half its width right
					// of iconX unless it sits at the left edge.
					canvas.drawBitmap(centerIcon, iconX, iconY + iconHeight / 2,
							null);
				} else {
					canvas.drawBitmap(centerIcon, iconX + iconWidth / 2, iconY
							+ iconHeight / 2, null);
				}
			}
		}
	}

	@Override
	public void onRouletteListener(String result) {
		LogUtil.debug("DevTurnplate", "重新显示轮盘广告");
		// Rebuilding, new item count included, is posted through the handler as message 100, so it
		// can be called from the loader thread and a frame drawn before it still matches the items.
		if (ads.size() > 0) {
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Consumes every event passed to it; it only writes a log line.
		LogUtil.debug("DevTurnplate", "a");
		return true;
	}
}
