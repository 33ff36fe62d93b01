/*
 * Hosts the native game engine. onCreate loads the native libraries, starts Flurry, stacks a GL
 * surface under a splash image and queues nativeInit on the GL thread. Until that init sets
 * m_ready, onDrawFrame skips nativeRender; afterwards the UI thread hides the splash and calls
 * onSplashHidden and then onAfterInit. Work for the engine reaches the GL thread through
 * runOnGlSurface and its variants. The surface size recorded in onSurfaceChanged drives the scale
 * between game and view. The R_ fields must hold the app's resource ids before onCreate runs,
 * because it reads several of them.
 */
package com.selnedor.game.shared;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.selnedor.common.ProductInfo;

import java.io.File;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's host: loads the native libraries, shows the GL surface under a splash image, runs
 * the engine's init on the GL thread and then hides the splash and calls onAfterInit().
 */
public abstract class GameActivityBaseCore extends Activity {

	// Resource ids of the app, set by its Application before any activity starts.
	public static int R_DEFAULT_2X;
	public static int R_ICON;
	public static int R_APP_BILLING_NOT_SUPPORTED_MESSAGE;
	public static int R_APP_BILLING_NOT_SUPPORTED_TITLE;
	/**
	 * Name of the data folder under getFilesDir(); getDataFolder joins the two.
	 */
	public static int R_APP_DATA_PATH;
	public static int R_APP_FLURRY_ID;
	/**
	 * A zero id, or an id whose string is empty, turns the ad banner off in
	 * inner_disable_ad_banner.
	 */
	public static int R_APP_GOOGLE_ADS_ID;
	public static int R_APP_FACEBOOK_ID;
	public static int R_APP_NAME;
	public static int R_APP_RESTORING_TRANSACTIONS;
	public static int R_APP_SOUNDS_PATH;
	public static int R_APP_CANNOT_CONNECT_TITLE;
	public static int R_APP_CANNOT_CONNECT_MESSAGE;
	public static int R_APP_LEARN_MORE;
	public static int R_APP_HELP_URL;

	protected WebView m_webView = null;
	protected boolean m_isInAppPurchasesSupported = false;
	// game name -> Play Games id
	protected final HashMap<String, String> m_achievement_ids = new HashMap<String, String>();
	protected final HashMap<String, String> m_leaderboard_ids = new HashMap<String, String>();

	private GLSurfaceView m_glView = null;
	private ImageView m_splash = null;
	/**
	 * Volatile because the GL thread writes it after nativeInit while isReady reads it from other
	 * threads.
	 */
	private volatile boolean m_ready = false;
	/**
	 * Last size from onSurfaceChanged. It stays 0 until the first surface exists, and
	 * screenResolutionChangeAspect then falls back to 1:1.
	 */
	private int m_surfaceWidth = 0;
	private int m_surfaceHeight = 0;
	/**
	 * Main-looper handler, used in this class only for the delayed posts of runOnGlThreadDelayed.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	protected native void nativeInit(String dataPath, int versionCode);
	protected native void nativeRender();
	protected native void nativeOnPurchaseStateChanged(String sku, int code);
	protected native void nativeOnAccelerometer(float x, float y, float z);
	protected native String nativeGetGameModeName();
	protected native long nativeGetGameResult();
	public native boolean nativeJavaBannerAdsEnabled();
	public native boolean nativeShouldShowBannerCurrently();
	public native String[] nativeGetInAppProductsSKUs();
	public native String[] nativeGetInAppSubscriptionsSKUs();
	public native boolean nativeIsInAppProductConsumable(String sku);
	// GameActivityBase's native
	public abstract void nativeOnSizeChanged(int width, int height);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The libraries load before any native method below is called; the game library always
		// loads, and last.
		if (RuntimeConfiguration.USE_CRYSTAX)
			System.loadLibrary("crystax");
		if (RuntimeConfiguration.USE_GNUSTL_SHARED)
			System.loadLibrary("gnustl_shared");
		if (!RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT)
			System.loadLibrary("Irrlicht");
		System.loadLibrary("game");

		FlurryAgent.init(this, this.getString(R_APP_FLURRY_ID));

		this.m_glView = new GLSurfaceView(this);
		this.m_glView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// The size is stored before the engine is told, so screenResolutionChangeAspect
				// already reflects the new surface.
				m_surfaceWidth = width;
				m_surfaceHeight = height;
				nativeOnSizeChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				// Frames drawn before nativeInit has finished skip the engine entirely.
				if (m_ready)
					nativeRender();
			}
		});
		this.m_splash = new ImageView(this);
		this.m_splash.setImageResource(R_DEFAULT_2X);
		this.m_splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final FrameLayout root = new FrameLayout(this);
		root.addView(this.m_glView);
		// Added after the GL view, the splash sits on top of it in the FrameLayout until init
		// hides it.
		root.addView(this.m_splash);
		this.setContentView(root);

		// Computed on the UI thread and captured for the init that runs on the GL thread.
		final String dataPath = this.getDataFolder().getAbsolutePath();
		final int versionCode = this.getVersionCode();
		this.m_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs on the GL thread, the same thread that later calls nativeRender.
				nativeInit(dataPath, versionCode);
				// Set before the hop to the UI thread, so isReady() is already true by the time
				// onAfterInit runs.
				m_ready = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The splash is hidden first, then onSplashHidden is called, then
						// onAfterInit.
						m_splash.setVisibility(View.GONE);
						onSplashHidden();
						onAfterInit();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.m_glView.onResume();
	}

	@Override
	protected void onPause() {
		// When a subclass returns true, the GL thread keeps running while the activity is paused.
		// Otherwise rendering stops until onResume resumes the view.
		if (!this.inner_allow_rendering_on_pause())
			this.m_glView.onPause();
		super.onPause();
	}

	protected File getDataFolder() {
		// The path is built but the folder is not created here.
		return new File(this.getFilesDir(), this.getString(R_APP_DATA_PATH));
	}

	public boolean isReady() {
		return this.m_ready;
	}

	public boolean isSplashScreenVisible() {
		// False before onCreate has made the splash, and false again once init sets it GONE.
		return null != this.m_splash && this.m_splash.getVisibility() == View.VISIBLE;
	}

	protected void onSplashHidden() {
	}

	public void onAfterInit() {
	}

	public void runOnGlSurface(Runnable r) {
		this.m_glView.queueEvent(r);
	}

	public void runOnGlThreadUICritical(Runnable r) {
		// Uses the same queue as runOnGlSurface, so it gets no priority over events already
		// waiting.
		this.m_glView.queueEvent(r);
	}

	public void runOnGlThreadDelayed(final Runnable r, int ms) {
		// The delay runs on the main looper, and only after it does r join the GL queue, behind
		// whatever is already waiting. For example, ms = 500 queues r at about +500 ms.
		this.m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnGlSurface(r);
			}
		}, ms);
	}

	protected boolean inner_allow_rendering_on_pause() {
		return false;
	}

	protected boolean inner_disable_ad_banner() {
		// The zero check comes first, so getString is never called with an unset id.
		return 0 == R_APP_GOOGLE_ADS_ID || this.getString(R_APP_GOOGLE_ADS_ID).isEmpty();
	}

	/**
	 * Game size over view size: the surface the engine renders into against the view showing it.
	 */
	public PointF screenResolutionChangeAspect() {
		final int w = this.m_glView.getWidth();
		final int h = this.m_glView.getHeight();
		// Any zero size, such as before layout or before the first onSurfaceChanged, gives (1, 1)
		// instead of dividing by zero.
		if (0 == w || 0 == h || 0 == this.m_surfaceWidth || 0 == this.m_surfaceHeight)
			return new PointF(1.0f, 1.0f);
		// For example, a 540x960 view showing a 1080x1920 surface gives (2, 2).
		return new PointF((float) this.m_surfaceWidth / w, (float) this.m_surfaceHeight / h);
	}

	public void logAnalyticsEvent(String name) {
		FlurryAgent.logEvent(name);
	}

	public void logAnalyticsEvent(String name, String key, String value) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(name, params);
	}

	public boolean isInternetAvailable() {
		final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		final NetworkInfo info = (null == cm) ? null : cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}

	public int getVersionCode() {
		try {
			return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// In that case 0 is also what nativeInit receives as the version.
			return 0;
		}
	}

	public void purchaseStateChanged(final String sku, final int code) {
		// Whatever thread calls this, the engine hears the result on the GL thread, in queue
		// order.
		this.runOnGlSurface(new Runnable() {
			@Override
			public void run() {
				nativeOnPurchaseStateChanged(sku, code);
			}
		});
	}

	/**
	 * Deletes the save files, the ones named with the app's APP_PREFIX_FOR_SAVE_FILES.
	 */
	public void eraseSavedData() {
		final int id = this.getResources().getIdentifier("APP_PREFIX_FOR_SAVE_FILES", "string", this.getPackageName());
		final File[] files = this.getFilesDir().listFiles();
		// If the app has no such string, or the files dir can't be listed, nothing is deleted.
		if (0 == id || null == files)
			return;
		final String prefix = this.getString(id);
		// Only entries directly inside getFilesDir() are checked, by name prefix.
		for (File file : files) {
			if (file.getName().startsWith(prefix))
				file.delete();
		}
	}

	protected void initLeaderboards() {
	}

	protected void initAchivements() {
	}

	public void submitAchievement(String achievementName, double value) {
	}

	public String getLeaderboard(String name) {
		// Returns null for a name with no mapping.
		return this.m_leaderboard_ids.get(name);
	}

	public boolean leaderboardExists(String name) {
		// A null name is answered false without consulting the map.
		return null != name && this.m_leaderboard_ids.containsKey(name);
	}

	public String getAchievement(String name) {
		return this.m_achievement_ids.get(name);
	}

	public boolean achievementExists(String name) {
		return null != name && this.m_achievement_ids.containsKey(name);
	}

	public String getGameModeName() {
		// Asks the engine on the calling thread rather than queuing to the GL thread.
		return this.nativeGetGameModeName();
	}

	public long getGameResult() {
		return this.nativeGetGameResult();
	}

	public abstract void submitScore();

	public abstract void showScore(int gameResult, int gameModeID);

	public abstract void showLeaderboards();

	public abstract void rerequestProductsDetails();

	public abstract void requestPurchase(String sku);

	public abstract void requestSubscriptionPurchase(String sku);

	public abstract ProductInfo getProductInfo(String product);
}
