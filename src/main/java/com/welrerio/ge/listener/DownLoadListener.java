package com.welrerio.ge.listener;

import com.welrerio.ge.bean.Task;
import com.welrerio.ge.util.Downloader;

public interface DownLoadListener {

	public static final int DOWN_ERROR_TYPE_404 = 1;

	public static final int DOWN_ERROR_TYPE_MD5_NOT_MATCH = 2;

	public static final int DOWN_ERROR_TYPE_SUFFIX = 4;

	public static final int DOWN_REQUEST_ERRPR_TIME_OUT = 5;

	public static final int DOWN_REQUEST_ERROR_NET_DISCONNECTED = 6;
	
	public void onDownQueueOffer(Task task);

	public void onDownStart(Downloader downLoader);

	public void onVerifyMd5(Downloader downLoader);

	public void onAppDownFirst(Downloader downLoader);

	public void onHijackedIsGood(Downloader downLoader);

	public void onRequestHijacked(Downloader downLoader);

	public void onDownError(Downloader downLoader, int errorType,
			int downErrorCode);

	public void onDownCanceled(Downloader downLoader, Task task);

	public void onDownProgressChange(Downloader downLoader, int speed,
			int current, int total);

	public void onVerifyMd5Fail(Downloader downLoader);

	public void onVerifyMd5Success(Downloader downLoader);

}
