/*
 * Receives MyDownloadManager callbacks for one ad and turns them into view changes on that ad's
 * row. Each callback compares its softId with the ad's soft ID as a string and ignores a null or
 * different ID. It then posts a Runnable to the adapter's handler, so views change on that
 * handler's thread. Progress posts UpdateProgressRunnable, finish posts ResetViewRunnable plus a
 * delayed RemoveInstallingRunnable, and error posts ShowErrorToastRunnable.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.daltalix.ui.ui.view.RoundProgressBar;
import com.daltalix.ui.util.MyDownloadManager;
import com.daltalix.ui.util.MyDownloadManager.MyPregressUpdateListener;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

public class DownloadProgressListener implements MyPregressUpdateListener{
	/**
	 * Fields are package-private so the posted Runnables can read the views, context and ad.
	 */
	final DeepSignAdapter adapter;
	Context context = null;
	DevAdsVo adsVo = null;
	Button button = null;
	TextView speedView = null;
	RoundProgressBar progressBar = null;
	
	public DownloadProgressListener(DeepSignAdapter adapter, Context context, DevAdsVo adsVo, Button button, RoundProgressBar progressBar, TextView speedView) {
		super();
		this.adapter = adapter;
		this.context = context;
		this.adsVo = adsVo;
		this.button = button;
		this.progressBar = progressBar;
		this.speedView = speedView;
	}

	@Override
	public void onDownloadError(String softId, String retString) {
		String adsSoftIdStr = String.valueOf(adsVo.getSoftID());
		if(softId != null && softId.equals(adsSoftIdStr)){
			LogUtil.debug("ScoreDetailActivity", retString);
			adapter.handler.post(new ShowErrorToastRunnable(this));
		}
	}

	@Override
	public void onDownloadFinish(String softId, String retString, String fileName) {
		String adsSoftIdStr = String.valueOf(adsVo.getSoftID());
		if(softId != null && softId.equals(adsSoftIdStr)){
            /*下载完毕后，从“等待列表”中移除该Listener*/
            MyDownloadManager.getInstance().removeListener(this, softId);
            
			adapter.handler.post(new ResetViewRunnable(this));
			
			// 300000 ms is five minutes after the finish; only then is the installing record
			// checked.
			adapter.handler.postDelayed(new RemoveInstallingRunnable(this), 300000L);
		}
		
	}

	@Override
	public void onDownloadPregress(String softId, float progress, String speed) {
		String adsSoftIdStr = String.valueOf(adsVo.getSoftID());
		if(softId != null && softId.equals(adsSoftIdStr)){
			// A fractional progress becomes a whole percent, truncated: 0.427 becomes 42.
			adapter.handler.post(new UpdateProgressRunnable(this, speed, (int)(progress * 100)));
		}
	}
}
