/*
 * Feeds an expandable list where each group is an ad (DevAdsVo) and its children are that ad's
 * deep sign steps (DevDeepSignVo). Child rows show when a score can be earned and how much, plus
 * an action button. Binding a child creates a DownloadProgressListener for that row, records it in
 * the static pendingListeners map and registers it with MyDownloadManager. A button click reaches
 * handleSignClick through SignClickListener. If the app is installed, it launches the app, and
 * when the step can be signed it first starts InstallRunnable on a new thread; otherwise it starts
 * a download whose progress comes back through that listener. flushPendingListeners unregisters
 * the recorded listeners from MyDownloadManager.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.ui.view.RoundProgressBar;
import com.daltalix.ui.util.DevInstallGetter;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.MyDownloadManager;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.DevDeepSignVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepSignAdapter extends BaseExpandableListAdapter {

	Context context = null;
	/**
	 * Group data; each element is cast to DevAdsVo, and group positions index it directly.
	 */
	private List adsList = null;
	private AsyncImageApi imageApi = null;
	/**
	 * Score unit label appended to every child's intro text; it is read once, at construction.
	 */
	private String scoreUnit = null;
	DataBaseApi dataBase = null;
	/**
	 * Handler that DownloadProgressListener posts view updates to; like the helpers, it is set
	 * only when context is non-null.
	 */
	Handler handler = null;
	private DevScoreUtil scoreHelper = null;
	private ResourceHelper resources = null;
	/**
	 * Static, so every adapter instance shares it: maps a soft ID string to the first
	 * DownloadProgressListener registered for that ID, until flushPendingListeners clears it.
	 */
	public static Map pendingListeners = new HashMap();  //用于记录正在等待的监听器..
    
	public DeepSignAdapter(Context context, List devAdsVoList, Handler handler){
		this.context = context;
		this.adsList = devAdsVoList;
		if(null != this.context){
			this.resources = ResourceHelper.getInstance(context);
			this.imageApi = ImageLoaderProvider.getInstance(context);
			this.scoreUnit = DevScoreUtil.getInstance(context).getButtonUnit(context);
			this.dataBase = DataBaseProvider.getInstance(context);
			this.handler = handler;
			this.scoreHelper = DevScoreUtil.getInstance(context);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children come from the group ad's deep sign list, so childPosition must be within that
		// list.
		DevAdsVo adsVo = (DevAdsVo)adsList.get(groupPosition);
		return adsVo.getDeepSignList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final DevAdsVo adsVo = (DevAdsVo)adsList.get(groupPosition);
		final DevDeepSignVo signVo = adsVo.getDeepSignList().get(childPosition);
		DeepSignChildHolder holder = null;
		// Inflate and style a row only when there is no recycled view; otherwise reuse the holder
		// kept in its tag.
		if(null == convertView){
			holder = new DeepSignChildHolder();
			convertView = resources.getLayout(context, "mobile7_ge_deep_sign_item");

			holder.contentLayout = (LinearLayout)resources.findView(convertView, "la_deep_sign_content");
			holder.contentLayout.setBackgroundDrawable(resources.getDrawable("ge_item_select_style"));
			holder.logoView = (ImageView)resources.findView(convertView, "iv_deep_sign_logo");
			holder.iconView = (ImageView)resources.findView(convertView, "iv_deep_sign_logo");
			holder.iconView.setImageDrawable(resources.getDrawable("ge_icon"));
			holder.introView = (TextView)resources.findView(convertView, "tv_deep_sign_introduce");
			TextStyles.getInstance().styleTextBody(context, holder.introView);
			holder.nameView = (TextView)resources.findView(convertView, "tv_deep_sign_name");
			TextStyles.getInstance().styleTextTitle(context, holder.nameView);
			holder.downButton = (Button)resources.findView(convertView, "btn_deep_sign_down");
			holder.downButton.setBackgroundDrawable(resources.getDrawable("ge_green_button_style"));
			TextStyles.getInstance().styleButtonSmall(context, holder.downButton);
			holder.progressBar = (RoundProgressBar)resources.findView(convertView, "progress_deep_down_precent");
			holder.speedView = (TextView)resources.findView(convertView, "tv_deep_down_speed");
			TextStyles.getInstance().styleTextHint(context, holder.speedView);
			convertView.setTag(holder);
		} else {
			holder = (DeepSignChildHolder)convertView.getTag();
		}
		
		String softIconUrl = ((DevAdsVo)adsList.get(groupPosition)).getSoftIconUrl();
		String softName = adsVo.getSoftName();
		String softBtnActi = adsVo.getSoftBtnActi();
		
		// For an installed app the button label becomes "运行" (run) instead of the ad's own action
		// text.
		boolean isInstall = DevInstallGetter.isInstall(context, adsVo);
		if(isInstall){
			softBtnActi = "运行";
		}
		
		//简介：
		String introduce = "";
		// Intro prefix: sign day "0" gives "今天" (today), any other value such as "3" gives "3天后"
		// (in 3 days), and null leaves the prefix empty.
		String signDay = signVo.getSignDay();
		if(signDay != null && signDay.equals("0")){
			introduce = "今天";
		} else if(signDay != null && !signDay.equals("0")){
			introduce = signDay + "天后";
		}
		// The shown score is the sign egg scaled by the score parameter and truncated to an int;
		// for example 10 times 1.5 gives 15.
		int softScore = (int)(signVo.getSignEgg() * scoreHelper.getScoreParam(context));
		// The prefix and score are wrapped in font color tags, so the text must go through
		// Html.fromHtml rather than plain setText.
		introduce = "<font color=\"#ffc600\">"+introduce+"</font>"+signVo.getGetScoreType()+"获得<font color=\"#ffc600\">"+softScore+"</font>个"+scoreUnit;
		holder.introView.setText(Html.fromHtml(introduce));
		
		holder.nameView.setText(softName);
		holder.downButton.setText(softBtnActi);
		
		imageApi.displayImage(softIconUrl, holder.logoView, ((ImageLoaderProvider)imageApi).getDrawable("list_defaultlogo"));
		
		// Each bind makes a new listener tied to this row's button, progress bar and speed text
		// and adds it to MyDownloadManager for this ad, while the map keeps only the first one per
		// soft ID.
		DownloadProgressListener progressListener = new DownloadProgressListener(this, context, adsVo, holder.downButton, holder.progressBar, holder.speedView);
        /*注册listener到“等待列表”中*/
        registerListener(String.valueOf(adsVo.getSoftID()), progressListener);
		MyDownloadManager.getInstance().addListener(progressListener, adsVo);
		
		// The click listener captures this bind's ad, sign step and progress listener, so a
		// recycled row acts on the item it currently shows.
		holder.downButton.setOnClickListener(new SignClickListener(this, adsVo, signVo, progressListener));
		return convertView;
	}
	
	/**
	 * 签到按钮的点击事件
	 */
	final void handleSignClick(DevAdsVo adsVo, DevDeepSignVo signVo, DownloadProgressListener progressListener) {
		AdsManager.loadState = 1;
		// Copies the chosen step's sign fields onto the ad, so the install record, database update
		// and download all see this step.
		adsVo.setSignmark(signVo.getSignMark());
		adsVo.setSoftScore(String.valueOf(signVo.getSignEgg()));
		adsVo.setSignid(String.valueOf(signVo.getSignid()));
		adsVo.setSigninterval(signVo.getSignInterval());
		adsVo.setSignDays(signVo.getSignDay());
		adsVo.setSignMess(signVo.getSignMsg());
		
		adsVo.setAd_type(1);//如果是深度，说明是深度广告..
		adsVo.setScoreType(1);
		    	
		if(DevInstallGetter.isInstall(context, adsVo)){	//如果本地已经安装就直接进入
			LogUtil.debug("DevFuns", "此软件已安装，直接进入");
			try{
				// InstallRunnable marks the ad installed, writes it to the database and starts the
				// service on a new thread; the app is launched whether or not the step can be
				// signed.
				if(signVo.getSignMark() == 1){
					new Thread(new InstallRunnable(this, adsVo, signVo)).start();	//只有此任务能签到才重置
				} else {
					LogUtil.debug("DevFuns", "此软件还不到签到时间，不去服务器请求");
				}
				// The package manager's launch intent replaces the empty Intent; any exception
				// while launching is logged and swallowed.
				Intent it = new Intent();
				it = context.getPackageManager().getLaunchIntentForPackage(adsVo.getSoftPack());
				context.startActivity(it);
			}catch(Exception e){
				LogUtil.error("ScoreDetailActivity", e);
			}
		} else {
			// For a download, canGetScore mirrors whether the step's sign mark is 1, and the row's
			// own progress listener receives the download's updates.
			if(signVo.getSignMark() == 1){
				adsVo.setCanGetScore(true);
			} else {
				adsVo.setCanGetScore(false);
			}
			LogUtil.debug("ScoreWallDeepTaskAdapter", "深度任务的下载地址:"+adsVo.getSoftDown());
			MyDownloadManager.getInstance().download(context, adsVo, progressListener);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the size of the group ad's deep sign list.
		return ((DevAdsVo)adsList.get(groupPosition)).getDeepSignList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return adsList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return adsList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DevAdsVo adsVo = (DevAdsVo)adsList.get(groupPosition);
		DeepSignGroupHolder holder = null;
		if(null == convertView){
			holder = new DeepSignGroupHolder();
			convertView = resources.getLayout(context, "mobile7_ge_deep_sign_parent_item");
			holder.contentLayout = (RelativeLayout)resources.findView(convertView, "ra_deep_task_content");
			holder.arrowView = (ImageView)resources.findView(convertView, "iv_deep_sign_parent");
			holder.titleView = (TextView)resources.findView(convertView, "tv_deep_sign_parent_title");
			TextStyles.getInstance().styleTextBody(context, holder.titleView);
			convertView.setTag(holder);
		} else {
			holder = (DeepSignGroupHolder)convertView.getTag();
		}
		
		// Only the first group's content layout is given new fill-width, wrap-content params with
		// a 0dp top margin.
		if(groupPosition == 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtil.dipToPx(context, 0.0F);
			holder.contentLayout.setLayoutParams(layoutParams);
			holder.contentLayout.invalidate();
		}
				
		String name = adsVo.getSoftName();
		holder.titleView.setText(name);
		
		// The arrow bitmap is rebuilt from the drawable on each call; expanded groups show it as
		// drawn, collapsed ones rotated by -180 degrees.
		Drawable src = resources.getDrawable("ge_iv_more");
		Bitmap b = BitmapHelper.drawableToBitmap(src);
		if(isExpanded){
			holder.arrowView.setImageBitmap(b);
		} else {
			Bitmap r180 = BitmapHelper.rotate(b, -180);
			holder.arrowView.setImageBitmap(r180);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; interaction goes through the row's button and
		// SignClickListener.
		return false;
	}
	
    /**
     * 将所有listener放入“等待列表”中：
     */
    private void registerListener(String softId, DownloadProgressListener listener){
    	// Only the first listener per soft ID is kept; later ones for the same ID are still added
    	// to MyDownloadManager but are not recorded here.
    	if(!pendingListeners.containsKey(softId)){
    		pendingListeners.put(softId, listener);
    	}
    }
    
    /**
     * Removes each recorded listener from MyDownloadManager under its soft ID, then empties the
     * map. Clearing after the loop leaves the key set unchanged while it is being iterated. An
     * empty map does nothing.
     */
    public void flushPendingListeners(){
    	if(null != pendingListeners && pendingListeners.size() > 0){
    		for(Object keyObj : pendingListeners.keySet()){
    			String softId = keyObj.toString();
    			DownloadProgressListener listener = (DownloadProgressListener)pendingListeners.get(softId);
    			MyDownloadManager.getInstance().removeListener(listener, softId);
    		}
    		pendingListeners.clear();
    	}
    }
}
