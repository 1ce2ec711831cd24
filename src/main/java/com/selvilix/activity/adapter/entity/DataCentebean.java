/*
 * Holds sport data as static fields that any code in the process reads and writes directly, with
 * no instances involved. clearCruiseData zeroes only the eight cruise fields; the dates, daily
 * lists, totals, maxima and LDate keep their values across that call.
 */
package com.selvilix.activity.adapter.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataCentebean {

    // 巡航运动数据
    public static double cruiseDistance;
    public static int cruiseSportTime;
    public static double cruiseConsume;
    public static long cruiseSportBeginTime=0;
    public static int cruiseSportDataType;

    public static double cruiseSportHeartbeat; // 心率
    public static double cruiseSportMaxSpeed; // 最大速度
    public static double cruiseSportMaxHeartbeat; // 最大心率
    public  static String firstDate;
    public  static String middleDate;
    public  static String lastDate;
    /**
     * The four daily lists and LDate start empty and are created once, so anything added to them
     * accumulates across uses until some caller clears them.
     */
    public static List<Double> dailyDistances = new ArrayList<>();
    public static List<Double> dailyCalories = new ArrayList<>();
    public static List<Double> dailyTimes = new ArrayList<>();
    public static List<Double> dailyLabels = new ArrayList<>();
    public static  Double totalCalories=0.0;
    public static  Double totalTime=0.0;
    public static  Double maxdistance=0.0;
    public static  Double maxcalorie=0.0;
    public static  Double maxtime=0.0;
    public static List<Date> LDate = new ArrayList<>();
    public static void clearCruiseData() {
        cruiseSportTime = 0;
        cruiseDistance = 0;
        cruiseConsume = 0;
        cruiseSportBeginTime = 0;
        cruiseSportDataType = 0;

        cruiseSportHeartbeat = 0;
        cruiseSportMaxSpeed = 0;
        cruiseSportMaxHeartbeat = 0;

    }
}
