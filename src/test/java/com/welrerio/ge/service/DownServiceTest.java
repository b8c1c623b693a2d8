package com.welrerio.ge.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.AdsManager;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.Task;
import com.welrerio.ge.db.DBAdapter;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.util.Downloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import adstub.AdServerStub;

/** The download engine as the SDK drives it: the bound DownService, a listener, down / cancelDownAll. */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {

	/** What the listener heard last. */
	static class Events implements DownLoadListener {
		volatile boolean started, success, canceled, error;
		volatile int errorType, errorCode;

		public void onDownQueueOffer(Task task) {}
		public void onVerifyMd5(Downloader d) {}
		public void onAppDownFirst(Downloader d) {}
		public void onHijackedIsGood(Downloader d) {}
		public void onRequestHijacked(Downloader d) {}
		public void onDownProgressChange(Downloader d, int speed, int current, int total) {}
		public void onVerifyMd5Fail(Downloader d) {}

		public void onDownError(Downloader d, int type, int code) {
			errorType = type;
			errorCode = code;
			error = true;
		}

		public void onDownStart(Downloader d) {
			started = true;
		}

		public void onDownCanceled(Downloader d, Task task) {
			canceled = true;
		}

		public void onVerifyMd5Success(Downloader d) {
			success = true;
		}
	}

	private final Events events = new Events();

	@After
	public void tearDown() {
		ResponseCache.setDefault(null);
		AdServerStub.setApkDelayMs(0);
	}

	/** The service the SDK bound, with the test's listener, as AdClickHandler sets it. */
	private DownService service() throws Exception {
		assertTrue("DownService bound", Loop.until(() -> AdsManager.downService != null, 5000));
		AdsManager.downService.setListener(events);
		return AdsManager.downService;
	}

	/** A DownBean as AdClickHandler builds it. */
	private static DownBean bean(int appid) {
		DownBean b = new DownBean();
		b.setDataType("1");
		b.setId(String.valueOf(appid));
		b.setPostfix(".apk");
		b.setSavePath(Environment.getExternalStorageDirectory() + "/download/");
		b.setTitle(appid + "_game");
		b.setLink(AdServerStub.url("apk/" + appid + ".apk"));
		b.setSaveFileName(b.getTitle() + b.getPostfix());
		return b;
	}

	private static File file(DownBean b) {
		return new File(b.getSavePath(), b.getSaveFileName());
	}

	@Test
	public void downloadSavesServedBytesAndMissingFileFails() throws Exception {
		DownService service = service();
		DownBean apk = bean(1001);
		service.down(apk);
		assertTrue("download verified", Loop.until(() -> events.success || events.error, 10000));
		assertTrue("no error: " + events.errorType, events.success);
		assertArrayEquals(AdServerStub.apkBytes(1001), Files.readAllBytes(file(apk).toPath()));

		service.down(bean(9999));
		assertTrue("missing file reported", Loop.until(() -> events.error, 10000));
		assertEquals(DownLoadListener.DOWN_ERROR_TYPE_404, events.errorType);
		assertEquals(404, events.errorCode);
	}

	@Test
	public void canceledDownloadResumesFromRecordedPositions() throws Exception {
		DownService service = service();
		DownBean apk = bean(1001);
		int size = AdServerStub.apkBytes(1001).length;
		AdServerStub.setApkDelayMs(1000);
		service.down(apk);
		// a few 16 KB chunks per block have arrived and their positions are recorded (after a second)
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		assertTrue("positions recorded", Loop.until(() -> events.started && sum(db.getDownloadPositionById("1001", "1")) > 0, 10000));
		service.cancelDownAll();
		assertTrue("canceled", Loop.until(() -> events.canceled && service.getDownLoaderIndexById("1001") == -1, 5000));
		long recorded = sum(db.getDownloadPositionById("1001", "1"));
		db.close();
		assertTrue("recorded " + recorded + " of " + size, recorded > 0 && recorded < size);

		// the second run asks only for the ranges after the recorded positions
		final long[] asked = { 0 };
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				List<String> range = headers.get("Range");
				if (range != null) {
					String[] r = range.get(0).substring("bytes=".length()).split("-");
					synchronized (asked) {
						asked[0] += Long.parseLong(r[1]) - Long.parseLong(r[0]) + 1;
					}
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		AdServerStub.setApkDelayMs(0);
		service.down(apk);
		assertTrue("resumed download verified", Loop.until(() -> events.success || events.error, 10000));
		assertTrue("no error: " + events.errorType, events.success);
		assertEquals(size - recorded, asked[0]);
		assertArrayEquals(AdServerStub.apkBytes(1001), Files.readAllBytes(file(apk).toPath()));
	}

	private static long sum(long[] positions) {
		long s = 0;
		for (int i = 0; i < 10; i++) {
			s += positions[i];
		}
		return s;
	}
}
