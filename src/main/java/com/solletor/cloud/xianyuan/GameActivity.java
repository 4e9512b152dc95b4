/*
 * Main cocos2d-x activity that loads the native game library and ties the Engine, the DkPlatform
 * SDK, network tracking and local notifications to the Android lifecycle. onCreate records the
 * static context and sets window flags, then configures Engine paths. It runs init to record the
 * network type, copy a raw init file and compare the stored version code, and then registers
 * assets, a connectivity receiver, the SDK with its logout listener, and the Engine's menu ids and
 * exit listener. Start, resume, pause and stop keep Engine's run flag in step with visibility, and
 * onResume re-arms pending notifications. Static helpers reach settings, the network type and the
 * browser through the last created instance's context.
 */
package com.solletor.cloud.xianyuan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.solletor.cloud.Engine;
import com.solletor.cloud.NetworkChangeReceiver;
import com.solletor.cloud.SdkManager;
import com.solletor.cloud.WebViewManager;
import com.solletor.cloud.xianyuan.dk.R;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {
	static {
		// Runs when the class initializes, so the native library named game is loaded before any
		// instance is created.
		System.loadLibrary("game");
	}
	static public final String appId_DkDemo = "YOUR_APP_ID";
	static public final String appKey_DkDemo = "YOUR_APP_KEY"; 
	private Engine engine_ = Engine.GetInstance();
	public static Activity actInstance = null;
		
	/**
	 * Static and overwritten by each onCreate; the static helpers below dereference mContext, so
	 * onCreate must have run before they are called.
	 */
	public static Context mContext;
	private static SharedPreferences mConfigPreferences = null;
	
	/**
	 * Stays 1 until init finds the stored version code equal to the installed one, then becomes 0;
	 * zipAllAssetFile returns it.
	 */
	private static int mZipAssetFile = 1;
	
	/**
	 * Built during field initialization, before onCreate, so DKUtil is already registered with
	 * SdkManager when the activity starts; its payment path casts this activity back to
	 * GameActivity.
	 */
	DKUtil util = new DKUtil(this);
	NetworkChangeReceiver mReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		actInstance = this;
		// Passing the same value as flag and mask turns that flag on and leaves the other window
		// flags untouched.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		/* 屏幕常亮 */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		super.onCreate(savedInstanceState);
		// 初始化本地路径
		engine_.InitPath(getString(R.string.version_data_path),getString(R.string.rom_data_path),this.getClass().getName());
		engine_.setActive(this);		
		
		// init() runs before this check, so a new version code's deleted version_data_path
		// registers the assets on this launch.
		init();
		// The path is missing on first run or after a version change, because init deletes it. The
		// asset size and every asset file name from resources are then handed to the engine, and
		// parseInt throws if asset_file_size is not a number.
		File file = new File(getString(R.string.version_data_path));
		if(!file.exists())
		{
			int assetSize = Integer.parseInt(getString(R.string.asset_file_size));
			engine_.SetAssetSize(assetSize);
			String[] assetFileList = this.getResources().getStringArray(R.array.asset_file_list);
			for (int i = 0; i < assetFileList.length; i++) {
				engine_.AddAssetFile(assetFileList[i]);
			}
		}
						
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		mReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);

		//duokusdk开放平台初始化
		DkPlatformSettings info = new DkPlatformSettings();
		info.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		info.setmAppid(appId_DkDemo);
		info.setmAppkey(appKey_DkDemo);
		DkPlatform.getInstance().init(getApplicationContext(), info);
		DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		// 登陆注销监听
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
			@Override
			public void onUserLogout() {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (util.isLogin()) {
							util.setLogin(false);
							SdkManager.getInstance().LogoutResponse();
						}
					}
				});
			}
		});
		WebViewManager.GetInstance().setCurrentActive(actInstance);
		// cancelAll removes every notification this app posted, including those
		// NotifyManager.Process raises while the engine is not running.
		NotificationManager notm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notm != null)
			notm.cancelAll();
		
		engine_.setBunChooseId(R.id.buttonChoose);
		engine_.setBunReturnId(R.id.buttonReturn);
		engine_.setMenResourceId(R.layout.menu);
		// EnginerListener is given this activity so that its Exit can release the SDK resources
		// tied to it.
		EnginerListener l = new EnginerListener();
		l.setCurrentActive(this);
		engine_.setListenter(l);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);	
		// Results are forwarded to the engine after the framework has handled them.
		engine_.onActivityResult(requestCode, resultCode, data);
	}

 

	/**
	 * Sends the launcher's install-shortcut broadcast with the app name and icon. The second
	 * EXTRA_SHORTCUT_INTENT put replaces the first, so the shortcut opens GameActivity by class.
	 */
	private void AddShortCut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		ComponentName comp = new ComponentName(this.getPackageName(), "."+ this.getLocalClassName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
				
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(getApplicationContext(), GameActivity.class));
		
		sendBroadcast(shortcut);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Engine.GetInstance().setIsrun(true);		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// OnStart here pairs with OnStop in onPause, so the engine's started state follows the
		// resumed state.
		engine_.OnStart();
		Engine.GetInstance().setIsrun(true);
		// setContext must precede Load and SendNotify, because NotifyManager reads and schedules
		// through the stored context rather than the argument.
		NotifyManager.GetInstance().setContext(this);
		NotifyManager.GetInstance().Load(this);
		NotifyManager.GetInstance().SendNotify();
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
			@Override
			public void onUserLogout() {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (util.isLogin()) {
							util.setLogin(false);
							SdkManager.getInstance().LogoutResponse();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With the run flag false, NotifyManager.Process posts due notifications to the status bar
		// instead of only logging them.
		engine_.OnStop();
		Engine.GetInstance().setIsrun(false);
			}
	
	/**
	 * Public so DKUtil can stop the engine before the charge center opens; it calls onPause
	 * directly, which also runs super.onPause.
	 */
	public void Pause() {
		onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Engine.GetInstance().setIsrun(false);
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registrations: the connectivity receiver, the web view manager and the
		// SDK resources.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		WebViewManager.GetInstance().dispose();
		DkPlatform.getInstance().dkReleaseResource(this);
	}	
	
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		// Cocos2dxActivity uses the returned view as its GL surface.
		return new LuaGLSurfaceView(this);
	}
	
	/**
	 * Writes the bytes of R.raw.init to init_platform_path after creating its directories, leaving
	 * an empty file when no content is read. Failures are caught silently, and if no file was
	 * created, init tries again on the next launch.
	 */
	private void copy_raw_file()
	{
		try {
			FileUtil.mkFileDir(getString(R.string.init_platform_path));
			OutputStream os = new FileOutputStream(getString(R.string.init_platform_path));					
			byte[] content = FileUtil.getRawFile(GameActivity.this, R.raw.init);
			if(null != content)
			{			
				os.write(content);					
			}
			os.flush();					
			os.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch(OutOfMemoryError e)
		{
			
		}
	}
	
	private void init()
	{
		// Records the active network's type and subtype, or -1 for both when there is none;
		// nothing is recorded if the service is unavailable.
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {        	
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo != null)
	        {
	        	NetworkChangeReceiver.set_type(networkInfo.getType());
	        	NetworkChangeReceiver.set_sub_type(networkInfo.getSubtype());
	        }
	        else{
	        	NetworkChangeReceiver.set_type(-1);
	        	NetworkChangeReceiver.set_sub_type(-1);
	        }
        }
        
        File file = new File(getString(R.string.init_platform_path));
        if(!file.exists())
			copy_raw_file();	        
        mConfigPreferences = getSharedPreferences(getResources().getString(R.string.config_shared_pref), Context.MODE_PRIVATE);
        // The stored code defaults to 0. For example, stored 0 against installed 12 deletes
        // version_data_path, stores 12 and leaves mZipAssetFile at 1; the next launch then matches
        // and sets it to 0.
        int storedVersionCode = mConfigPreferences.getInt(getResources().getString(R.string.version_code),0);
        try {
        	String pkgName = this.getPackageName();
        	int versioncode = this.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        	if(versioncode != storedVersionCode)
        	{
        		File f = new File(getString(R.string.version_data_path));
        		if(f.exists())
        			f.delete();
        		
        		SharedPreferences.Editor configEditor = mConfigPreferences.edit();
        		configEditor.putInt(getResources().getString(R.string.version_code),versioncode);
        		configEditor.commit();
        	}
        	else
        	{
        		mZipAssetFile = 0;
        	}
        	
        } catch (PackageManager.NameNotFoundException e) {
        }
        
	}

	/**
	 * Returns the CPU ABI line followed by each line of /proc/cpuinfo; an IOException keeps
	 * whatever was read before it.
	 */
	private String getCpuInfo()
	{
		final StringBuffer sb = new StringBuffer();		
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if(new File("/proc/cpuinfo").exists()) {
			try {
			    BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
			    String aLine;
			    while((aLine = br.readLine()) != null) {
			        sb.append(aLine + "\n");
			    }
			    if(br != null) {
			        br.close();
			    }
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
				
		return sb.toString();
	}
	
	public static boolean saveDataToRom()
	{
		// Reads the boolean resource through the static context, so it depends on onCreate having
		// run.
		return mContext.getResources().getBoolean(R.bool.default_save_data_to_rom);
	}
	
	public static int zipAllAssetFile()
	{
		return mZipAssetFile;
	}
	
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is no active
	 * network.
	 */
	public static int get_network() {
		ConnectivityManager conn = 	(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		int  net = -1;
		if( conn != null )
		{
			if(info != null)
				net = info.getType();
		}
		return net;
	}
	
	/**
	 * mContext is the activity itself, so starting the viewer needs no new-task flag; a URL that
	 * no app can handle makes startActivity throw ActivityNotFoundException.
	 */
	public static void openBrowser(String url)
	{
		Intent intent=new Intent(Intent.ACTION_VIEW);    
		intent.setData(Uri.parse(url));    
		mContext.startActivity(intent); 
	}
}
