/*
 * Backs a flat list of sign steps, one row per DevDeepSignVo. Each row shows the step's message
 * followed by its scaled score and the score unit, with a color and icon set by sign status. The
 * content layout is resized by position so the first and last rows get extra margins. Views are
 * inflated once, and their lookups are cached in a SignViewHolder kept in the view tag.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.vo.DevDeepSignVo;

import java.util.List;

public class SignAdapter extends BaseAdapter {
	
	private Context context = null;
	/**
	 * Cast element by element to DevDeepSignVo; positions index it directly.
	 */
	private List signList = null;
	private DevScoreUtil scoreHelper = null;
	private ResourceHelper resources = null;

	public SignAdapter(Context context, List signList){
		this.context = context;
		this.signList = signList;
		this.scoreHelper = DevScoreUtil.getInstance(context);
		this.resources = ResourceHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		int len = signList.size();
		// Logs on every call, including the two calls getView makes for each row.
		LogUtil.debug("SignAdapter", "getCount:"+len);
		return len;
	}

	@Override
	public Object getItem(int position) {
		return signList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevDeepSignVo signVo = (DevDeepSignVo)signList.get(position);
		SignViewHolder holder = null;
		// Inflate and look up views only for a new row; recycled rows reuse the holder from the
		// tag.
		if(convertView == null){
			holder = new SignViewHolder();
			
			convertView = resources.getLayout(context, "mobile7_ge_sign_item");
			holder.contentLayout = (RelativeLayout)resources.findView(convertView, "ra_sign_content");
			holder.logoView = (ImageView)resources.findView(convertView, "iv_sign_logo");
			holder.logoView.setContentDescription(resources.getString("app_name"));
			holder.msgView = (TextView)resources.findView(convertView, "tv_sign_msg");
			TextStyles.getInstance().styleTextSmall(context, holder.msgView);
			convertView.setTag(holder);
		}else{
			holder = (SignViewHolder)convertView.getTag();
		}
		// A single row maps to 1, past its only index, so that row keeps the first row's params;
		// otherwise the last row gets the bottom margin.
		int bottomItem = getCount() == 1 ? 1 : getCount() - 1;
		if(position== 0){
			// First row gets a fixed 20dp height with a 5dp top margin; middle rows get the
			// layout's 30dp back, as a recycled view may carry these.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dipToPx(context, 20.0F));
			layoutParams.topMargin = ScreenUtil.dipToPx(context, 5.0F);
			holder.contentLayout.setLayoutParams(layoutParams);
			holder.contentLayout.invalidate();
		}else if(position == bottomItem){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = ScreenUtil.dipToPx(context, 5.0F);
			holder.contentLayout.setLayoutParams(layoutParams);
			holder.contentLayout.invalidate();
		}else{
			holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dipToPx(context, 30.0F)));
		}
		
		String signMsg = signVo.getSignMsg();	//您连续签到3次，获得
		// Same scaling as the deep sign rows: sign egg times the score parameter, truncated, so 4
		// times 2.5 gives 10.
		int softScore = (int)(signVo.getSignEgg() * scoreHelper.getScoreParam(context));
		// Message, score and unit are joined with no separator, so any spacing has to come from
		// the message itself.
		String textValue = signMsg + softScore + scoreHelper.getButtonUnit(context);
		holder.msgView.setText(textValue);
		
		// Only statuses 0 and 1 set the color and icon; any other status leaves whatever the view
		// already had.
		switch (signVo.getSignStatus()) {
		case 0:	//未签到
			holder.msgView.setTextColor(resources.getColor("ge_little_gray"));
			holder.logoView.setImageDrawable(resources.getDrawable("ge_iv_wait"));
			break;
		case 1:	//进行中
			holder.msgView.setTextColor(resources.getColor("ge_little_green"));
			holder.logoView.setImageDrawable(resources.getDrawable("ge_iv_going"));
			break;
		}
		return convertView;
	}
}
