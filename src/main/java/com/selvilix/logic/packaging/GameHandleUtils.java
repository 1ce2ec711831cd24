/*
 * Helpers for the bike and treadmill game packages: they check whether a game is installed and at
 * what version, launch its MainActivity by explicit component, and ask UpdateUtil to check a
 * package against a named update server type. The update flows write the day of month of each
 * returned check into the rensaRio_update.xml preferences under DATE_GAME, DATE_GYM or DATE_GYM_1.
 * updateBikeGame and updateRunGame read these keys back so they can skip the server and launch at
 * once when the stored day matches. updateBikeGameAfterApp runs one check for the bike package; if
 * no update is reported it hands over to the game flow, and otherwise it only shows a toast.
 */
package com.selvilix.logic.packaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.selvilix.updatelib.UpdateManager;
import com.selvilix.utils.ApkUtils;
import com.selvilix.utils.PathUtil;
import com.selvilix.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameHandleUtils {
	
	/**
	 * 判断应用是否安装
	 *
	 * @param context 应用上下文
	 * @param packageName 应用包名
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Copies every installed package name into a list and then searches it, so the cost grows
		// with the number of installed packages. A null result from the package manager leaves the
		// list empty, and the method then returns false.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> infos = pm.getInstalledPackages(0);
		List<String> names = new ArrayList<>();

		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				names.add(infos.get(i).packageName);
			}
		}
		return names.contains(packageName);
	}
	
	/**
	 * 下载慢行车游戏
	 */
	public static void downloadBikeGame(final Activity activity) {
		// Checks the bike package against the G1 server type. This callback only logs the server's
		// version code and ignores failures.
		final String packageName = PathUtil.getBikeGamePackageName();
		final String serverType = "rensaRioSports_phone_G1";
		UpdateUtil updateUtil = new UpdateUtil(activity, serverType, packageName);
		updateUtil.Update(new UpdateManager.CheckVersionResult() {
			@Override
			public void OnReturn(boolean IsNeedUpdate, long Size, String WebFilePath, String WebFileName,
								 int WebFileVersionCode) {
				Log.i("GameDebug", WebFileVersionCode+"------------");
			}

			@Override
			public void OnFailed(int failCode) {

			}
		});
	}
	
	/**
	 * 获取慢行车游戏版本号
	 */
	public static int getAppVersionCode(Context ctx) {
		// Starts at 0, so a bike package that is not found, or any other exception, reads as
		// version 0; updateBikeGame compares this value against 6.
		int versionCode = 0;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = ctx.getPackageManager().getPackageInfo(
					PathUtil.getBikeGamePackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}
	/**
	 * 获取版本号名称
	 */
	public static String getAppVersionName(Context context) {
		// Reads the version name of the calling app's own package, not a game's. A null or empty
		// name and any exception both yield the empty string.
		String versionName = "";
		try {
			// ---get the package info---  
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	/**
	 * 判断是否安装慢行车
	 *
	 * @param context 应用上下文
	 */
	public static boolean hasBikeGame(Context context) {
		// Asks ApkUtils with the literal bike package name, while the update checks use
		// PathUtil.getBikeGamePackageName().
		return ApkUtils.isInstalled(context, "com.rensaRio.rensaRioBike");
	}

	/**
	 * 判断是否安装跑步机游戏
	 *
	 * @param context 应用上下文
	 */
	public static boolean hasRunGame(Context context) {
		return ApkUtils.isInstalled(context, "com.rensaRio.rensaRioRun");
	}
	/**
	 * 虚拟互动多版本提示对话框
	 */
	public static void showDialog(final Activity activity) {
		// Only a negative button is set. Tapping it dismisses the dialog and, if the bike package
		// is still installed, opens the system uninstall screen through ACTION_DELETE with a
		// package: URI. Nothing here installs a new version afterwards.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("发现虚拟互动游戏有最新版本，请删除旧版本虚拟互动并升级到最新版本");
		builder.setTitle("提示");
		builder.setNegativeButton("确认删除旧版本并升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// app is Installed
				if (isAppInstalled(activity, "com.rensaRio.rensaRioBike")) {
					// uninstall
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DELETE);
					intent.setData(Uri.parse("package:" + "com.rensaRio.rensaRioBike"));
					activity.startActivity(intent);
				}
			}
		});
		builder.show();
	}

	/**
	 * 开始慢行车
	 */
	public static void startBikeGame(Activity activity) {
		// Launches through an explicit ComponentName built as the package name plus
		// ".MainActivity". startActivity throws ActivityNotFoundException when that activity is
		// absent, and nothing here catches it.
		String PACKAGE_NAME="com.rensaRio.rensaRioBike";
		String CLASS_NAME = PACKAGE_NAME+".MainActivity";

		//游戏入口,启动入口Activity
		ComponentName componentName = new ComponentName(PACKAGE_NAME, CLASS_NAME);
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_MAIN);
		activity.startActivity(intent);

	}

	/**
	 * 开始跑步机
	 */
	public static void startRunGame(Activity activity) {
		// Same explicit launch as startBikeGame, for the treadmill package.
		String PACKAGE_NAME = "com.rensaRio.rensaRioRun";
		String CLASS_NAME = PACKAGE_NAME+".MainActivity";

		//游戏入口,启动入口Activity
		ComponentName componentName = new ComponentName(PACKAGE_NAME, CLASS_NAME);
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_MAIN);
		activity.startActivity(intent);

	}
	
	/**
	 * 检查应用更新
	 */
	public static void updateApplication(final Activity activity) {
		// Checks the host app's own package against the phone server type. Each returned result
		// stores the current day of month under DATE_GAME; a failure writes nothing.
		String serverType = "rensaRioSports_phone";
		UpdateUtil updateUtil = new UpdateUtil(activity, serverType, activity.getPackageName());
		updateUtil.Update(new UpdateManager.CheckVersionResult() {
			@Override
			public void OnReturn(boolean IsNeedUpdate, long Size, String WebFilePath, String WebFileName,
								 int WebFileVersionCode) {
				SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
				int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				SharedPreferences.Editor editor = m_sharedPreferences.edit();
				editor.putInt("DATE_GAME", m_nCurDay);
				editor.commit();
			}
			@Override
			public void OnFailed(int failCode) {

			}
		});
	}
	
	// 检查游戏更新，需要更新时提示先升级应用
	public static void updateBikeGameAfterApp(final Activity activity) {

		final String packageName = PathUtil.getBikeGamePackageName();
		final String[] serverTypes = {"rensaRioSports_phone_G1", "TV_G3"};
		UpdateUtil updateUtil = new UpdateUtil(activity, serverTypes[0], packageName);
		updateUtil.Update(new UpdateManager.CheckVersionResult() {
			@Override
			public void OnReturn(boolean IsNeedUpdate, long Size, String WebFilePath, String WebFileName,
								 int WebFileVersionCode) {
				// Writes the day under DATE_GYM, the key updateBikeGame reads. For example, a
				// check on the 14th stores 14, and updateBikeGame then finds 14 == 14 and starts
				// an installed game of version 6 or later without a second server check.
				SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
				int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				SharedPreferences.Editor editor = m_sharedPreferences.edit();
				editor.putInt("DATE_GYM", m_nCurDay);
				editor.commit();
				// IsNeedUpdate true means the server has a newer build. In that case the user is
				// only told to upgrade the fitness app first, and no game flow starts.
				if (!IsNeedUpdate) {
					if (serverTypes[0].equals(serverTypes[0])) {
						updateBikeGame(activity);
					} else if (serverTypes[1].equals(serverTypes[0])) {
						updateRunGame(activity);
					}
				} else {
					Toast.makeText(activity, "请先将乐动健身馆升级到最新版再更新游戏", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void OnFailed(int failCode) {

			}
		});
	}
	
	/**
	 * 虚拟互动更新处理
	 */
	public static void updateBikeGame(final Activity activity) {

		// Makes a three-way decision. An installed bike package below version code 6 gets the
		// uninstall dialog; otherwise a stored DATE_GYM equal to today's day of month, with the
		// game installed, launches directly; anything else asks the server. getInt defaults to -1,
		// which no DAY_OF_MONTH (1 to 31) can equal, so a device with no stored day takes the
		// server path.
		SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
		int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int m_nStartDay = m_sharedPreferences.getInt("DATE_GYM", -1);
		if (isAppInstalled(activity, "com.rensaRio.rensaRioBike") && (getAppVersionCode(activity) < 6)) {
			showDialog(activity);
		} else {
			if ((m_nCurDay == m_nStartDay) && GameHandleUtils.hasBikeGame(activity)) {
				startBikeGame(activity);
			} else {
				final String packageName = PathUtil.getBikeGamePackageName();
				final String serverType = "rensaRioSports_phone_G1";
				UpdateUtil updateUtil = new UpdateUtil(activity, serverType, packageName);
				updateUtil.Update(new UpdateManager.CheckVersionResult() {
					@Override
					public void OnReturn(boolean IsNeedUpdate, long Size, String WebFilePath, String WebFileName,
										 int WebFileVersionCode) {
						// Stores the day on every returned result, even when an update is needed.
						// A second call on the same day then launches the installed game without
						// checking again.
						SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
						int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						SharedPreferences.Editor editor = m_sharedPreferences.edit();
						editor.putInt("DATE_GYM", m_nCurDay);
						editor.commit();
						// When IsNeedUpdate is true, this callback launches nothing.
						if (!IsNeedUpdate) {
							startBikeGame(activity);
						}
					}

					@Override
					public void OnFailed(int failCode) {
						// A failed check still starts an installed game, so a lack of network does
						// not block play.
						if (GameHandleUtils.hasBikeGame(activity)) {
							startBikeGame(activity);
						}
					}
				});
			}
		}
	}

	/**
	 * 跑步机更新处理
	 */
	public static void updateRunGame(final Activity activity) {

		// Uses the same day cache as updateBikeGame but with its own key DATE_GYM_1 and the TV_G3
		// server type, and with no minimum-version check.
		SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
		int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int m_nStartDay = m_sharedPreferences.getInt("DATE_GYM_1", -1);
		if ((m_nCurDay == m_nStartDay) && GameHandleUtils.hasRunGame(activity)) {
			startRunGame(activity);
		} else {
			final String packageName = PathUtil.getRunGamePackageName();
			final String serverType = "TV_G3";
			UpdateUtil updateUtil = new UpdateUtil(activity, serverType, packageName);
			updateUtil.Update(new UpdateManager.CheckVersionResult() {
				@Override
				public void OnReturn(boolean IsNeedUpdate, long Size, String WebFilePath, String WebFileName,
									 int WebFileVersionCode) {
					SharedPreferences m_sharedPreferences = activity.getSharedPreferences("rensaRio_update.xml", Activity.MODE_PRIVATE);
					int m_nCurDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					SharedPreferences.Editor editor = m_sharedPreferences.edit();
					editor.putInt("DATE_GYM_1", m_nCurDay);
					editor.commit();
					if (!IsNeedUpdate) {
						startRunGame(activity);
					}
				}

				@Override
				public void OnFailed(int failCode) {
					if (GameHandleUtils.hasRunGame(activity)) {
						startRunGame(activity);
					}
				}
			});
		}
	}
}
