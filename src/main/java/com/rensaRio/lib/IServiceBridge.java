/*
 * Only method signatures: the start, bind, unbind and bound-check calls each take the Activity
 * involved, the running and installed checks need just a Context, and destroyService takes
 * nothing.
 */
package com.rensaRio.lib;

import android.app.Activity;
import android.content.Context;

/**
 * 与iLodo服务的桥接接口，rensaRioBaseActivity 与 rensaRioUnityActivity 实现
 */
public interface IServiceBridge {
	public boolean startService(Activity activity);
	public void destroyService();
	public boolean bindService(Activity activity);
	public boolean unBindService(Activity activity);
	public boolean hasBindService(Activity activity);
	public boolean isServiceRunning(Context context);
	public boolean isServiceInstalled(Context context);
}
