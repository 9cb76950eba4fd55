/*
 * Carries a list of light entries across a Parcel, with each entry written and read through the
 * element type's own parcel code.
 */
package com.autonavi.amapauto.CameraLightInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The lights of one crossing, as the host hands them over in a parcel.
 */
public class CameraLightInfoWrapper implements Parcelable {
    public List<CameraLightInfo> cameraLightInfos;

    public static final Creator<CameraLightInfoWrapper> CREATOR = new Creator<CameraLightInfoWrapper>() {
        @Override
        public CameraLightInfoWrapper createFromParcel(Parcel in) {
            CameraLightInfoWrapper wrapper = new CameraLightInfoWrapper();
            // When writeTypedList was given a null list, it wrote a negative count, and this read
            // returns null rather than an empty list.
            wrapper.cameraLightInfos = in.createTypedArrayList(CameraLightInfo.CREATOR);
            return wrapper;
        }

        @Override
        public CameraLightInfoWrapper[] newArray(int size) {
            return new CameraLightInfoWrapper[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cameraLightInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
