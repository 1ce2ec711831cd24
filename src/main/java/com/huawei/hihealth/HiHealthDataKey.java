package com.huawei.hihealth;

/**
 * Key names for health record fields. Constant names can change freely; the string values are the
 * keys themselves.
 */
public class HiHealthDataKey {
    public static final String POINT_VALUE = "point_value";
    public static final String POINT_UNIT = "point_unit";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String CREATE_TIME = "create_time";
    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_UNIQUECODE = "device_uniquecode";
    public static final String SPORT_TYPE = "sportType";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String DATA_ID = "data_id";
    public static final String DEVICE_NAME = "device_name";
}
