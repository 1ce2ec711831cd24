/*
 * Keeps a user's profile for binder clients in the private SharedPreferences file named by
 * SHARED_PREFERENCE_LOGIN. Each Save method writes one key and commits; each Get method reads the
 * same key back with a fixed default, "null" for strings and 0 for numbers. Nothing is cached, so
 * every call reopens the preferences through context, and values stay on disk between runs. Init
 * marks login as initialised and broadcasts OnLoginInit to the callbacks held by the root,
 * dropping clients that have died; Destroy does nothing.
 */
package com.rensaRio.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

public class rensaRioLogin extends IiLodoLogin.Stub {
	
	public Context context = null;
	public String tag = "rensaRio-Service";
	
	/**
	 * Only Init sets this, and nothing here resets it.
	 */
	public boolean isLoginInit = false;	/*登陆状态是否被初始化*/
	
	public rensaRioSDKRoot m_rensaRioSDKRoot = null;
	
	/**
	 * All keys below live in this one file; changing any key string hides values saved under the
	 * old one.
	 */
	public final String SHARED_PREFERENCE_LOGIN = "login_info";
	public final String SHARED_PREFERENCE_ACCOUNT_KEY = "account";
	public final String SHARED_PREFERENCE_PASSWORD_KEY = "password";
	
	public final String SHARED_PREFERENCE_HEADIMGURL = "headImgURL";
	public final String SHARED_PREFERENCE_NICKNAME = "nickname";
	public final String SHARED_PREFERENCE_AGE = "age";
	public final String SHARED_PREFERENCE_SEX = "sex";
	/**
	 * The stored key is spelled "agrs"; existing data depends on that exact string.
	 */
	public final String SHARED_PREFERENCE_ARGS = "agrs";
	public final String SHARED_PREFERENCE_BAK = "bak";
	public final String SHARED_PREFERENCE_RUN_SPEED = "runspeed";
	public final String SHARED_PREFERENCE_SPEED = "speed";
	public final String SHARED_PREFERENCE_CALORIE = "calorie";
	
	public rensaRioLogin(rensaRioSDKRoot root, Context ctx)
	{
		m_rensaRioSDKRoot = root;
		context = ctx;
	}

	@Override
	public String GetAccount() throws RemoteException {
		// The default is the four-letter string "null", not a Java null, so a missing account and
		// a saved "null" look the same to clients.
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_ACCOUNT_KEY, "null");
	}

	@Override
	public int GetAge() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		// A missing age reads as 0, as does a missing sex in GetSex.
		return sp.getInt(SHARED_PREFERENCE_AGE, 0);
	}

	@Override
	public String GetArgs() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_ARGS, "null");
	}

	@Override
	public String GetBak() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_BAK, "null");
	}

	@Override
	public String GetCalorie() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_CALORIE, "null");
	}

	@Override
	public String GetHeadImgURL() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_HEADIMGURL, "null");
	}

	@Override
	public String GetNickname() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_NICKNAME, "null");
	}

	@Override
	public String GetPassword() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_PASSWORD_KEY, "null");
	}

	@Override
	public float GetRunSpeed() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		// Run speed is stored as a float, while speed and calorie are strings; each getter must
		// match the type its Save method used, or SharedPreferences throws ClassCastException.
		return sp.getFloat(SHARED_PREFERENCE_RUN_SPEED, 0);
	}

	@Override
	public int GetSex() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getInt(SHARED_PREFERENCE_SEX, 0);
	}

	@Override
	public String GetSpeed() throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		return sp.getString(SHARED_PREFERENCE_SPEED, "null");
	}

	@Override
	public void Init() throws RemoteException {
		if(!isLoginInit)
		{
			isLoginInit = true;
		}
		/*调用所有回调函数*/
		for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
		{
			IiLodoEvent callback = m_rensaRioSDKRoot.callbacks.get(index);
			if(callback!=null)
			{
				try{
					// isLoginInit is already true, so every client receives true with the message
					// "0".
					callback.OnLoginInit(isLoginInit, "0");
				} catch(Exception ee)
				{
					Log.e(tag, "An exception has been thrown when service call 'OnLoginInit' client.");
					// Only an exact DeadObjectException, meaning the client process has gone,
					// removes the callback; other failures are only logged.
					if(ee.getClass().equals(DeadObjectException.class))
					{
						/*connection另一端的客户端程序已经关闭*/
						Log.e(tag, "DeadObjectException");
						m_rensaRioSDKRoot.callbacks.remove(callback);
						// Step back after removal so the entry that shifted into this slot is not
						// skipped: with [A, B] and A dead, index becomes -1 and the increment
						// visits B at 0.
						index--;
						Log.e(tag, "The callback which caused DeadObjectException has been removed.");
					}
				}
			}
		}
	}

	@Override
	public void SaveAccount(String account) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Passing null to putString removes the key, so GetAccount then returns the default
		// "null".
		editor.putString(SHARED_PREFERENCE_ACCOUNT_KEY, account);
		// commit writes to disk before returning and its boolean result is ignored, so the binder
		// call waits for the write and a failed save goes unreported.
		editor.commit();
	}

	@Override
	public void SaveAge(int age) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHARED_PREFERENCE_AGE, age);
		editor.commit();
	}

	@Override
	public void SaveArgs(String args) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_ARGS, args);
		editor.commit();
	}

	@Override
	public void SaveBak(String bak) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_BAK, bak);
		editor.commit();
	}

	@Override
	public void SaveCalorie(String calorie) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_CALORIE, calorie);
		editor.commit();
	}

	@Override
	public void SaveHeadImgURL(String headImgURL) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_HEADIMGURL, headImgURL);
		editor.commit();
	}

	@Override
	public void SaveNickname(String nickname) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_NICKNAME, nickname);
		editor.commit();
	}

	@Override
	public void SavePassword(String password) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_PASSWORD_KEY, password);
		editor.commit();
	}

	@Override
	public void SaveRunSpeed(float runSpeed) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(SHARED_PREFERENCE_RUN_SPEED, runSpeed);
		// Stored as a float so GetRunSpeed's getFloat can read it.
		editor.commit();
	}

	@Override
	public void SaveSex(int sex) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHARED_PREFERENCE_SEX, sex);
		editor.commit();
	}

	@Override
	public void SaveSpeed(String speed) throws RemoteException {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARED_PREFERENCE_SPEED, speed);
		editor.commit();
	}

	@Override
	public void Destroy() throws RemoteException {
	}

}
