package com.selnedor.game.ge;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.google.android.gms.instantapps.InstantApps;
import com.selnedor.game.GameActivity;

import java.io.File;
import java.util.HashMap;

/**
 * Registers the game's sound and music files (file name -> path under the data folder) and hands
 * the accelerometer to the engine while resumed.
 */
public abstract class GameEngineActivity extends GameActivity {
	/**
	 * Request code passed to the install prompt.
	 */
	static final int RC_INSTALL = 9003;

	protected final HashMap<String, String> m_sounds = new HashMap<String, String>();
	protected final HashMap<String, String> m_music = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sound map is rebuilt on every create; music loading is left to preloadAllMusic,
		// which does nothing here.
		this.fillSoundsMap();
		this.preloadAllMusic();
	}

	protected void fillSoundsMap() {
		// Clearing first drops entries left from an earlier fill.
		this.m_sounds.clear();
		this.fillSoundMap(this.getString(R_APP_SOUNDS_PATH));
	}

	protected void preloadAllMusic() {
	}

	// A file of a later folder replaces one of the same name from an earlier folder.
	protected void fillSoundMap(String dir) {
		this.registerFiles(dir, this.m_sounds);
	}

	protected void loadBackgroundMusic(String dir) {
		this.registerFiles(dir, this.m_music);
	}

	private void registerFiles(String dir, HashMap<String, String> map) {
		// listFiles returns null for a missing or unreadable folder; then nothing is registered.
		final File[] files = new File(this.getDataFolder(), dir).listFiles();
		if (null == files)
			return;
		for (File file : files) {
			// Subfolders are skipped; the key is the bare file name, so a later duplicate name
			// replaces the earlier path.
			if (file.isFile())
				map.put(file.getName(), file.getAbsolutePath());
		}
	}

	protected Intent getPostInstallIntent() {
		return null;
	}

	// Called by the engine when an instant app offers the full install.
	public void showInstallPrompt() {
		InstantApps.showInstallPrompt(this, this.getPostInstallIntent(), RC_INSTALL, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final SensorManager sm = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		final Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer no listener is registered and the engine gets no readings.
		if (null != accelerometer)
			sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		((SensorManager) this.getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// Values are copied now because the platform may reuse the event object after this call
		// returns.
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		// The engine takes readings on the GL thread.
		this.runOnGlSurface(() -> nativeOnAccelerometer(x, y, z));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
