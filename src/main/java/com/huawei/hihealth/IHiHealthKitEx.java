/*
 * Declares the binder contract for the health kit service and a Stub that resolves a binder to its
 * in-process implementation. Every method returns void, so results come only through the listener
 * passed in. Reads go to IDataReadResultListener, saves and deletes to IDataOperateListener, and
 * profile values to ICommonListener. Wearable and realtime calls each use their own callback type.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hihealth.option.HiHealthCapabilityQuery;

import java.util.List;

/**
 * The health app's kit service. Each call carries the caller's out-of-band data first and answers
 * through the callback it is given.
 */
public interface IHiHealthKitEx extends IInterface {
  void execQuery(Bundle outOfBandData, HiHealthDataQuery query, int type,
      IDataReadResultListener listener) throws RemoteException;

  void execAggregateQuery(Bundle outOfBandData, HiHealthAggregateQuery query, int type,
      IDataReadResultListener listener) throws RemoteException;

  /**
   * count is handed to the service unchanged; QuerySleepWakeTimeTask rejects spans over 96 hours
   * before it gets here.
   */
  void querySleepWakeTime(Bundle outOfBandData, HiHealthDataQuery query, int count,
      IDataReadResultListener listener) throws RemoteException;

  /**
   * The count comes back through the same read listener the queries use, not through a dedicated
   * callback.
   */
  void getCount(Bundle outOfBandData, HiHealthDataQuery query, IDataReadResultListener listener)
      throws RemoteException;

  void saveSample(Bundle outOfBandData, HiHealthKitData data, IDataOperateListener listener)
      throws RemoteException;

  void saveSamples(Bundle outOfBandData, List datas, IDataOperateListener listener)
      throws RemoteException;

  void deleteSamples(Bundle outOfBandData, List datas, IDataOperateListener listener)
      throws RemoteException;

  void getGender(Bundle outOfBandData, ICommonListener listener) throws RemoteException;

  void getBirthday(Bundle outOfBandData, ICommonListener listener) throws RemoteException;

  void getHeight(Bundle outOfBandData, ICommonListener listener) throws RemoteException;

  void getWeight(Bundle outOfBandData, ICommonListener listener) throws RemoteException;

  void pushMsgToWearable(Bundle outOfBandData, String deviceId, String message,
      ICommonCallback callback) throws RemoteException;

  void readFromWearable(Bundle outOfBandData, String deviceId, String request,
      IReadCallback callback) throws RemoteException;

  /**
   * Read types come before write types here, but getDataAuthStatusEx takes write types first;
   * swapping the arrays still compiles and silently mixes them up.
   */
  void requestAuthorization(Bundle outOfBandData, int[] readTypes, int[] writeTypes,
      IBaseCallback callback) throws RemoteException;

  /**
   * The single-type status answers through IDataOperateListener, while the array variant below
   * answers through IBaseCallback.
   */
  void getDataAuthStatus(Bundle outOfBandData, int dataType, IDataOperateListener listener)
      throws RemoteException;

  void getDataAuthStatusEx(Bundle outOfBandData, int[] writeTypes, int[] readTypes,
      IBaseCallback callback) throws RemoteException;

  void registerRealTimeSportCallback(Bundle outOfBandData, ISportDataCallback callback)
      throws RemoteException;

  /**
   * Unregistering takes an ICommonCallback, not the ISportDataCallback that was registered.
   */
  void unregisterRealTimeSportCallback(Bundle outOfBandData, ICommonCallback callback)
      throws RemoteException;

  void getHealthyLivingData(Bundle outOfBandData, HiHealthCapabilityQuery query,
      ICommonCallback callback) throws RemoteException;

  void getSwitch(Bundle outOfBandData, String key, ICommonCallback callback)
      throws RemoteException;

  void startReadingRealTimeData(Bundle outOfBandData, int dataType, IRealTimeDataCallback callback)
      throws RemoteException;

  void stopReadingRealTimeData(Bundle outOfBandData, int dataType, IRealTimeDataCallback callback)
      throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process, so asInterface hands back the
   * service object itself. A binder without that local interface gives null.
   */
  abstract class Stub extends Binder implements IHiHealthKitEx {
    public Stub() {
      // This descriptor must match the string in asInterface, or asInterface returns null for this
      // object.
      attachInterface(this, "com.huawei.hihealth.IHiHealthKitEx");
    }

    public static IHiHealthKitEx asInterface(IBinder binder) {
      if (binder == null)
        return null;
      // queryLocalInterface returns only an object attached in this process; no proxy is built, so
      // a binder from another process yields null.
      IInterface iInterface = binder.queryLocalInterface("com.huawei.hihealth.IHiHealthKitEx");
      return iInterface instanceof IHiHealthKitEx ? (IHiHealthKitEx) iInterface : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
