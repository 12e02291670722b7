/*
 * Runs a libGDX lock-screen scene. Seventeen image pieces and a full-screen background sit on a
 * 480x854 stage, seen through a tilted perspective camera. Each frame, Android paints draw clock,
 * date, charge and weather text into bitmaps that become textures and are drawn over the stage. A
 * touch shows the pieces, dragging tilts them and fades the text, and release posts either
 * exitRunnable or restoreRunnable on the handler. The static helpers act on a scene passed in, so
 * code outside the instance can advance the fall or close the screen. create must run before
 * render; the receiver registered there is removed in dispose.
 */
package com.veldatra.lockerapp.hitcolor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.veldatra.lockerapp.R;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public final class HitColorScene extends InputAdapter implements ApplicationListener {

	/**
	 * Horizontal factor from the 480-wide design space to pixels, set in create as minScreenSize /
	 * 480. It is static, so every instance shares the last value set.
	 */
	public static float scale = 1.0f;

	/**
	 * Vertical factor, screenHeight / 854, used to stack text rows down from bottomY.
	 */
	public static float scaleY = 1.0f;
	/**
	 * Longer display side, minus the status bar height unless fullScreen is set; filled by
	 * calibration.
	 */
	static float screenHeight;

	static float minScreenSize;

	Context context = null;
	/**
	 * Overlay tint from 0 to 255, applied to every colour channel of overlayBatch. touchDragged
	 * lowers it as the finger moves away from the touch-down point, and resume sets it back to
	 * 255.
	 */
	int textAlpha = 255;

	/**
	 * Design-space x of each piece's left edge, indexed like sceneTextures. posY holds the top
	 * edge: the actor's y is posY + 5 minus its height.
	 */
	private float[] posX = new float[spriteCount];
	float[] posY = new float[spriteCount];
	/**
	 * While true, render shows the pieces and hides the background; while false, the reverse.
	 */
	boolean touching = false;
	private boolean resetPending = false;
	/**
	 * Latched by a long enough release in touchUp. Every touch handler then does nothing until
	 * resume clears it.
	 */
	private boolean exitTriggered = false;
	float rotationY = 0;
	float rotationX = 0;
	private float offset = 0;
	private boolean fullScreen = false;
	/**
	 * Condition ids are row indexes into conditionNames and slot indexes into weatherTextures.
	 */
	int conditionClear = 0;
	int conditionCloudy = 1;
	int conditionHaze = 2;
	int conditionOvercast = 3;
	int conditionSnow = 4;
	int conditionSleet = 5;
	int conditionThunderstorm = 6;
	int conditionStorm = 7;
	int conditionRainChance = 8;
	int conditionRain = 9;
	int conditionPour = 10;
	int conditionFog = 11;
	int conditionHot = 12;
	/**
	 * Has no row in conditionNames; convertCondition returns it when nothing matches, and render
	 * then hides the weather label and icon.
	 */
	int conditionUnknown = 13;
	private static Typeface font = null;
	/**
	 * Thirteen rows, one per condition id 0 to 12, each listing the exact strings that map to that
	 * id. For example, "Mostly Cloudy" sits in row 1, so convertCondition returns 1 for it.
	 */
	private final String[][] conditionNames = {
			{ "\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "Clear", "Sunny", "Fine", "Mostly Sunny",
					"Partly Sunny" },
			{ "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u05b2\ufffd\ufffd\ufffd\ufffd\ufffd", "Mostly Cloudy",
					"Partly Cloudy", "Cloudy" },
			{ "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\u0273\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u0273", "\u01ff\u0273\ufffd\ufffd\ufffd\ufffd",
					"Smoke", "Haze" },
			{ "\ufffd\ufffd", "Overcast" },
			{ "\u0469", "\u0421\u0469", "\ufffd\ufffd\u0469", "\ufffd\ufffd\u0469", "\ufffd\ufffd\u0469",
					"\ufffd\ufffd\u0469", "\u0421\ufffd\ufffd\ufffd\ufffd\u0469",
					"\ufffd\u0435\ufffd\ufffd\ufffd\u0469", "\ufffd\udb97\udf71\ufffd\u0469",
					"Light snow", "Snow" },
			{ "\ufffd\ufffd\ufffd\u0469", "Sleet" },
			{ "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd", "Thunderstorm" },
			{ "\ufffd\ufffd\ufffd\ufffd", "Storm" },
			{ "\u0421\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd\ufffd", "Chance of Rain",
					"Chance of Storm", "Light rain" },
			{ "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd", "\u0421\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd", "Rain", "Moderate rain" },
			{ "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\ufffd", "Pour",
					"\ufffd\ufffd\ufffd\ufffd", "\ufffd\udb97\udf71\ufffd\ufffd\ufffd",
					"\ufffd\u0634\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\uad7d\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\uad7d\ufffd\u0634\ufffd\ufffd\ufffd", "Rainstorm" },
			{ "\ufffd\ufffd", "Fog" },
			{ "\ufffd\ufffd\ufffd\ufffd", "Hot" }

	};
	/**
	 * Set first in dispose so render returns at once from then on.
	 */
	private boolean disposed = false;
	private static AppConfig settings;

	private Texture chargeTexture, conditionTexture; // 充电texture, 标签texture

	private TextureRegion backgroundRegion; // 锁屏背景贴图

	/**
	 * Starts as the literal text "null", which matches no entry, so the weather stays hidden until
	 * this field is replaced.
	 */
	String condition = "null"; // 天气描述

	int temperature = 0;
	/**
	 * Below 10, drawCharge shows the low-battery text; 100 or more while charging shows the full
	 * text.
	 */
	int batteryLevel = 0;


	/**
	 * Recomputed by drawTime each frame; drawCharge and the weather code in render read them later
	 * in that same frame.
	 */
	float bottomY, leftX;

	private SimpleDateFormat amPmTimeFormat;

	/**
	 * Twelve-hour clock with no marker; the am/pm marker is drawn as a separate texture.
	 */
	private SimpleDateFormat shortTimeFormat;

	/**
	 * "kk" gives hours 1 to 24, which is why drawTime rewrites a leading "24:" as "00:".
	 */
	private SimpleDateFormat timeFormat24;

	private SimpleDateFormat timeFormat24Alt;

	private SimpleDateFormat weekdayFormat;
	private SimpleDateFormat amPmFormat;
	private DateFormat dateFormat;

	/**
	 * Read from the system clock setting in create, not on every frame.
	 */
	boolean use24Hour;

	String logTag = "LockHitColor";

	/**
	 * Touch-down point in screen pixels; drag fade, tilt and the release distance are all measured
	 * from it.
	 */
	private int downX = 0, downY = 0;

	Handler handler = new Handler();

	Runnable restoreRunnable = new FadeRunnable(this);

	Runnable exitRunnable = new ScrollRunnable(this);

	/**
	 * When set, runExit calls this instead of finishing the hosting activity.
	 */
	Runnable exitAction = null;

	public HitColorScene(Context context) {
		// Keeps only the context here; all GL objects are made in create, which runs once a GL
		// context exists.
		this.context = context;
		lockscreenPackage = AppConfig.getInstance(this.context).getDefaultLockscreenPackage();
	}

	/**
	 * Puts every piece back at its starting layout with full opacity. It also restarts the fall
	 * state: starting speed i / 5 and baseline resty = posY. create, resize and resume call it.
	 */
	private void resetPositions()
	{
		posX[0] = 0 ;
		// 854 is the top of the design height, so these pieces start touching the top edge.
		posY[0] = 854 ;

		posX[1] = 168 ;
		posY[1] = 854 ;

		posX[2] = 436 ;
		posY[2] = 854 ;

		posX[3] = 236 ;
		posY[3] = 854 ;

		posX[4] = 0 ;
		posY[4] = 854 ;

		posX[5] = 0 ;
		posY[5] = 854 ;

		posX[6] = 0 ;
		posY[6] = 773 ;

		posX[7] = 436 ;
		posY[7] = 659 ;

		posX[8] = 143 ;
		posY[8] = 659 ;

		posX[9] = 0 ;
		posY[9] = 660 ;

		posX[10] = 0 ;
		posY[10] = 369 ;

		posX[11] = 143 ;
		posY[11] = 380 ;

		posX[12] = 42 ;
		posY[12] = 311 ;

		posX[13] = 0 ;
		posY[13] = 163 ;

		posX[14] = 243 ;
		posY[14] = 359 ;

		posX[15] = 58 ;
		posY[15] = 73 ;

		// Piece 16 starts with its top 10 units below the design bottom, and its region is flipped
		// in create.
		posX[16] = 489 ;
		posY[16] = -10 ;

		for (int i = 0; i<spriteCount;i++) {
			alphas[i] = 255;
			// Staggered start speeds, so higher indexes fall faster: piece 10 starts at 2.0 units
			// per step, piece 0 at 0.
			velocity[i] = (float) i / 5;

			// The baseline stepFall measures the fall from when it fades a piece.
			resty[i] = posY[i];
		}
	}

	/**
	 * Draws the whole texture with both width and height scaled by scale, not scaleY. For example,
	 * with scale 2.25 a 100x40 texture covers 225x90 pixels.
	 */
	private static void drawTexture(SpriteBatch batch, Texture texture, float x, float y) {
		int width = texture.getWidth();
		int height = texture.getHeight();
		batch.draw(texture, x, y, width * scale, height * scale, 0, 0, width, height, false,
				false);
	}

	static void stopTouching(HitColorScene scene) {
		scene.touching = false;
	}

	// 每一步：碎片下落加速，并随下落距离淡出
	static void stepFall(HitColorScene scene) {
		// Position drops by the current speed before the speed grows by accelStep. Example: piece
		// 5 starts at speed 1.0, so after one step posY goes from 854 to 853 and its alpha is
		// (int)(255 - 1/5) = 254. A piece reaches alpha 0 after falling 1275 design units.
		for (int i = 0; i < spriteCount; i++) {
			scene.posY[i] -= scene.velocity[i];
			scene.velocity[i] += scene.accelStep;
			scene.alphas[i] = (int) (255.0f + (scene.posY[i] - scene.resty[i]) / 5.0f);
			if (scene.alphas[i] < 0) {
				scene.alphas[i] = 0;
			}
		}
		// fadeAlpha drops by 2 per step and is clamped at 0, so 128 steps take it from 255 to 0.
		scene.fadeAlpha = (int) (scene.fadeAlpha - 2.0f);
		if (scene.fadeAlpha < 0) {
			scene.fadeAlpha = 0;
		}
	}

	/**
	 * Prefers the injected exit action; finishes the activity only when none is set and the
	 * context is an Activity. Otherwise it does nothing.
	 */
	static void runExit(HitColorScene scene) {
		if (scene.exitAction != null) {
			scene.exitAction.run();
		} else if (scene.context instanceof Activity) {
			((Activity) scene.context).finish();
		}
	}

	/**
	 * With continuous rendering off, a frame is drawn only when one is requested like this.
	 */
	public void mRequestRendering() {
		Gdx.graphics.requestRendering();
	}

	/**
	 * Example: a 1080x1920 display with a 75-pixel status bar gives minScreenSize 1080 and
	 * screenHeight 1845. create then derives scale 2.25 and scaleY of about 2.16. Orientation does
	 * not matter because max and min are taken.
	 */
	public void calibration() {
		Resources res = context.getResources();

		int width = res.getDisplayMetrics().widthPixels;
		int height = res.getDisplayMetrics().heightPixels;

		int max = Math.max(height, width);
		minScreenSize = Math.min(width, height);

		if (!fullScreen) {
			screenHeight = max - getStatusBarHeight();
		} else {
			screenHeight = max;
		}
	}

	/**
	 * Cuts the input at the first occurrence of the fixed marker character, then looks for an
	 * exact, case-sensitive match. The first row that contains it wins. A null argument throws
	 * from indexOf.
	 */
	public int convertCondition(String weatherCode) {

		if (weatherCode.indexOf("\u05ea") != -1) {
			weatherCode = weatherCode.substring(0, weatherCode.indexOf("\u05ea"));
		}
		for (int i = 0; i < conditionNames.length; i++) {
			for (int j = 0; j < conditionNames[i].length; j++) {
				String element = conditionNames[i][j];
				if (element.equals(weatherCode)) {
					return i;
				}
			}
		}
		return conditionUnknown;
	}

	/**
	 * Order matters: resetPositions fills posX and posY before the groups are placed, and
	 * fullScreen is read before calibration uses it. calibration runs before scale and scaleY are
	 * derived, and loadWeather fills every weather slot before the first render reads them.
	 */
	@Override
	public void create() {
		resetPositions();
		spriteBatch = new SpriteBatch();
		overlayBatch = new SpriteBatch();
		extraBatch = new SpriteBatch();

		// The 480x854 virtual stage shares spriteBatch, so render's begin on the stage's batch is
		// a begin on spriteBatch.
		stage = new Stage(480, 854, false, spriteBatch);

		fullScreen = AppConfig.getInstance(context).isFullScreen();

		calibration();
		if (settings == null) {
			settings = AppConfig.getInstance(context);
		}
		statusbarUpdate = settings.statusbarupdate();

		showWeekday = settings.Increaseweek();
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), "fonts/doov2.otf");
		}

		// Both factors depend on calibration having run just above.
		scale = minScreenSize / 480;
		scaleY = screenHeight / 854;

		amPmTimeFormat = new SimpleDateFormat("hh:mmaa");

		shortTimeFormat = new SimpleDateFormat("hh:mm");

		timeFormat24 = new SimpleDateFormat("kk:mm");

		timeFormat24Alt = new SimpleDateFormat("kk:mm");

		weekdayFormat = new SimpleDateFormat("EEEE");
		amPmFormat = new SimpleDateFormat("aa");
// 时间
		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setColor(Color.WHITE);
		timePaint.setTypeface(font);

		// 日期
		datePaint.setColor(Color.WHITE);
		datePaint.setAntiAlias(true);
		datePaint.setTypeface(null);

		chargePaint.setColor(Color.WHITE);
		chargePaint.setAntiAlias(true);
		chargePaint.setTypeface(null);

		// Sizes are in bitmap pixels; drawTexture then multiplies the texture by scale, so the
		// clock's final height grows with the screen.
		timePaint.setTextSize(120);
		datePaint.setTextSize(22);
		// 下面设置摄像机的透视图,其实就是为了确定视角的情况下推导出camera的位置
		// 下半部的俯角 17.5°（弧度）
		float Zoffset = (float) (427.0 / Math.tan(0.30543261766433716));

		Camera camera = new PerspectiveCamera(35, 480, 854);
		// far reaches 854 units behind the stage plane, so pieces tilted back by touchDragged stay
		// inside the view volume.
		camera.near = 100;
		camera.far = Zoffset + 854;
		camera.position.set(240, 427, Zoffset);
		camera.direction.set(0, 0, -1);
		stage.setCamera(camera);

		// Each block adds one group, so the add order defines the indexes render uses: pieces 0 to
		// 16 first, then the background at index spriteCount. The position formula matches the one
		// render reapplies every frame, and the centred origin makes a tilt pivot about the
		// piece's middle.
		if (sceneTextures[0] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov1.png").read());
			sceneTextures[0] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[0].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[0] = new TextureRegion(sceneTextures[0]);
			Image image = new Image(sceneRegions[0]);
			Group group = new Group();
			group.x = posX[0] - 5;
			group.y = posY[0] + 5 - sceneRegions[0].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[1] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov2.png").read());
			sceneTextures[1] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[1].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[1] = new TextureRegion(sceneTextures[1]);
			Image image = new Image(sceneRegions[1]);
			Group group = new Group();
			group.x = posX[1] - 5;
			group.y = posY[1] + 5 - sceneRegions[1].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[2] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov3.png").read());
			sceneTextures[2] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[2].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[2] = new TextureRegion(sceneTextures[2]);
			Image image = new Image(sceneRegions[2]);
			Group group = new Group();
			group.x = posX[2] - 5;
			group.y = posY[2] + 5 - sceneRegions[2].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[3] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov4.png").read());
			sceneTextures[3] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[3].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[3] = new TextureRegion(sceneTextures[3]);
			Image image = new Image(sceneRegions[3]);
			Group group = new Group();
			group.x = posX[3] - 5;
			group.y = posY[3] + 5 - sceneRegions[3].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[4] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov5.png").read());
			sceneTextures[4] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[4].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[4] = new TextureRegion(sceneTextures[4]);
			Image image = new Image(sceneRegions[4]);
			Group group = new Group();
			group.x = posX[4] - 5;
			group.y = posY[4] + 5 - sceneRegions[4].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[5] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov6.png").read());
			sceneTextures[5] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[5].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[5] = new TextureRegion(sceneTextures[5]);
			Image image = new Image(sceneRegions[5]);
			Group group = new Group();
			group.x = posX[5] - 5;
			group.y = posY[5] + 5 - sceneRegions[5].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[6] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov7.png").read());
			sceneTextures[6] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[6].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[6] = new TextureRegion(sceneTextures[6]);
			Image image = new Image(sceneRegions[6]);
			Group group = new Group();
			group.x = posX[6] - 5;
			group.y = posY[6] + 5 - sceneRegions[6].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[7] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov8.png").read());
			sceneTextures[7] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[7].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[7] = new TextureRegion(sceneTextures[7]);
			Image image = new Image(sceneRegions[7]);
			Group group = new Group();
			group.x = posX[7] - 5;
			group.y = posY[7] + 5 - sceneRegions[7].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[8] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov9.png").read());
			sceneTextures[8] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[8].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[8] = new TextureRegion(sceneTextures[8]);
			Image image = new Image(sceneRegions[8]);
			Group group = new Group();
			group.x = posX[8] - 5;
			group.y = posY[8] + 5 - sceneRegions[8].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[9] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov10.png").read());
			sceneTextures[9] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[9].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[9] = new TextureRegion(sceneTextures[9]);
			Image image = new Image(sceneRegions[9]);
			Group group = new Group();
			group.x = posX[9] - 5;
			group.y = posY[9] + 5 - sceneRegions[9].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[10] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov11.png").read());
			sceneTextures[10] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[10].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[10] = new TextureRegion(sceneTextures[10]);
			Image image = new Image(sceneRegions[10]);
			Group group = new Group();
			group.x = posX[10] - 5;
			group.y = posY[10] + 5 - sceneRegions[10].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[11] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov12.png").read());
			sceneTextures[11] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[11].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[11] = new TextureRegion(sceneTextures[11]);
			Image image = new Image(sceneRegions[11]);
			Group group = new Group();
			group.x = posX[11] - 5;
			group.y = posY[11] + 5 - sceneRegions[11].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[12] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov13.png").read());
			sceneTextures[12] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[12].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[12] = new TextureRegion(sceneTextures[12]);
			Image image = new Image(sceneRegions[12]);
			Group group = new Group();
			group.x = posX[12] - 5;
			group.y = posY[12] + 5 - sceneRegions[12].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[13] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov14.png").read());
			sceneTextures[13] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[13].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[13] = new TextureRegion(sceneTextures[13]);
			Image image = new Image(sceneRegions[13]);
			Group group = new Group();
			group.x = posX[13] - 5;
			group.y = posY[13] + 5 - sceneRegions[13].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[14] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov15.png").read());
			sceneTextures[14] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[14].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[14] = new TextureRegion(sceneTextures[14]);
			Image image = new Image(sceneRegions[14]);
			Group group = new Group();
			group.x = posX[14] - 5;
			group.y = posY[14] + 5 - sceneRegions[14].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[15] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov16.png").read());
			sceneTextures[15] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[15].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[15] = new TextureRegion(sceneTextures[15]);
			Image image = new Image(sceneRegions[15]);
			Group group = new Group();
			group.x = posX[15] - 5;
			group.y = posY[15] + 5 - sceneRegions[15].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		if (sceneTextures[16] == null) {
			Bitmap sceneBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov17.png").read());
			sceneTextures[16] = new BitmapTexture(sceneBitmap);
			sceneBitmap.recycle();
			sceneTextures[16].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sceneRegions[16] = new TextureRegion(sceneTextures[16]);
			// Only piece 16's region is mirrored on both axes before its image is built.
			sceneRegions[16].flip(true, true);
			Image image = new Image(sceneRegions[16]);
			Group group = new Group();
			group.x = posX[16] - 5;
			group.y = posY[16] + 5 - sceneRegions[16].getRegionHeight();
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			stage.addActor(group);
		}

		// The date pattern follows the device's date-format setting.
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		use24Hour = android.text.format.DateFormat.is24HourFormat(context);

		if (backgroundTexture == null) {
			Bitmap bgBitmap = BitmapFactory.decodeStream(Gdx.files.internal("doov_bg.png").read());
			backgroundTexture = new BitmapTexture(bgBitmap);
			bgBitmap.recycle();
			backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			backgroundRegion = new TextureRegion(backgroundTexture);
			Image image = new Image(backgroundRegion);
			Group group = new Group();
			group.x = 0;
			group.y = 0;
			// Sizing the image to 480x854 makes the background fill the stage whatever the
			// bitmap's pixel size.
			image.width = 480;
			image.height = 854;
			group.width = image.width;
			group.height = image.height;
			group.originX = image.width / 2;
			group.originY = image.height / 2;
			group.addActor(image);
			image.visible = true;
			stage.addActor(group);
		}

		loadWeather();

		Gdx.input.setInputProcessor(this);
		// Battery, power, minute-tick, screen-on and weather-result broadcasts all go to one
		// receiver, which gets this scene.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
		filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.cooee.ConsolveWeather.data.action.update_result");
		receiver = new BatteryAndWeatherReceiver(this);
		// Paired with the same broadcast in dispose, which carries false instead of true.
		if(statusbarUpdate){
			Log.d(logTag, "intent.statusbar.update   true");
			Intent statusbar = new Intent("intent.statusbar.update");
			statusbar.putExtra("cooeelock", true);
			context.sendBroadcast(statusbar);
		}
		context.registerReceiver(receiver, filter);
		// Asks for a forced weather refresh; its reply arrives through the result action added to
		// the filter above.
		Intent intent = new Intent("com.cooee.ConsolveWeather.action.UpdateInterface");
		// Receivers in stopped apps also get this broadcast.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("postalCode", "null");
		intent.putExtra("forcedUpdate", 1);
		intent.putExtra("userId", 0);
		intent.putExtra("autoUpdate", false);
		intent.putExtra("timeUpdate", -1);

		context.sendBroadcast(intent);

		// Idle frames are drawn only on request; touchDown switches continuous rendering on while
		// the finger is down.
		Gdx.graphics.setContinuousRendering(false);
		mRequestRendering();
	}


	/**
	 * The disposed flag is set first so a late render returns before touching released objects.
	 * The status-bar broadcast is sent before the receiver is unregistered, and weather textures
	 * are released last.
	 */
	@Override
	public void dispose() {
		disposed = true;
		for (int i = 0; i < spriteCount; i++) {
			if (sceneTextures[i] != null) {
				sceneTextures[i].dispose();
				sceneTextures[i] = null;
			}
		}
		for (Texture texture : new Texture[] { backgroundTexture, timeTexture, dateTexture,
				amPmTexture, chargeTexture, conditionTexture }) {
			if (texture != null) {
				texture.dispose();
			}
		}
		backgroundTexture = null;
		spriteBatch.dispose();
		overlayBatch.dispose();
		extraBatch.dispose();
		stage.dispose();
		if(statusbarUpdate){
			Log.d(logTag, "intent.statusbar.update   false");
			Intent statusbar = new Intent("intent.statusbar.update");
			statusbar.putExtra("cooeelock", false);
			context.sendBroadcast(statusbar);
		}

		if (receiver != null) {
			Log.d("PotatoView", "unregisterReceiver mBatteryReceiver ");
			context.unregisterReceiver(receiver);
			receiver = null;
		}


		for (int i = 0; i < 14; i++) {
			if (weatherTextures[i] != null) {
				weatherTextures[i].dispose();
				weatherTextures[i] = null;
			}
		}
	}

	/**
	 * Shows text only while charging or below 10 percent. While charging, full is shown from 100
	 * up; below that, isShowPower picks between the plain charging text and that text followed by,
	 * say, "(55%)". The bitmap and texture are rebuilt only when the text differs from the last
	 * one drawn. drawTime must run earlier in the frame, because the position reads timeTexture
	 * and dateTexture.
	 */
	public void drawCharge(SpriteBatch batch) {

		if (charging || batteryLevel < 10) {
			String charge = "";
			if (charging) {
				if (batteryLevel >= 100) {
					charge = String.format(context.getResources().getString(
							R.string.doov_battery_is_full));
				} else {
					if (!settings.isShowPower()) {
						charge = String.format(context.getResources().getString(
								R.string.doov_battery_is_charging))
								+ "(" + batteryLevel + "%)";
					} else {
						charge = String.format(context.getResources().getString(
								R.string.doov_battery_is_charging_text));
					}
				}
			} else if (batteryLevel < 10) {
				charge = String.format(context.getResources().getString(
						R.string.doov_battery_is_low));
			}
			chargeText = charge;
			if (!chargeText.equals(lastChargeText)) {
				lastChargeText = chargeText;
				chargePaint.setTextSize(22);
				FontMetrics fm = chargePaint.getFontMetrics();
				// descent minus top spans the tallest glyph, and 2 pixels are added. The text
				// baseline sits at this height, and the bitmap is 10 pixels taller.
				float fontHeight = ((float) Math.ceil(fm.descent - fm.top)) + 2;
				if (chargeTexture != null) {
					chargeTexture.dispose();
					chargeTexture = null;
				}
				if (lastChargeText != "" && lastChargeText != null) {
					int w = (int) chargePaint.measureText(lastChargeText);
					final int h = (int) fontHeight + 10;
					if (w > 0) {
						textBounds.set(0, 0, w, h);
						Bitmap tb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas c2d = new Canvas(tb);
						c2d.drawColor(Color.TRANSPARENT);
						c2d.drawText(lastChargeText, 0, fontHeight, chargePaint);

						chargeTexture = new BitmapTexture(tb);

						chargeTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					}
				}
			}
			// Stacks the charge line under the time and date rows, all measured down from bottomY.
			float y = bottomY - timeTexture.getHeight() * scaleY - dateTexture.getHeight() * scaleY
					- chargeTexture.getHeight() * scaleY;
			drawTexture(batch, chargeTexture, leftX, y);
		}

	}

	/**
	 * Sets bottomY and leftX for this frame. Example: screenHeight 1845 and scaleY 2.16 give
	 * bottomY about 1646, and scale 2.25 gives leftX 40.5. Time, am/pm and date textures are each
	 * rebuilt only when their text changes.
	 */
	public void drawTime(SpriteBatch batch) {

		time.setToNow();
		bottomY = screenHeight - 92 * scaleY;
		leftX = 18 * scale;

		Date date = new Date(System.currentTimeMillis());
		String newText;
		if (use24Hour) {
			newText = timeFormat24.format(date);
		} else {
			newText = shortTimeFormat.format(date);
		}
		// The comparison uses the rewritten text, so "24:05" matches a stored "00:05" and no
		// rebuild happens.
		if (!timeText.equals(newText.replaceFirst("24:", "00:"))) {
			timeText = newText.replaceFirst("24:", "00:");
			String text = timeText;
			FontMetrics fm = timePaint.getFontMetrics();
			float fontHeight = ((float) Math.ceil(fm.descent - fm.top)) + 2;
			if (timeTexture != null) {
				timeTexture.dispose();
				timeTexture = null;
			}
			if (text != "" && text != null) {
				int w = (int) timePaint.measureText(text);
				final int h = (int) fontHeight + 10;
				if (w > 0) {
					textBounds.set(0, 0, w, h);
					Bitmap tb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas c2d = new Canvas(tb);
					c2d.drawColor(Color.TRANSPARENT);
					c2d.drawText(text, 0, fontHeight, timePaint);
					timeTexture = new BitmapTexture(tb);
					timeTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
			}
		}
		float y = bottomY - timeTexture.getHeight() * scaleY;
		drawTexture(batch, timeTexture, leftX, y);

		// The "%tp" conversion yields a lowercase marker, shown in upper case. It is placed just
		// right of the time text, offset by the time's measured width times scale.
		if (!use24Hour) {
			String amPmText2 = String.format("%tp", date);
			float amPmTextY = bottomY - timeTexture.getHeight() * scaleY;
			if (amPmText.equals(amPmText2)) {
				drawTexture(batch, amPmTexture,
						leftX + timePaint.measureText(timeText) * scale, amPmTextY);
			} else {
				amPmText = String.format("%tp", date);
				String text = amPmText.toUpperCase();

				chargePaint.setTextSize(22);
				Log.d("jjjjjj", "mTextAplha=" + textAlpha);
				FontMetrics fm = chargePaint.getFontMetrics();
				float fontHeight = ((float) Math.ceil(fm.descent - fm.top)) + 2;
				if (amPmTexture != null) {
					amPmTexture.dispose();
					amPmTexture = null;
				}
				if (text != "" && text != null) {
					int w = (int) chargePaint.measureText(text);
					final int h = (int) fontHeight + 10;
					if (w > 0) {
						textBounds.set(0, 0, w, h);
						Bitmap tb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas c2d = new Canvas(tb);
						c2d.drawColor(Color.TRANSPARENT);
						c2d.drawText(text, 0, fontHeight, chargePaint);

						amPmTexture = new BitmapTexture(tb);

						amPmTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					}
				}
				drawTexture(batch, amPmTexture,
						leftX + timePaint.measureText(timeText) * scale, amPmTextY);
			}
		}

		String newText2 = dateFormat.format(date);
		// 显示周的情况
		if (showWeekday) {
			// "%tA" appends the full weekday name for the default locale.
			newText2 += " " + String.format("%tA", date);
		}
		if (!dateText.equals(newText2)) {
			dateText = newText2;
			String text = dateText;

			FontMetrics fm = datePaint.getFontMetrics();
			float fontHeight = ((float) Math.ceil(fm.descent - fm.top)) + 2;
			if (dateTexture != null) {
				dateTexture.dispose();
				dateTexture = null;
			}
			if (text != "" && text != null) {
				int w = (int) datePaint.measureText(text);
				final int h = (int) fontHeight + 10;
				if (w > 0) {
					textBounds.set(0, 0, w, h);
					Bitmap tb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas c2d = new Canvas(tb);
					c2d.drawColor(Color.TRANSPARENT);
					c2d.drawText(text, 0, fontHeight, datePaint);
					dateTexture = new BitmapTexture(tb);
					dateTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
			}
		}
		// The date row sits directly below the time row.
		float dateTextY = bottomY - timeTexture.getHeight() * scaleY - dateTexture.getHeight()
				* scaleY;
		drawTexture(batch, dateTexture, leftX, dateTextY);

	}


	/**
	 * Reads the status bar height through reflection on the platform's internal dimension
	 * resources and caches it. If that fails the result is 0, and since only a non-zero value
	 * counts as cached, the next call tries again.
	 */
	public float getStatusBarHeight() {
		if (cachedStatusBarHeight != 0) {
			return cachedStatusBarHeight;
		}

		Resources mResources = context.getResources();
		try {
			Class<?> localClass = Class.forName("com.android.internal.R$dimen");
			Object localObject = localClass.newInstance();
			int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject)
					.toString());
			cachedStatusBarHeight = mResources.getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedStatusBarHeight;
	}

	/**
	 * Per-piece fall speed, fall baseline and alpha from 0 to 255, all indexed like posX.
	 */
	float velocity[] = new float[spriteCount];
	float resty[] = new float[spriteCount];
	int alphas[] = new int[spriteCount];

	/**
	 * Speed added to every piece on each stepFall call.
	 */
	float accelStep = 0.05f;

	private SpriteBatch spriteBatch = null;
	/**
	 * Draws the clock, charge and weather overlay on top of the stage each frame.
	 */
	private SpriteBatch overlayBatch = null;
	private SpriteBatch extraBatch = null;

	private Stage stage = null;
	private Texture backgroundTexture = null;

	private Texture[] sceneTextures = new Texture[spriteCount];

	private TextureRegion[] sceneRegions = new TextureRegion[spriteCount];

	/**
	 * Indexed by condition id. Slots 7 and 8 share slot 9's texture, and slot 12 shares slot 13's.
	 */
	private Texture[] weatherTextures = new Texture[14];

	private TextureRegion[] weatherRegions = new TextureRegion[14];

	/**
	 * Used for the charge line, the am/pm marker and the temperature label; each use sets the size
	 * to 22 before measuring.
	 */
	private Paint chargePaint = new Paint();
	private Paint timePaint = new Paint();
	private Paint datePaint = new Paint();

	private boolean showWeekday = false;
	String pendingText = null;
	String lastText = null;
	int currentIndex = -1;

	private FrameBuffer frameBuffer = null;
	TextureRegion overlayRegion = null;
	private int labelTextSize = 22;
	private Rect textBounds = new Rect(0, 0, 0, 0);
	private Rect conditionBounds = new Rect(0, 0, 0, 0);

	Texture timeTexture = null;
	Texture spareTexture = null;
	Texture spareTexture2 = null;
	Texture spareTexture3 = null;
	Texture dateTexture = null;
	Texture amPmTexture = null;
	Texture weekdayTexture = null;

	private String lockscreenPackage = "";
	boolean enabled = true;
	/**
	 * A static field, so it is set at class load, before the instance arrays sized from it. The 17
	 * load blocks in create and resetPositions assume this value.
	 */
	static int spriteCount = 17;

	@Override
	public void pause() {
		// Removing the pending callbacks keeps an exit or restore from running while paused.
		handler.removeCallbacks(exitRunnable);
		handler.removeCallbacks(restoreRunnable);
		Gdx.graphics.setContinuousRendering(false);
		mRequestRendering();
	}

	/**
	 * Each frame: act and draw the stage, then copy the fall state onto the pieces and apply the
	 * touch visibility. The overlay follows: time, date and charge, then the temperature label and
	 * weather icon when the condition is known.
	 */
	@Override
	public void render() {
		if (disposed) {
			return;
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The overlay starts each frame with premultiplied-style blending; it switches to straight
		// alpha further down for the weather icon.
		spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		overlayBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		List<Actor> actors = stage.getActors();

		// Stops one short of the last actor, the background, so only the pieces follow the
		// animated positions and alphas.
		for(int i = 0;i < actors.size()-1;i++){

			Actor actor = actors.get(i);
			actor.x = posX[i] - 5;
			actor.y = posY[i] + 5 - actor.height;
			actor.color.a = alphas[i]/255f;
		}

		// Index spriteCount is the background group. While touching, the sprites show and the
		// background hides. Otherwise only the background shows, and every tilt is reset to zero.
		if (touching) {
			stage.getActors().get(spriteCount).visible = false;
			for (int i = 0; i < spriteCount; i++) {
				stage.getActors().get(i).visible = true;
			}
		} else {
			stage.getActors().get(spriteCount).visible = true;
			stage.getActors().get(spriteCount).setRotationAngle(0, 0, 0);
			for (int i = 0; i < spriteCount; i++) {
				stage.getActors().get(i).visible = false;
				stage.getActors().get(i).setRotationAngle(0, 0, 0);
			}

		}

		stage.getSpriteBatch().begin();

		overlayBatch.begin();
		// The same value in every channel darkens colour and alpha together, which under the ONE
		// blend mode fades the text evenly.
		overlayBatch.setColor(textAlpha / 255f, textAlpha / 255f, textAlpha / 255f, textAlpha
				/ 255f);

		drawTime(overlayBatch);
		drawCharge(overlayBatch);

		String condition = this.condition;
		int conditionID = convertCondition(condition);
		// The label is drawn 10 * scale right of the date text. It is rebuilt further down, so a
		// new temperature first appears on the next frame.
		if (conditionTexture != null && conditionID != conditionUnknown) {
			drawTexture(overlayBatch, conditionTexture, leftX + dateTexture.getWidth() * scale
					+ 10 * scale, bottomY - timeTexture.getHeight() * scaleY
					- dateTexture.getHeight() * scaleY);
		}
		overlayBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (conditionID != conditionUnknown) // 没有天气则不显示
		{
			// Temperature followed by a fixed suffix; the texture is rebuilt only when this string
			// changes.
			String newText = temperature + "\ufffd\ufffd  ";
			if (!temperatureLabel.equals(newText)) {
				temperatureLabel = newText;
				String text = temperatureLabel;
				chargePaint.setTextSize(22);

				FontMetrics fm = chargePaint.getFontMetrics();
				float fontHeight = ((float) Math.ceil(fm.descent - fm.top)) + 2;
				if (conditionTexture != null) {
					conditionTexture.dispose();
					conditionTexture = null;
				}
				if (text != "" && text != null) {
					int w = (int) chargePaint.measureText(text);
					final int h = (int) fontHeight + 10;
					if (w > 0) {
						conditionBounds.set(0, 0, w, h);
						Bitmap tb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas c2d = new Canvas(tb);
						c2d.drawColor(Color.TRANSPARENT);
						c2d.drawText(text, 0, fontHeight, chargePaint);
						conditionTexture = new BitmapTexture(tb);

						conditionTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					}
				}
			}

			// The icon is placed one icon width right of the date's end and 10 * scaleY below the
			// date row's top.
			Texture texture = weatherTextures[convertCondition(condition)];
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			drawTexture(overlayBatch, texture,
					leftX + dateTexture.getWidth() * scale + texture.getWidth() * scale, bottomY
					- timeTexture.getHeight() * scaleY - dateTexture.getHeight() * scaleY - 10
					* scaleY);
		}
		overlayBatch.end();
		stage.getSpriteBatch().end();
	}

	@Override
	public void resize(int width, int height) {
		// Any size change snaps every piece back to its start layout and full opacity.
		resetPositions();
	}

	@Override
	public void resume() {
		// Clears the exit latch and restores full text, full fade and zero tilt, then goes back to
		// drawing only on request.
		resetPending = false;
		exitTriggered = false;
		textAlpha = 255;
		fadeAlpha = 255;
		resetPositions();
		rotationX = 0;
		rotationY = 0;

		touching = false;
		Gdx.graphics.setContinuousRendering(false);
		mRequestRendering();
	}

	public void setExitFunction(Runnable runnable) {
		this.exitAction = runnable;
	}

	public String operatorStr = "";

	private boolean operatorPending = false;

	/**
	 * Stores only the first argument; operatorName is not kept.
	 */
	public void setOperatorStr(String operatorStr, String operatorName) {
		this.operatorStr = operatorStr;
		operatorPending = false;
	}

	private BroadcastReceiver receiver = null;
	private String timeText = "";
	private String cachedTimeText = "";
	private String dateText = "";
	private String temperatureLabel = "";
	private String amPmText = "";

	boolean charging = false;
	public String extraText = "";
	public String chargeText = "";
	public String lastChargeText = "";

	private Time time = new Time();
	private float cachedStatusBarHeight = 0;

	int fadeAlpha = 255;
	private boolean statusbarUpdate = true;

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Once an exit has started, touches are still consumed but change nothing.
		if (!exitTriggered) {
			Gdx.graphics.setContinuousRendering(true);
			mRequestRendering();
			touching = true;

			downX = x;
			downY = y;
			// Cancels a queued restore so it cannot undo the touch that just began.
			handler.removeCallbacks(restoreRunnable);

		}
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (!exitTriggered) {

			if (touching) {
				// Touch y counts down from the top of the screen, so dragging into the top 100
				// pixels queues a restore, as a short release does.
				if (y < 100) {
					handler.post(restoreRunnable);
				} else {
					int dx = x - downX;
					int dy = y - downY;
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					// The distance is capped at half the screen width. Example: width 1080 and a
					// 270-pixel drag give 270 / 540 * 255 = 127, so textAlpha becomes 128.
					textAlpha = (int) ((distance > Gdx.graphics.getWidth() / 2 ? Gdx.graphics
							.getWidth() / 2 : distance) / (Gdx.graphics.getWidth() / 2.0f) * 255);
					textAlpha = textAlpha >= 255 ? 255 : textAlpha;
					textAlpha = 255 - textAlpha;
					Log.d("jjjjjj", "mTextAplha=" + textAlpha);
					float degree = 15;
					// Dragging down gives a negative rotationX and up a positive one, clamped to
					// 15 degrees. Example: height 1920 and a 480-pixel drag down give -7.5; actors
					// receive the negated value, 7.5.
					rotationX = (y - downY) * -degree / (Gdx.graphics.getHeight() / 2.0f);
					if (rotationX < -degree) {
						rotationX = -degree;
					}
					if (rotationX > degree) {
						rotationX = degree;
					}
					rotationY = (x - downX) * degree / (Gdx.graphics.getWidth() / 2.0f);
					if (rotationY > degree) {
						rotationY = degree;
					}
					if (rotationY < -degree) {
						rotationY = -degree;
					}

					List<Actor> list = stage.getActors();
					// Every actor is tilted, the background included, so pieces and background
					// keep the same angle.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setRotationAngle(-rotationX, rotationY, 0);
					}

				}
			}
		}
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int arg3) {
		int dx, dy;
		if (!exitTriggered) {
			dx = x - downX;
			dy = y - downY;
			final int distance = (int) Math.sqrt(dx * dx + dy * dy);

			// Example: on a 1080-pixel-wide screen, a release more than 432 pixels from touch-down
			// starts the exit; anything shorter posts the restore.
			if (distance > Gdx.graphics.getWidth() * 0.4) {
				exitTriggered = true;
				handler.post(exitRunnable);
			} else {
				handler.post(restoreRunnable);
			}
			Gdx.graphics.requestRendering();
		}

		return true;
	}

	/**
	 * Fills all 14 condition slots from asset images. Slots 0 to 6 and 9 load only when empty; 7
	 * and 8 point at 9, and 12 points at 13.
	 */
	public void loadWeather() {
		for (int i = 0; i <= 6; i++) {
			if (weatherTextures[i] == null) {

				Bitmap bgBitmap = BitmapFactory.decodeStream(
						Gdx.files.internal("weather_0" + i + ".png").read());
				weatherTextures[i] = new BitmapTexture(bgBitmap);
				bgBitmap.recycle();
			}
		}

		if (weatherTextures[9] == null) {
			Bitmap bgBitmap = BitmapFactory.decodeStream(
					Gdx.files.internal("weather_09.png").read());
			weatherTextures[9] = new BitmapTexture(bgBitmap);
			bgBitmap.recycle();
		}
		weatherTextures[7] = weatherTextures[9];
		weatherTextures[8] = weatherTextures[9];
		for (int i = 10; i <= 11; i++) {
			Bitmap bgBitmap = BitmapFactory.decodeStream(
					Gdx.files.internal("weather_" + i + ".png").read());
			weatherTextures[i] = new BitmapTexture(bgBitmap);
			bgBitmap.recycle();
		}

		Bitmap bgBitmap = BitmapFactory.decodeStream(
				Gdx.files.internal("weather_13.png").read());
		weatherTextures[13] = new BitmapTexture(bgBitmap);
		bgBitmap.recycle();

		weatherTextures[12] = weatherTextures[13];

		// Every slot is non-null by this point, so each gets linear filtering and a region.
		for (int i = 0; i <= 13; i++) {
			weatherTextures[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			weatherRegions[i] = new TextureRegion(weatherTextures[i]);
		}
	}
}
