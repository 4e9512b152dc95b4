/*
 * Each test launches GameActivity under Robolectric and checks what the launch left behind: files
 * under FILES, the config preferences, static state in Engine and NetworkChangeReceiver, and what
 * DkPlatform was handed. freshProcess runs first, so files and a zipAllAssetFile value left by a
 * former test don't leak in.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.solletor.cloud.Engine;
import com.solletor.cloud.NetworkChangeReceiver;
import com.solletor.cloud.xianyuan.dk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The tests read and write the app's files folder by this fixed path, not through getFilesDir.
	 */
	static final String FILES = "/data/data/com.solletor.cloud.xianyuan.dk/files/";

	/** A new process: no files of a former run, and zipAllAssetFile back at its initial 1. */
	@Before
	public void freshProcess() throws Exception {
		for (String dir : new String[] {"version", "rom", "platform"}) {
			// listFiles gives null for a folder not yet made; only plain files one level down are
			// deleted.
			File[] files = new File(FILES + dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
		}
		// The field is static, hence null as the object; setAccessible lets the test write it.
		Field zip = GameActivity.class.getDeclaredField("mZipAssetFile");
		zip.setAccessible(true);
		zip.setInt(null, 1);
	}

	static GameActivity launch() {
		// setup() runs create, start, postCreate, resume and visible, so the whole launch has run
		// when get() returns.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void launch_firstRunSetsUpThenSameVersionUnpacksNothing_lifecycle() throws Exception {
		GameActivity activity = launch();
		byte[] init = FileUtil.getRawFile(activity, R.raw.init);
		assertEquals("platform=dk\n", new String(init));
		// The raw init resource is expected byte for byte in platform/init after a first run.
		assertArrayEquals(init, read(FILES + "platform/init"));
		assertEquals(1, activity.getSharedPreferences("config", 0).getInt("version_code", 0));
		assertEquals(1, GameActivity.zipAllAssetFile());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, DkPlatform.getInstance().screenOrientation);
		assertEquals("placeholder for the game data\n", new String(read(FILES + "rom/placeholder.txt")));
		// "30" is the asset size that OnStart writes once every queued asset is copied.
		assertEquals("30", new String(read(FILES + "version/version.dat")));

		// A second launch, with version.dat and version_code now written, is expected to leave
		// zipAllAssetFile at 0.
		ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(0, GameActivity.zipAllAssetFile());
		second.pause();
		assertFalse(Engine.GetInstance().getIsrun());
		second.stop().destroy();
		// Destroying the activity releases the SDK for it, which DkPlatform records in
		// releasedActivity.
		assertSame(second.get(), DkPlatform.getInstance().releasedActivity);
	}

	@Test
	public void launch_newVersionCodeUnpacksAssetsAtOnce() throws Exception {
		// Sets up an older install: a version.dat with other content and a version_code other than
		// the 1 that a launch stores.
		new File(FILES + "version").mkdirs();
		FileOutputStream old = new FileOutputStream(FILES + "version/version.dat");
		old.write("old".getBytes());
		old.close();
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("version_code", 99).commit();

		launch();
		assertEquals(1, GameActivity.zipAllAssetFile());
		assertEquals("30", new String(read(FILES + "version/version.dat")));
		assertTrue(new File(FILES + "rom/placeholder.txt").exists());
	}

	@Test
	public void staticHelpers() {
		GameActivity activity = launch();
		assertTrue(GameActivity.saveDataToRom());
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// get_network follows the active network's type and gives -1 once there is none.
		assertEquals(cm.getActiveNetworkInfo().getType(), GameActivity.get_network());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, GameActivity.get_network());

		GameActivity.openBrowser("http://localhost/page");
		// Robolectric records started activities instead of running them, so the ACTION_VIEW
		// intent is read back here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/page"), intent.getData());
	}

	@Test
	public void networkChangeKeepsTypeCurrent() {
		GameActivity activity = launch();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
		// Each change reaches the receiver as a CONNECTIVITY_ACTION broadcast; idling the main
		// looper delivers it before the asserts.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkChangeReceiver.get_type());
		assertEquals(13, NetworkChangeReceiver.get_sub_type());

		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(-1, NetworkChangeReceiver.get_type());
		assertEquals(-1, NetworkChangeReceiver.get_sub_type());
	}

	static Dialog pressBack(GameActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The key goes to the content view's first child, expected to be the game's
		// LuaGLSurfaceView; ShowExitMenu returns no dialog, so ShadowDialog's latest one is taken.
		content.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void exitMenu_chooseReleasesSdkAndEndsGame() {
		GameActivity activity = launch();
		// Whether Exit or Engine finishes the activity, the test checks only that the SDK was
		// released for it and that it is finishing.
		pressBack(activity).findViewById(R.id.buttonChoose).performClick();
		assertSame(activity, DkPlatform.getInstance().releasedActivity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitMenu_returnClosesMenu() {
		GameActivity activity = launch();
		Dialog menu = pressBack(activity);
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.buttonReturn).performClick();
		assertFalse(menu.isShowing());
		assertFalse(activity.isFinishing());
	}
}
