/*
 * Wraps the xUtils library for HTTP work: GET or POST requests that return the response body as a
 * string, file downloads with progress, and a shared image loader. Each call reports through a
 * ComeBackRequestData callback, whose onSuccess receives either the body or the saved file's path.
 * downLoadVideo and isVideoExist share an integer lock per video name in DataStorageUtils. The
 * download callback stores 1 on success and 0 on failure, and isVideoExist returns a path only for
 * a file marked 1. initUtils must run before getUtils returns a non-null loader.
 */
package com.selvilix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selvilix.application.MineApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @说明 对网络数据的请求进行封装，包括GET和POST方式的请求判断
 */
public class NetworkDataRequestUtils {

	/**
	 * Shared image loader; it stays null until initUtils runs, and each initUtils call replaces
	 * it.
	 */
	public static BitmapUtils bitmapUtils;
	/**
	 * Holds only the handle of the latest applyDownloadFile call. A newer download overwrites it,
	 * so cancelDownload can stop just that one.
	 */
	public static HttpHandler downloadHandler;

	/**
	 * Does nothing and never calls back when url or path is empty or callback is null. The handler
	 * returned by HttpUtils.download is kept in downloadHandler.
	 */
	public static void applyDownloadFile(String url, String path,
			boolean autoResume, boolean autoRename,
			final ComeBackRequestData callback) {
		/*
		 * 下载文件
		 */

		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)
				&& callback != null) {
			HttpUtils utils = new HttpUtils();
			downloadHandler = utils.download(url, path, autoResume, autoRename,

			new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException exception, String errorMsg) {

					// Only the numeric exception code and the message reach the caller, not the
					// exception itself.
					callback.onFailure(exception.getExceptionCode(), errorMsg);
				}

				@Override
				public void onSuccess(ResponseInfo<File> result) {

					// On success the caller receives the absolute path of the written file rather
					// than its contents.
					callback.onSuccess(result.result.getAbsolutePath());
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);

					callback.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					super.onStart();
					callback.onStart("onStart");

				}

			});

		}

	}

	public static BitmapUtils getUtils() {

		return bitmapUtils;
	}

	public static void initUtils(Context context) {
		/*
		 * 初始化下载组件
		 */
		String filePath = null;
		// Images go under a ledonImage folder on external storage when the SD card check passes,
		// otherwise under the app's internal files directory; both branches build the loader the
		// same way.
		if (DataStorageUtils.isSDCardExist()) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"ledonImage");
			filePath = file.getAbsolutePath();

			bitmapUtils = new BitmapUtils(context, filePath, 0.25f);
		} else {
			File file = new File(MineApplication.getMineApplication()
					.getFilesDir(), "ledonImage");
			filePath = file.getAbsolutePath();
			bitmapUtils = new BitmapUtils(context, filePath, 0.25f);
		}

		/*
		 * 设置缓存为24小时
		 */
		bitmapUtils.configDefaultCacheExpiry(24 * 3600 * 1000);
		/*
		 * 设置连接时间
		 */
		bitmapUtils.configDefaultConnectTimeout(5000);
		/*
		 * 设置读取时间
		 */
		bitmapUtils.configDefaultReadTimeout(10000);
	}

	/*
	 * 请求回调的接口*******************************************************
	 */
	public interface ComeBackRequestData {
		void onFailure(int errorNum, String errorMsg);

		void onSuccess(String jsonName);

		void onStart(String start);

		void onLoading(long total, long current, boolean isUploading);
	}

	public static void cancelDownload() {
		/*
		 * 停止下载
		 */
		if (downloadHandler != null) {
			// Clearing the field after cancel makes a second call do nothing until another
			// download starts.
			downloadHandler.cancel();
			downloadHandler = null;
		}
	}

	/*
	 * 请求网络数据的接口
	 */
	public static void applyHttpRequest(String url, Map<String, String> map,
			final ComeBackRequestData callback) {
		/*
		 * 请求网络数据
		 */
		if (url != null) {
			// A null url or callback returns without sending a request or calling back.
			if (callback != null) {
				HttpUtils utils = new HttpUtils();
				// A null map selects GET with no parameters; any non-null map, even an empty one,
				// selects POST.
				if (map == null) {

					utils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									callback.onFailure(error.getExceptionCode(),
											msg);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> result) {

									callback.onSuccess(result.result);
								}
							});
				} else {

					/*
					 * 请求提交数据
					 */
					RequestParams params = new RequestParams();
					Set<String> s = map.keySet();// 能够取出所有的键
					Iterator<String> iterator = s.iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();// 取值的时候是好取的。根据键就取出了值value
						params.addBodyParameter(key, map.get(key));

					}

					utils.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									callback.onFailure(error.getExceptionCode(),
											msg);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> result) {

									callback.onSuccess(result.result);
								}
							});

				}

			}

		}

	}

	/*
	 * 下载视频
	 */
	public static void downLoadVideo(Context context,final String url) {

		// Runs only with a context and a non-empty url. The video is saved under
		// rensaRio/Gym/Video on external storage, and the lock stored under videoName decides
		// whether it is fetched again.
		if (context!= null&&!TextUtils.isEmpty(url)) {
			DataStorageUtils storageUtils = new DataStorageUtils(context);
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0

			final File mFile = new File(
					Environment.getExternalStorageDirectory() + "/rensaRio/Gym/Video");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			String filePart = null;
			String videoName = null;


			// Everything from the second "/" on is the file part. For "a/b/c.mp4", filePart is
			// "/c.mp4" and videoName is "c". A url with fewer than two "/" or no "." throws
			// StringIndexOutOfBoundsException.
			filePart = url.substring(url
					.indexOf("/", url.indexOf("/") + 1));
			videoName = url.substring(url
					.lastIndexOf("/") + 1,url.lastIndexOf("."));

			// filePart already starts with "/", so the path holds a double slash.
			final String savePath = mFile.toString() + "/" + filePart;

			// A lock of 1 with no file on disk means the finished file is gone, so the lock is
			// reset to 0 to allow a new download.
			if (!new File(savePath).exists()
					&& storageUtils.getInt(videoName) == 1) {

				storageUtils.putInt(videoName, 0);
				// 当文件不存在时，把锁设置成0
			}

			// An existing file whose lock is -1 is deleted so the download below starts over.
			if (new File(savePath).exists()
					&& storageUtils.getInt(videoName) == -1) {

				new File(savePath).delete();
				
				//若文件存在，并且失败了，那么删除文件，然后继续下载
			}

			// The download proceeds when the file is missing or its lock is anything other than 1.
			if (!new File(savePath).exists()
					|| storageUtils.getInt(videoName) != 1) {

				// The download starts only on Wi-Fi with external storage present.
				if (TransformDataUtils.checkNetWork(context)// 判断网络是否可用
						&& isWifiConnect(context)// 判断是否是wifi连接的网络
						&& DataStorageUtils.isSDCardExist()// 判断sd卡这些判断
				) {

					double available = DataStorageUtils.getSDFreeSize() / 1024
							/ 1024;// 转换成m 单位

					// When the free size after two divisions by 1024 is 500 or less, the whole
					// video folder is emptied and nothing is downloaded on this call; a later call
					// can then start it.
					if (available <= 500) {
						DataStorageUtils.deleteFilesByDirectory(mFile);
					} else 
					{

					// autoRename is false, so the file keeps the exact savePath that the lock key
					// is cut from.
					applyDownloadFile(url, savePath, true, false,
							new ComeBackRequestData() {

								@Override
								public void onSuccess(String jsonName) {

									// The key is cut from the save path between the last "/" and
									// the last ".", the same key as videoName.
									String s = filePath.substring(filePath
											.lastIndexOf("/") + 1, filePath
											.lastIndexOf("."));// 获取相应的正确名字，去扩展名
													// 如1000-5/1000.amr1----->1000
									DataStorageUtils storageUtils = new DataStorageUtils(
											MineApplication.getMineApplication().getApplicationContext());
									storageUtils.putInt(s, 1);

								}

								// This field is set when the callback object is built, before any
								// callback runs, so its place after onSuccess does not matter.
								private final String filePath = savePath;

								@Override
								public void onStart(String start) {

								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onFailure(int errorNum,
										String errorMsg) {
									String s = filePath.substring(filePath
											.lastIndexOf("/") + 1, filePath
											.lastIndexOf("."));
									DataStorageUtils storageUtils = new DataStorageUtils(
											MineApplication.getMineApplication().getApplicationContext());
									// A failed download marks the video 0, so the next
									// downLoadVideo call tries again.
									storageUtils.putInt(s, 0);
								}
							});
				}
				}
			}
		}
	}
	/**
	 * True only when an active network exists, is connected and is Wi-Fi; a mobile data connection
	 * returns false.
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// 有网络的时候连接到的是wifi网络
		
			return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
		
	}
	
	/**
	 * Builds the same savePath and videoName as downLoadVideo. It returns null when the file is
	 * missing or not marked finished, and also for a null context or an empty url.
	 */
	public static String isVideoExist(Context context,final String url) {

		if (context!= null&&!TextUtils.isEmpty(url)) {
			DataStorageUtils storageUtils = new DataStorageUtils(context);

			final File mFile = new File(
					Environment.getExternalStorageDirectory() + "/rensaRio/Gym/Video");
			String filePart = null;
			String videoName = null;
			
			filePart = url.substring(url
					.indexOf("/", url.indexOf("/") + 1));
			videoName = url.substring(url
					.lastIndexOf("/") + 1,url.lastIndexOf("."));
			Log.i("dev","videoName"+storageUtils.getInt(videoName));
			final String savePath = mFile.toString() + "/" + filePart;
			
			// The lock value is read under the same key that downLoadVideo stores, so a file not
			// marked finished (1) is not returned.
			if (new File(savePath).exists() && storageUtils.getInt(videoName) == 1) {

				return savePath;
			}
			
		}return null;
	}
}
