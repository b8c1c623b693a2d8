package com.welrerio.ge.listener;

import com.welrerio.ge.util.Downloader;

public interface DownStatisticsListener extends DownLoadListener {
	
	public void onRequestDownStart(Downloader downLoader);
	
	public void onRequestContinueDownStart(Downloader downLoader);

	public void onRequestStandbyDownStart(Downloader downLoader);

	public void onRequestDownSuccess(Downloader downLoader);

	public void onRequestContinueDownSuccess(Downloader downLoader);

	public void onRequestStandbyDownSuccess(Downloader downLoader);

	public void onRequestDownError(Downloader downLoader);

	public void onRequestContinueDownError(Downloader downLoader);

	public void onRequestStandbyDownError(Downloader downLoader);

	public void onRequestIpDown(Downloader downLoader);

	public void onRequestSourceStation(Downloader downLoader);

	@Override
	public void onHijackedIsGood(Downloader downLoader);

	@Override
	public void onRequestHijacked(Downloader downLoader);

}
