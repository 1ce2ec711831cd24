/*
 * Carries the parameters of one aggregate health-data query as an Android Parcelable, so that they
 * can cross a Parcel boundary. A query is built either from a HiHealthDataQuery and its option
 * object, or read back from a Parcel. The writeToParcel method and the Parcel constructor must
 * handle the same eleven fields in the same order.
 */
package com.huawei.hihealth;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.data.type.a_2;
import com.huawei.hihealthkit.data.type.b_2;

public class HiHealthAggregateQuery implements Parcelable {
    public int sampleType;
    public long startTime;
    public long endTime;

    public int aggregateType;
    public int groupUnitSize;
    public int groupUnitType;
    public int limit;
    public int offset;
    public int order;
    public String deviceUuid;
    public ContentValues contentValues;

    /**
     * Android calls createFromParcel to rebuild a query, and it delegates to the Parcel
     * constructor. The newArray method returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<HiHealthAggregateQuery> CREATOR = new Parcelable.Creator() {

        public HiHealthAggregateQuery createFromParcel(Parcel parcel) {
            return new HiHealthAggregateQuery(parcel);
        }

        public HiHealthAggregateQuery[] newArray(int size) {
            return new HiHealthAggregateQuery[size];
        }
    };

    public int describeContents() {
        return 0;
    }


    public int getSampleType() {
        return this.sampleType;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * A null query returns at once, so every field keeps its Java default: zero, or null for
     * deviceUuid and contentValues. A query with a null option keeps zero or null in the option
     * fields, but still gets an empty contentValues.
     */
    public HiHealthAggregateQuery(HiHealthDataQuery query) {
        if (query == null) {
            return;
        }
        this.sampleType = query.getSampleType();
        this.startTime = query.getStartTime();
        this.endTime = query.getEndTime();

        HiHealthDataQueryOption option = query.getHiHealthDataQueryOption();
        if (option != null) {
            a_2 aggregateTypeData = option.getAggregateType();
            // The option's aggregate type and group unit type objects are reduced to the int
            // returned by a(), and a null object becomes 0.
            this.aggregateType = aggregateTypeData == null ? 0 : aggregateTypeData.a();
            this.groupUnitSize = option.getGroupUnitSize();
            b_2 groupUnitTypeData =  option.getGroupUnitType();
            this.groupUnitType = groupUnitTypeData != null ? groupUnitTypeData.a() : 0;
            this.limit = option.getLimit();
            this.offset = option.getOffset();
            this.order = option.getOrder();
            this.deviceUuid = option.getDeviceUuid();
        }
        this.contentValues = new ContentValues();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel has no
     * field names; reordering one side without the other would shift every value after that point.
     */
    public HiHealthAggregateQuery(Parcel parcel) {
        this.sampleType = parcel.readInt();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.aggregateType = parcel.readInt();
        this.groupUnitSize = parcel.readInt();
        this.groupUnitType = parcel.readInt();
        this.limit = parcel.readInt();
        this.offset = parcel.readInt();
        this.order = parcel.readInt();
        this.deviceUuid = parcel.readString();
        this.contentValues = (ContentValues) parcel.readParcelable(ContentValues.class.getClassLoader());
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.sampleType);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeInt(this.aggregateType);
        parcel.writeInt(this.groupUnitSize);
        parcel.writeInt(this.groupUnitType);
        parcel.writeInt(this.limit);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.order);
        parcel.writeString(this.deviceUuid);
        // Written last, to match the final readParcelable in the Parcel constructor, which uses
        // ContentValues' class loader.
        parcel.writeParcelable(this.contentValues, flags);
    }
}
