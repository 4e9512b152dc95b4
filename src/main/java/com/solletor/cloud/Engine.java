/*
 * One instance, shared through GetInstance, holds all this state, so calls must come in order:
 * InitPath and setActive before OnStart, and the menu ids and the listener before ShowExitMenu.
 * AddAssetFile only queues names; OnStart copies them from the app's assets into romDataPath and
 * then empties the queue. OnStart and OnStop set isrun, and getIsrun reads it back.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the engine's paths, active activity and running state, unpacks the registered asset files
 * into the rom data folder on start, and shows the exit menu.
 */
public class Engine {
	private static Engine instance = new Engine();
	private String versionDataPath;
	private String romDataPath;
	private String activityClassName;
	private Activity active = null;
	private int assetSize = 0;
	/**
	 * Each name is both the asset path and the path under romDataPath it is copied to, so
	 * "a/b.txt" lands in romDataPath/a/b.txt.
	 */
	private List<String> assetFiles = new ArrayList<String>();
	private boolean isrun = false;
	private int menResourceId;
	private int bunChooseId;
	private int bunReturnId;
	private IEngine listenter = null;

	public static Engine GetInstance() {
		return instance;
	}

	public void InitPath(String versionDataPath, String romDataPath, String activityClassName) {
		this.versionDataPath = versionDataPath;
		this.romDataPath = romDataPath;
		this.activityClassName = activityClassName;
		new File(romDataPath).mkdirs();
		// versionDataPath names a file, so only its parent folder is made here; OnStart creates
		// the file itself.
		new File(versionDataPath).getParentFile().mkdirs();
	}

	public void setActive(Activity active) {
		this.active = active;
	}

	public void SetAssetSize(int size) {
		assetSize = size;
	}

	public void AddAssetFile(String name) {
		assetFiles.add(name);
	}

	public boolean getIsrun() {
		return isrun;
	}

	public void setIsrun(boolean isrun) {
		this.isrun = isrun;
	}

	/**
	 * Unpacks the registered asset files, then writes the version data file with the asset size, so
	 * that the next launch of this version registers none.
	 */
	public void OnStart() {
		isrun = true;
		// With nothing queued, no file is touched, so the version file keeps what it had.
		if (assetFiles.isEmpty()) return;
		try {
			byte[] buffer = new byte[8192];
			for (String name : assetFiles) {
				InputStream in = active.getAssets().open(name);
				File out = new File(romDataPath, name);
				// FileOutputStream fails when the parent folder is missing.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				// With a non-empty buffer, read waits for at least one byte, so it never gives 0
				// and gives -1 only at the end.
				for (int n; (n = in.read(buffer)) > 0;)
					os.write(buffer, 0, n);
				os.close();
				in.close();
			}
			// Reached only when every copy succeeded; an IOException skips this and the clear,
			// leaving the names queued and the version file as it was.
			OutputStream version = new FileOutputStream(versionDataPath);
			version.write(String.valueOf(assetSize).getBytes());
			version.close();
			assetFiles.clear();
		} catch (IOException e) {
			Log.e("Engine", "unpacking assets failed", e);
		}
	}

	public void OnStop() {
		isrun = false;
	}

	/** No part of this program asks for an activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setMenResourceId(int menResourceId) {
		this.menResourceId = menResourceId;
	}

	public void setBunChooseId(int bunChooseId) {
		this.bunChooseId = bunChooseId;
	}

	public void setBunReturnId(int bunReturnId) {
		this.bunReturnId = bunReturnId;
	}

	public void setListenter(IEngine listenter) {
		this.listenter = listenter;
	}

	/**
	 * The choose button asks the listener to exit and finishes the active activity when it has
	 * not ended the game itself; the return button closes the menu.
	 */
	public void ShowExitMenu() {
		final Dialog menu = new Dialog(active);
		menu.setContentView(menResourceId);
		menu.findViewById(bunChooseId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed before Exit is asked, so the menu closes whatever the listener does.
				menu.dismiss();
				if (!listenter.Exit())
					active.finish();
			}
		});
		menu.findViewById(bunReturnId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menu.dismiss();
			}
		});
		menu.show();
	}
}
