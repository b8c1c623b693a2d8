/*
 * Feeds a flat ListView of DevAdsVo ads. Each row is inflated from the mobile7_ge_app_item layout
 * through ResourceHelper, and its widgets are cached in a ScrollWallItemHolder stored as the
 * view's tag. Each bind fills the text fields, computes the points label, picks the button text
 * and style from the ad's sign type and sign mark, and loads the icon. Both the row and its button
 * lead to openDetail, which starts ScoreDetailActivity with the ad in its extras.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.ui.ScoreDetailActivity;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class ScrollWallAdapter extends BaseAdapter
{
	private ResourceHelper resourceHelper = null;
	private Resources resources = null;
	private Context context = null;
	/**
	 * Raw list; getView casts each element to DevAdsVo, so an element of any other type throws
	 * ClassCastException.
	 */
	private List ads = null;
	/**
	 * Set from ImageLoaderProvider.getInstance, which is what lets getView cast it back to reach
	 * getDrawable.
	 */
	private AsyncImageApi imageLoader = null;
	private DevScoreUtil scoreHelper = null;

	public ScrollWallAdapter(Context context, List ads)
	{
		this.context = context;
		this.ads = ads;

		resourceHelper = ResourceHelper.getInstance(context);
		resources = resourceHelper.getResources();

		imageLoader = ImageLoaderProvider.getInstance(ScrollWallAdapter.this.context);
		scoreHelper = DevScoreUtil.getInstance(ScrollWallAdapter.this.context);
	}

	/**
	 * Packs the ad into a Bundle under the key ad and starts ScoreDetailActivity from this
	 * adapter's context; passing the ad to putSerializable requires DevAdsVo to be Serializable.
	 */
	final void openDetail(DevAdsVo ad)
	{
		LogUtil.log("ScollWallAdapter", "进入详情页id:" + ad.getSoftID());
		Bundle bundle = new Bundle();
		bundle.putSerializable("ad", ad);

		Intent intent = new Intent(context, ScoreDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public int getCount()
	{
		int count = ads.size();
		LogUtil.log("ScollWallAdapter", "count:" + count);
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return ads.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LogUtil.log("ScollWallAdapter", "getViewPosition:" + position);
		final DevAdsVo ad = (DevAdsVo) ads.get(position);

		ScrollWallItemHolder holder = null;

		// Widgets are looked up by resource name only when a row is first inflated; recycled rows
		// reuse the holder from their tag, so the styling here runs once per view.
		if (null == convertView) {
			holder = new ScrollWallItemHolder();

			convertView = resourceHelper.getLayout(context, "mobile7_ge_app_item");

			holder.rootView = (RelativeLayout) resourceHelper.findView(convertView, "ra_ge_layout");
			holder.rootView.setBackgroundDrawable(resourceHelper.getDrawable("ge_item_select_style"));

			holder.downloadButton = (Button) resourceHelper.findView(convertView, "btn_ge_down");
			TextStyles.getInstance().styleButtonSmall(context, holder.downloadButton);

			holder.iconView = (ImageView) resourceHelper.findView(convertView, "iv_ge_logo");
			holder.iconView.setImageDrawable(resourceHelper.getDrawable("ge_icon"));
			holder.iconView.setContentDescription(resourceHelper.getString("app_name"));

			holder.scoreView = (TextView) resourceHelper.findView(convertView, "tv_ge_score");

			holder.downCountView = (TextView) resourceHelper.findView(convertView, "tv_ge_down_count");
			TextStyles.getInstance().styleTextHint(context, holder.downCountView);

			holder.sizeView = (TextView) resourceHelper.findView(convertView, "tv_ge_app_size");
			TextStyles.getInstance().styleTextHint(context, holder.sizeView);

			holder.typeView = (TextView) resourceHelper.findView(convertView, "tv_ge_type");
			TextStyles.getInstance().styleTextHint(context, holder.typeView);

			holder.titleView = (TextView) resourceHelper.findView(convertView, "tv_ge_title");
			TextStyles.getInstance().styleTextTitle(context, holder.titleView);

			holder.introView = (TextView) resourceHelper.findView(convertView, "tv_ge_introduce");
			TextStyles.getInstance().styleTextHint(context, holder.introView);

			convertView.setTag(holder);
		} else {
			holder = (ScrollWallItemHolder) convertView.getTag();
		}

		// The first row gets a 5dp top margin; other rows get the layout's 3dp back, as a recycled
		// view first shown at position 0 carries the 5dp.
		if (position == 0) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtil.dipToPx(context, 5.0F);
			layoutParams.leftMargin = ScreenUtil.dipToPx(context, 3.0F);
			layoutParams.rightMargin = ScreenUtil.dipToPx(context, 3.0F);
			holder.rootView.setLayoutParams(layoutParams);
			holder.rootView.invalidate();
		} else {
			// The existing params are edited rather than replaced, so the row keeps its other
			// margins and only the top margin changes.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rootView.getLayoutParams();
			layoutParams.topMargin = ScreenUtil.dipToPx(context, 3.0F);
			holder.rootView.setLayoutParams(layoutParams);
		}
		
		holder.titleView.setText(ad.getSoftName());
		holder.sizeView.setText(ad.getSoftSize() + "M");
		holder.introView.setText(ad.getSoftComm());
		holder.typeView.setText(ad.getSoftProperty());
		holder.downCountView.setText(ad.getSoftDownCount() + "人下载");
		holder.downloadButton.setText(ad.getSoftBtnActi());
		// This is the same points rule as in the expandable adapter: a score of "20" with a
		// parameter of 0.5 gives 10, truncated toward zero, shown after the fixed prefix and
		// before the unit.
		int score = (int) (Integer.valueOf(ad.getSoftScore()) * scoreHelper.getScoreParam(context));
		holder.scoreView.setText("送" + score + scoreHelper.getButtonUnit(context));

		TextStyles.getInstance().styleTextCaption(context, holder.scoreView);

		// Sign type 0 with sign mark 3 replaces the button text with a fixed label, uses the
		// yellow style and hides the points. Every other ad keeps its own button text, the green
		// style and visible points. Both branches set the background and visibility, so a recycled
		// row never keeps the other state.
		if (ad.getSignType() == 0 && ad.getSignmark() == 3) {
			holder.downloadButton.setText("打开");
			holder.downloadButton.setBackgroundDrawable(resourceHelper.getDrawable("ge_yellow_button_style"));
			holder.scoreView.setVisibility(View.INVISIBLE);
		} else {
			holder.downloadButton.setBackgroundDrawable(resourceHelper.getDrawable("ge_green_button_style"));
			holder.scoreView.setVisibility(View.VISIBLE);
		}

		LogUtil.log("ScollWallAdapter", "id:" + ad.getSoftID());
		// New listeners on every bind point a recycled row at the ad it now shows.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(this, ad));
		holder.rootView.setOnClickListener(new DetailClickListener(this, ad));

		LogUtil.log("ScollWallAdapter", "icon:" + ad.getSoftIconUrl());
		// The icon is loaded on every bind, with the provider's list_defaultlogo drawable passed
		// as the default.
		imageLoader.displayImage(ad.getSoftIconUrl(), holder.iconView, ((ImageLoaderProvider) imageLoader)
				.getDrawable("list_defaultlogo"));

		return convertView;
	}
}
