/*
 * Robolectric tests for AdvertService. Analytics events are read back from lines logged under the
 * Umeng tag, and opened pages from the application shadow. The image update is served by a local
 * AdServer that the app reaches as its HTTPS proxy. Each test starts a fresh server on a free port
 * with a temporary PNG copied from the assets, points the https proxy properties at it and
 * installs the server's TLS socket factory. Teardown stops the server, clears the proxy and turns
 * logging off. Downloads run on another thread, so awaitCheck polls before any assertion about the
 * result.
 */
package com.veldatra.advert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.sun.net.httpserver.HttpsServer;
import com.veldatra.lockbase.SettingActivityTest;

import advertserver.AdServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final String pkg = app.getPackageName();
	/**
	 * Uses the same yyyyMMdd form as the stored image_date value that awaitCheck compares against.
	 */
	final String today = DateFormat.format("yyyyMMdd", new Date()).toString();
	File image;
	AdServer server;

	@Before
	public void startServer() throws Exception {
		image = File.createTempFile("advert", ".png");
		try (InputStream in = app.getAssets().open("doov1.png")) {
			Files.write(image.toPath(), in.readAllBytes());
		}
		// Port 0 lets the server choose a free port, which is read back through getPort.
		server = new AdServer(0, image);
		proxy(server.getPort());
		// Every HttpsURLConnection opened afterwards, including those the library opens, uses the
		// server's TLS context.
		HttpsURLConnection.setDefaultSSLSocketFactory(AdServer.tls().getSocketFactory());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		AdvertService.setLogEnabled(false);
	}

	/**
	 * HttpUtil goes through HttpURLConnection, which honours these JVM properties. HTTPS requests
	 * to any host therefore reach this local port.
	 */
	static void proxy(int port) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	/** Waits for the download thread to mark today as checked. */
	void awaitCheck() throws InterruptedException {
		// Makes up to 200 tries 50 ms apart, about 10 seconds in total. The loop stops early only
		// once today is stored and the loader has stopped updating, and the assert fails the test
		// if time runs out first.
		for (int i = 0; i < 200 && !(today.equals(PrefsUtil.getString(app, "image_date", ""))
				&& !AdvertImageLoader.updating); i++) {
			Thread.sleep(50);
		}
		assertEquals(today, PrefsUtil.getString(app, "image_date", ""));
	}

	byte[] adImage() throws Exception {
		return Files.readAllBytes(app.getFileStreamPath("ad_image.png").toPath());
	}

	@Test
	public void checkActiveStateCountsNewAndDailyUsers() {
		// Two calls on the same first day log CANewUser once and CAActiveUser once, as the next
		// assertion checks.
		AdvertService.checkActiveState(app);
		AdvertService.checkActiveState(app);
		String events = SettingActivityTest.umeng();
		assertEquals("onEvent CANewUser {packageName=" + pkg + "}\nonEvent CAActiveUser {packageName=" + pkg
				+ "}\n", events);
		// A stored date in the past makes the next call count as a new day. It adds one more
		// CAActiveUser but no second CANewUser.
		PrefsUtil.putString(app, "active_user_date", "20000101");
		AdvertService.checkActiveState(app);
		assertEquals(events + "onEvent CAActiveUser {packageName=" + pkg + "}\n", SettingActivityTest.umeng());
	}

	@Test
	public void eventEnterSettingReportsThePackage() {
		AdvertService.eventEnterSetting(app);
		assertEquals("onEvent CAEnterSetting {packageName=" + pkg + "}\n", SettingActivityTest.umeng());
	}

	@Test
	public void gotoUiCenterOpensTheStoredOrDefaultPage() {
		AdvertService.gotoUiCenter(app);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.launcher.example/php/pnet/portal/international/index.php?from=" + pkg
				+ "&language=en_US", page.getDataString());
		PrefsUtil.putString(app, "uicenter_url", "http://uifolder.example/uicenter/index.php");
		AdvertService.gotoUiCenter(app);
		assertEquals("http://uifolder.example/uicenter/index.php?from=" + pkg + "&language=en_US",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(SettingActivityTest.umeng().contains("onEvent CAGotoWebUICenter"));
	}

	@Test
	public void checkAdvertUpdateDownloadsANewerImageOnceADay() throws Exception {
		AdvertService.checkAdvertUpdate(app);
		awaitCheck();
		assertArrayEquals(Files.readAllBytes(image.toPath()), adImage());
		// The stored config stamp equals the served file's modification time, and the UI-center
		// address comes from the server's answer.
		assertEquals(image.lastModified(), PrefsUtil.getLong(app, "config_time_stamp"));
		assertEquals("https://uifolder.example/uicenter/index.php", PrefsUtil.getString(app, "uicenter_url", ""));

		AdvertService.setLogEnabled(true);
		// Today's date is now stored, so this second call reports that no update is needed instead
		// of downloading again.
		AdvertService.checkAdvertUpdate(app);
		assertEquals("not need update image", ShadowLog.getLogsForTag("AdvertImage").get(1).msg);
	}

	@Test
	public void theOldImageStaysWhenTheServerRefusesFailsOrAnswersNonsense() throws Exception {
		byte[] old = { 1, 2, 3 };
		Files.write(app.getFileStreamPath("ad_image.png").toPath(), old);
		HttpsServer nonsense = AdServer.https();
		nonsense.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 9);
			exchange.getResponseBody().write("nonsense!".getBytes());
			exchange.close();
		});
		nonsense.start();

		// Presets the stored stamp to the served image's stamp.
		PrefsUtil.putLong(app, "config_time_stamp", image.lastModified());
		int tunnel = AdServer.tunnel(0, nonsense.getAddress().getPort()).getLocalPort();
		// Runs three cases: the real server as already set up, a tunnel to a server that answers
		// nonsense, and the same tunnel after that server has stopped.
		Runnable[] cases = { () -> { }, () -> proxy(tunnel), () -> nonsense.stop(0) };
		for (Runnable setUp : cases) {
			setUp.run();
			// Resetting the date to a past day makes each case check again instead of skipping as
			// already done today.
			PrefsUtil.putString(app, "image_date", "20000101");
			AdvertService.checkAdvertUpdate(app);
			awaitCheck();
			assertArrayEquals(old, adImage());
		}
	}

	@Test
	public void getAdvertImageFallsBackToTheBuiltInImageWhileDownloading() throws Exception {
		// No download has finished yet, so the built-in 64-pixel-wide image is returned. The same
		// call also starts the check that awaitCheck then waits for, after which the downloaded
		// 32-wide image is returned.
		Bitmap builtIn = AdvertService.getAdvertImage(app);
		assertEquals(64, builtIn.getWidth());
		awaitCheck();
		Bitmap downloaded = AdvertService.getAdvertImage(app);
		assertEquals(32, downloaded.getWidth());
	}

	@Test
	public void logLinesAppearOnlyWhileTheLogIsOn() {
		// Logging starts off, so the event leaves no AdvertService line; once it is switched on,
		// the same event logs one.
		assertFalse(AdvertService.isLogEnabled());
		AdvertService.eventEnterSetting(app);
		assertTrue(ShadowLog.getLogsForTag("AdvertService").isEmpty());
		AdvertService.setLogEnabled(true);
		assertTrue(AdvertService.isLogEnabled());
		AdvertService.eventEnterSetting(app);
		assertEquals("onEvent.CAEnterSetting,pkg=" + pkg, ShadowLog.getLogsForTag("AdvertService").get(0).msg);
	}
}
