package com.selritra.singlegame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The local file server: GET with a file's path in external storage answers its bytes; a missing path, or one outside, 404. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

	@Test
	public void servesFileBytesAndMissingOrPrivatePathIs404() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		File file = File.createTempFile("served", ".png", Environment.getExternalStorageDirectory());
		File privateFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private.txt");
		Files.write(privateFile.toPath(), "secret".getBytes());
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(file.toPath(), bytes);
		HttpServer server = new HttpServer();
		try {
			String base = "http://127.0.0.1:" + server.getServer().getLocalPort();
			HttpURLConnection ok = (HttpURLConnection) new URL(base + file.getAbsolutePath()).openConnection();
			assertEquals(200, ok.getResponseCode());
			assertEquals(bytes.length, ok.getContentLength());
			try (InputStream in = ok.getInputStream()) {
				assertArrayEquals(bytes, in.readAllBytes());
			}

			HttpURLConnection missing = (HttpURLConnection) new URL(base + file.getAbsolutePath() + ".gone").openConnection();
			assertEquals(404, missing.getResponseCode());

			HttpURLConnection outside = (HttpURLConnection) new URL(base + privateFile.getAbsolutePath()).openConnection();
			assertEquals(404, outside.getResponseCode());
		} finally {
			server.closeServer();
			file.delete();
		}
	}
}
