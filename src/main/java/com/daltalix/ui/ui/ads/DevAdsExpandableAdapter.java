/*
 * Feeds an ExpandableListView from two parallel lists: groupTitles holds one String per group, and
 * childList holds, at the same index, a List of DevAdsVo ads. Group rows are built by GroupHolder
 * and child rows by AppChildHolder, or by NoticeHolder for a placeholder ad whose soft ID is -1.
 * Each holder reads this adapter's context, imageLoader and sizeHelper while it builds. Clicks on
 * an app row's content go through AdClickListener back to onAdClicked.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class DevAdsExpandableAdapter extends BaseExpandableListAdapter
{
	public int scrollState = 0;
	Context context = null;
	AsyncImageApi imageLoader = null;
	private DataBaseApi dataBaseApi = null;
	ScreenUtil sizeHelper = null;
	/**
	 * Group i's title is groupTitles[i] and its ads are childList[i]; childList needs an entry for
	 * every index below groupTitles.size(), or getChildrenCount and getChildView throw.
	 */
	private List groupTitles = null;
	private List childList = null;

	public DevAdsExpandableAdapter(Context context, List groupTitles, List childList)
	{

		this.context = context;
		this.imageLoader = ImageApiFactory.getImageApi(this.context);
		this.groupTitles = groupTitles;
		this.childList = childList;

		sizeHelper = ScreenUtil.getInstance();
		this.dataBaseApi = DataBaseProvider.getInstance(context);
	}

	/**
	 * Called by AdClickListener after the ad's type has been set to 1; hands the ad to
	 * AdClickHandler as the other ad lists do.
	 */
	void onAdClicked(DevAdsVo app)
	{
		new AdClickHandler(context, null).handleClick(app);
	}

	/**
	 * Queues an IconLoadTask on the shared ThreadPoolManager pool; the task fetches the icon from
	 * the ad's icon URL and stores the bitmap on the ad itself.
	 */
	private void loadIconAsync(DevAdsVo ad, AppChildHolder holder, String tag)
	{
		ImageLoaderProvider imageLoader = ImageLoaderProvider.getInstance(DevAdsExpandableAdapter.this.context);
		IconLoadTask task = new IconLoadTask(DevAdsExpandableAdapter.this, imageLoader, ad);
		ThreadPoolManager.getInstance().execute(task);
	}

	private void loadImage(String appName, String url, AppChildHolder holder, String tag)
	{
		ImageLoaderProvider imageLoader = ImageLoaderProvider.getInstance(context);
		Drawable defaultIcon = imageLoader.getDrawable("list_defaultlogo");
		imageLoader.displayImage(url, holder.iconView, defaultIcon);
	}

	public DevAdsVo getAd(int groupPosition, int childPosition)
	{
		List currList = (List) childList.get(groupPosition);
		return (DevAdsVo) currList.get(childPosition);
	}

	public String getGroupTitle(int groupPosition)
	{
		return (String) groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return getAd(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are only positions within a group, so they do not stay with an ad when the
		// data changes; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		List currList = (List) childList.get(groupPosition);
		DevAdsVo ad = (DevAdsVo) currList.get(childPosition);
		AppChildHolder holder = null;
		// An ad with ID -1 is shown as a notice row
		if (ad.getSoftID() == -1) {
			// A new notice holder is built on every bind, even when a recycled view is passed in.
			NoticeHolder noticeHolder = new NoticeHolder(this, context);
			convertView = noticeHolder.rootView;
			convertView.setTag(noticeHolder);
			// The notice's text is its name (EmptyGroupFiller sets only that).
			noticeHolder.descriptionView.setText(ad.getSoftName());
		} else {
			// A new AppChildHolder is built when there is no view to reuse, or when the recycled
			// view holds a notice, because a notice view lacks the app row's widgets.
			if (convertView == null) {
				holder = new AppChildHolder(this, context);
				convertView = holder.rootView;
				convertView.setTag(holder);
			} else {
				if (convertView.getTag() instanceof NoticeHolder) {
					holder = new AppChildHolder(this, context);
					convertView = holder.rootView;
					convertView.setTag(holder);
				} else {
					holder = (AppChildHolder) convertView.getTag();
				}
			}
			// The tag string is groupPosition_childPosition; for example, 2_0 for the first ad in
			// the third group.
			loadImage(String.valueOf(ad.getSoftID()), ad.getSoftIconUrl(), holder, groupPosition + "_" + childPosition);
			// The background load is queued only while the ad has no bitmap; IconLoadTask stores
			// one on the ad, so later binds of the same ad skip this step.
			if (ad.getSoftIcon() == null) {
				loadIconAsync(ad, holder, groupPosition + "_" + childPosition);
			}

			holder.nameView.setText(ad.getSoftName());
			holder.typeView.setVisibility(View.GONE);

			// Points are the ad's score string parsed as an int, times the score parameter,
			// truncated toward zero: a score of "10" with a parameter of 1.5 gives 15, shown with
			// the unit after it. A non-numeric score throws NumberFormatException.
			int score = (int) (DevScoreUtil.getInstance(context).getScoreParam(context) * Integer.valueOf(ad
					.getSoftScore()));
			String unit = DevScoreUtil.getInstance(context).getButtonUnit(context);

			// Installed ads with sign type 0 and sign mark 3 get the installed label; the others
			// show the points they give. Every row sets its comment, so a recycled holder keeps none.
			if (ad.getInstalled() == 1 && ad.getSignType() == 0 && ad.getSignmark() == 3) {
				holder.downloadButton.setText("已安装");
				holder.commentView.setText(ad.getSoftComm());
				holder.commentView.setMaxEms(14);
				holder.commentView.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				holder.downloadButton.setText(score + unit);
				holder.commentView.setText(ad.getSoftComm());
				holder.commentView.setMaxEms(14);
				holder.commentView.setEllipsize(TextUtils.TruncateAt.END);
			}

			// Both views are made non-focusable; the row's click handling is attached to
			// contentLayout, and isChildSelectable returns false for every child.
			holder.downloadButton.setFocusable(false);
			holder.contentLayout.setFocusable(false);
			// A new listener is attached on each bind, so a recycled row always reports the ad it
			// currently shows.
			holder.contentLayout.setOnClickListener(new AdClickListener(this, ad));

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{

		List currList = (List) childList.get(groupPosition);

		return currList.size();

	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return getGroupTitle(groupPosition);
	}

	@Override
	public int getGroupCount()
	{

		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder(this, this.context);
			convertView = holder.rootView;
			convertView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow bitmap is set on every bind, ge_group_down.png when expanded and
		// ge_group_up.png when collapsed, so a recycled header matches its group's current state.
		if (isExpanded) {
			holder.arrowView.setImageBitmap(imageLoader.loadBitmap("ge_group_down.png"));
		} else {
			holder.arrowView.setImageBitmap(imageLoader.loadBitmap("ge_group_up.png"));
		}
		holder.titleView.setText(getGroupTitle(groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Resets scrollState before the list rebinds.
		scrollState = 0;
		super.notifyDataSetChanged();
	}
}
