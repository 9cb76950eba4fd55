/*
 * Carries one traffic-light entry across a Parcel as five ints. The creator reads them back in the
 * same order that writeToParcel writes them.
 */
package com.autonavi.amapauto.CameraLightInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One light at a camera crossing: its state, seconds left, direction (0 掉头, 1 左转, 2 直行,
 * 3 右转), waiting rounds and display type.
 */
public class CameraLightInfo implements Parcelable {
    public int status;
    public int countdown;
    public int dir;
    public int waitRound;
    public int showType;

    public static final Creator<CameraLightInfo> CREATOR = new Creator<CameraLightInfo>() {
        @Override
        public CameraLightInfo createFromParcel(Parcel in) {
            // The reads must follow the order of writeToParcel exactly, because the fields are
            // untagged ints. Swapping two lines in only one of the two methods would mix up the
            // values.
            CameraLightInfo info = new CameraLightInfo();
            info.status = in.readInt();
            info.countdown = in.readInt();
            info.dir = in.readInt();
            info.waitRound = in.readInt();
            info.showType = in.readInt();
            return info;
        }

        @Override
        public CameraLightInfo[] newArray(int size) {
            return new CameraLightInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(countdown);
        dest.writeInt(dir);
        dest.writeInt(waitRound);
        dest.writeInt(showType);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only ints and no file descriptors.
        return 0;
    }
}
