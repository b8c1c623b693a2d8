package com.welrerio.ge.listener;

import com.welrerio.ge.bean.Task;
import com.welrerio.ge.util.Downloader;

public class ListenerManager implements DownStatisticsListener {

	private DownLoadListener downLoadListener = null;
	private DownStatisticsListener statisticsListener = null;

	public ListenerManager() {
		super();
	}

	public void setDownStatisticsListener(
			DownStatisticsListener downStatisticsListener) {
		this.statisticsListener = downStatisticsListener;
	}

	public void setListener(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	@Override
	public void onRequestDownStart(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestDownStart(downLoader);
		}

	}

	@Override
	public void onRequestContinueDownStart(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestContinueDownStart(downLoader);
		}

	}

	@Override
	public void onRequestStandbyDownStart(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestStandbyDownStart(downLoader);
		}

	}

	@Override
	public void onRequestDownSuccess(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestDownSuccess(downLoader);
		}

	}

	@Override
	public void onRequestContinueDownSuccess(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestContinueDownSuccess(downLoader);
		}

	}

	@Override
	public void onRequestStandbyDownSuccess(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestStandbyDownSuccess(downLoader);
		}

	}

	@Override
	public void onRequestDownError(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestDownError(downLoader);
		}

	}

	@Override
	public void onRequestContinueDownError(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestContinueDownError(downLoader);
		}

	}

	@Override
	public void onRequestStandbyDownError(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestStandbyDownError(downLoader);
		}

	}

	@Override
	public void onRequestIpDown(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestIpDown(downLoader);
		}

	}

	@Override
	public void onRequestSourceStation(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestSourceStation(downLoader);
		}

	}

	@Override
	public void onHijackedIsGood(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onHijackedIsGood(downLoader);
		}
		if (downLoadListener != null) {
			downLoadListener.onHijackedIsGood(downLoader);
		}
	}

	@Override
	public void onRequestHijacked(Downloader downLoader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestHijacked(downLoader);
		}
		if (downLoadListener != null) {
			downLoadListener.onRequestHijacked(downLoader);
		}
	}

	@Override
	public void onDownError(Downloader downLoader, int errorType,
			int downErrorCode) {
		if (downLoadListener != null) {
			downLoadListener.onDownError(downLoader, errorType, downErrorCode);
		}

	}

	@Override
	public void onDownProgressChange(Downloader downLoader, int speed,
			int current, int total) {
		if (downLoadListener != null) {
			downLoadListener.onDownProgressChange(downLoader, speed,
					current, total);
		}

	}

	@Override
	public void onVerifyMd5Fail(Downloader downLoader) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5Fail(downLoader);
		}

	}

	@Override
	public void onVerifyMd5Success(Downloader downLoader) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5Success(downLoader);
		}

	}

	@Override
	public void onVerifyMd5(Downloader downLoader) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5(downLoader);
		}

	}

	@Override
	public void onAppDownFirst(Downloader downLoader) {
		if (downLoadListener != null) {
			downLoadListener.onAppDownFirst(downLoader);
		}
		if (statisticsListener != null) {
			statisticsListener.onAppDownFirst(downLoader);
		}

	}

	@Override
	public void onDownStart(Downloader downLoader) {
		if (downLoadListener != null) {
			downLoadListener.onDownStart(downLoader);
		}
		if (statisticsListener != null) {
			statisticsListener.onDownStart(downLoader);
		}

	}

	@Override
	public void onDownCanceled(Downloader downLoader, Task task) {
		if (downLoadListener != null) {
			downLoadListener.onDownCanceled(downLoader, task);
		}
		if (statisticsListener != null) {
			statisticsListener.onDownCanceled(downLoader, task);
		}

	}

	@Override
	public void onDownQueueOffer(Task task) {
		if (downLoadListener != null) {
			downLoadListener.onDownQueueOffer(task);
		}
	}

}
