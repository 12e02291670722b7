/*
 * Checks parts of the lock scene on their own: AppConfig reading assets/appconfig.xml, weather
 * names mapping to condition rows, BitmapTexture reloading, and PVR loading through FormatSupport.
 * The helpers write a temporary zip that holds one asset, load it into a fresh AssetManager, and
 * pass that in through a context wrapper or a Files object. AppConfig is a process-wide singleton,
 * so forgetConfig clears it after each test, and also mid-test when a second file must be read.
 */
package com.veldatra.lockerapp.hitcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HitColorPartsTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetConfig() {
		// Without this reset, getInstance returns the object built by an earlier test, whatever
		// context it is given.
		ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
	}

	/**
	 * Only getAssets is replaced, so AppConfig reads the given package while every other call
	 * still goes to the application.
	 */
	static Context withAssets(final AssetManager assets) {
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	/** An asset package holding the one given asset. */
	static AssetManager assets(String name, byte[] content) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			// Assets sit under assets/ inside a package, so the AssetManager lists this entry
			// under the plain given name.
			out.putNextEntry(new ZipEntry("assets/" + name));
			out.write(content);
		}
		AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
				ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
		return assets;
	}

	static AssetManager appConfig(String items) throws Exception {
		return assets("appconfig.xml", ("<config>" + items + "</config>").getBytes("UTF-8"));
	}

	/** A texture file with the legacy PVR header. */
	static byte[] pvr(int pixelType, int alphaMask, String tag) {
		// The buffer holds eleven ints, a tag, a surface count and four data bytes: 52 header
		// bytes plus 4 make 56, so the tag must be exactly four bytes. The test expects the third
		// int as width 32, the second as height 16 and the sixth as data length 4.
		ByteBuffer file = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
		file.putInt(52).putInt(16).putInt(32).putInt(0).putInt(pixelType).putInt(4).putInt(4).putInt(0)
				.putInt(0).putInt(0).putInt(alphaMask).put(tag.getBytes()).putInt(1).put(new byte[] { 1, 2, 3, 4 });
		return file.array();
	}

	@Test
	public void appConfigReadsItsFileOnce() throws Exception {
		AppConfig config = AppConfig.getInstance(app);
		assertEquals("com.veldatra.lockerapp", config.getDefaultLockscreenPackage());
		assertTrue(config.Increaseweek());
		assertFalse(config.isFullScreen());
		// The system assets hold no appconfig.xml, yet the same object comes back, so the context
		// matters only on the first call.
		assertTrue(config == AppConfig.getInstance(withAssets(Resources.getSystem().getAssets())));
	}

	@Test
	public void appConfigDefaultsWithoutItsFile() {
		AppConfig config = AppConfig.getInstance(withAssets(Resources.getSystem().getAssets()));
		assertEquals("", config.getDefaultLockscreenPackage());
		assertFalse(config.Increaseweek());
		assertEquals(10, config.getOffScreenTime());
		assertTrue(config.isUseHdBackground());
	}

	@Test
	public void appConfigBooleansAreTrueOnlyForTrueAndNumbersMustParse() throws Exception {
		// TRUE and 1 both read as false while true reads as true, and an item with an unknown name
		// is ignored.
		AppConfig config = AppConfig.getInstance(withAssets(appConfig(
				"<item name=\"isFullScreen\" value=\"TRUE\"/><item name=\"Hideicon\" value=\"1\"/>"
						+ "<item name=\"isShowPower\" value=\"true\"/><item name=\"OffScreenTime\" value=\"30\"/>"
						+ "<item name=\"unknown\" value=\"x\"/>")));
		assertFalse(config.isFullScreen());
		assertFalse(config.isHideicon());
		assertTrue(config.isShowPower());
		assertEquals(30, config.getOffScreenTime());

		forgetConfig();
		try {
			// A non-numeric value for a numeric item makes getInstance throw NumberFormatException
			// instead of falling back to a default.
			AppConfig.getInstance(withAssets(appConfig("<item name=\"dateOrder\" value=\"first\"/>")));
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void weatherNamesMapToTheirRows() {
		HitColorScene scene = new HitColorScene(app);
		assertEquals(scene.conditionClear, scene.convertCondition("Sunny"));
		assertEquals(scene.conditionCloudy, scene.convertCondition("Partly Cloudy"));
		assertEquals(scene.conditionStorm, scene.convertCondition("Storm"));
		// A phrase that contains Storm lands in the rain-chance row here, and extra text after
		// Rain keeps the rain row.
		assertEquals(scene.conditionRainChance, scene.convertCondition("Chance of Storm"));
		assertEquals(scene.conditionHot, scene.convertCondition("Hot"));
		assertEquals(scene.conditionRain, scene.convertCondition("Rain\u05eaheavy later"));
		assertEquals(scene.conditionUnknown, scene.convertCondition("Tornado"));
		assertEquals(scene.conditionUnknown, scene.convertCondition(""));
	}

	@Test
	public void bitmapTextureReloadsOnlyOnceDisposed() {
		// BitmapTexture uploads through the static Gdx.gl, so it must be set before any texture is
		// built.
		Gdx.gl = new GL20();
		BitmapTexture texture = new BitmapTexture(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888));
		assertEquals(8, texture.getWidth());
		assertEquals(4, texture.getHeight());
		texture.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertFalse(texture.isDisposed());
		texture.dispose();
		assertTrue(texture.isDisposed());
		// Replacing the bitmap of a live texture leaves it undisposed; after dispose, setBitmap
		// loads it again and takes the new size.
		texture.setBitmap(Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888));
		assertFalse(texture.isDisposed());
		assertEquals(16, texture.getWidth());
	}

	@Test
	public void pvrtcTexturesLoadThroughFormatSupport() throws Exception {
		final int[] upload = new int[2];
		Gdx.gl = new GL20() {
			@Override
			public void glCompressedTexImage2D(int target, int level, int internalformat, int width,
					int height, int border, int imageSize, Buffer data) {
				upload[0] = internalformat;
				upload[1] = imageSize;
			}
		};
		// Pixel type 0x19 with alpha mask 0xff is expected to upload as 4 bpp RGBA, with the
		// header's data length of 4 as the image size.
		FileHandle file = new Files(assets("piece.pvr", pvr(0x19, 0xff, "PVR!"))).internal("piece.pvr");
		BitmapTexture texture = new BitmapTexture(file);
		assertArrayEquals(new int[] { FormatSupport.GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG, 4 }, upload);
		assertEquals(32, texture.getWidth());
		assertEquals(16, texture.getHeight());
		// Unlike the parsed image, this returns the whole file, header included, in a direct
		// buffer in native order.
		ByteBuffer whole = BitmapTexture.loadTextureByteBuffer(file);
		assertTrue(whole.isDirect() && whole.order() == ByteOrder.nativeOrder());
		assertEquals(56, whole.remaining());

		CompressedImage image = FormatSupport.loadTexturePVRTC(new ByteArrayInputStream(pvr(0x19, 0xff, "PVR!")));
		assertEquals(FormatSupport.GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG, image.getFormat());
		assertEquals(4, image.getData().remaining());
		ByteBuffer given = ByteBuffer.allocateDirect(8);
		// A buffer passed in receives the data: the same object comes back, and byte 3 is 4, the
		// last of the data bytes.
		image = FormatSupport.loadTexturePVRTC(new ByteArrayInputStream(pvr(0x18, 0, "PVR!")), given);
		assertEquals(FormatSupport.GL_COMPRESSED_RGB_PVRTC_2BPPV1_IMG, image.getFormat());
		assertTrue(image.getData() == given && given.get(3) == 4);
		try {
			FormatSupport.loadTexturePVRTC(new ByteArrayInputStream(pvr(0x19, 0, "PVR?")));
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// isSupported reads Gdx.gl when it is called, so a GL whose extension string names PVRTC
		// turns it true for the same image.
		assertFalse(image.isSupported());
		Gdx.gl = new GL20() {
			@Override
			public String glGetString(int name) {
				return "GL_OES_depth24 GL_IMG_texture_compression_pvrtc";
			}
		};
		assertTrue(image.isSupported());
	}
}
