/*
 * Service-side root object behind a binder stub. Its constructor builds one login handler and one
 * connection handler, each given this root and the context, and the getters hand those same
 * instances to clients. Clients register IiLodoEvent callbacks in an ArrayList. Duplicates and
 * removals are matched by the string from getMarker, not by object identity, so two proxies that
 * report the same marker count as one registration.
 */
package com.rensaRio.lib;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class rensaRioSDKRoot extends  IiLodoSDKRoot.Stub {
	public Context context = null;
	public String tag = "rensaRio-Service";
	public IiLodoConnection m_rensaRioConnection = null;
	public IiLodoLogin m_rensaRioLogin;
	
	/**
	 * Holds at most one entry per marker value; RegisterEvent adds entries and UnRegisterEvent
	 * drops them.
	 */
	public ArrayList<IiLodoEvent> callbacks;
	
	public rensaRioSDKRoot(Context context){
		this.context = context;
		callbacks = new ArrayList<IiLodoEvent>();
		
		m_rensaRioLogin = new rensaRioLogin(this, this.context);
		m_rensaRioConnection = new rensaRioConnection(this, this.context);
	}
	
	/**
	 * 获取当前的连接处理器
	 * @return : null 为不存在连接处理器
	 */
	public IiLodoConnection GetConnection() throws RemoteException {
		
		return this.m_rensaRioConnection;
	}

	/**
	 * 获取当前的登录处理器
	 * @return : null 为不存在登录处理器
	 */
	public IiLodoLogin GetLogin() throws RemoteException {
		return this.m_rensaRioLogin;
	}
	
	
	
	@Override
	public void RegisterEvent(IiLodoEvent callback) throws RemoteException {
		// The marker fetched here is used only for the log line; the duplicate check fetches it
		// again.
		String calbackMark = "-1";
		try {
			calbackMark = callback.getMarker();
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(this.tag, "RemoteException - get callback's marker failed.");
		}
		Log.v(this.tag, "registerCallback-- callback's marker is "+ calbackMark);
		
		// A callback whose marker equals a stored one is not added a second time.
		if(isCallbacksContains(callback) == false){
			callbacks.add(callback);
			Log.v(this.tag, "registerCallback -- success.");
		}else{
			Log.v(this.tag, "this callback already be registered.");
		}
		// This is logged on both branches, including when the callback was already present.
		Log.v(this.tag, "registerCallback -- success - 1");
	}

	@Override
	public void UnRegisterEvent(IiLodoEvent callback) throws RemoteException {
		String calbackMark = "-1";
		try {
			calbackMark = callback.getMarker();
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(this.tag, "RemoteException - get callback's marker failed.");
		}
		Log.v(this.tag, "unRegisterCallback-- callback's marker is "+ calbackMark);
		
		// Removes the first stored callback with an equal marker; null means none matched.
		if(removeCallback(callback) != null){
			Log.v(this.tag, "unRegisterCallback success.");
		}else{
			Log.v(this.tag, "unRegisterCallback failed.");
		}
	}

	public boolean isCallbacksContains(IiLodoEvent callback){
		
		// The caller's fallback "-1" differs from the stored entries' fallback "-2", so two
		// callbacks whose getMarker both throw never match each other.
		String calbackMark = "-1";
		try {
			calbackMark = callback.getMarker();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		boolean isContains = false;
		for (Iterator<IiLodoEvent> iterator = callbacks.iterator(); iterator.hasNext();) {
			IiLodoEvent iterCallback = iterator.next();
			
			String iterCallbackMark = "-2";
			try {
				iterCallbackMark = iterCallback.getMarker();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(iterCallbackMark.equals(calbackMark)){
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	public IiLodoEvent removeCallback(IiLodoEvent callback){
		
		String calbackMark = "-1";
		try {
			calbackMark = callback.getMarker();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		IiLodoEvent removeCallback = null;
		for (Iterator<IiLodoEvent> iterator = callbacks.iterator(); iterator.hasNext();) {
			IiLodoEvent iterCallback = iterator.next();
			
			String iterCallbackMark = "-2";
			try {
				iterCallbackMark = iterCallback.getMarker();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(iterCallbackMark.equals(calbackMark)){
				removeCallback = iterCallback;
				// The break right after List.remove matters: advancing the same iterator after the
				// list has changed would throw ConcurrentModificationException.
				callbacks.remove(removeCallback);
				break;
			}
		}
		return removeCallback;
	}
}
