package com.autonavi.amapauto.widget.weather;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the host app's weather widget information: a is the temperature, d the weather. */
public class WidgetWeatherInformation implements Parcelable {
    public String a;
    public String d;

    public static final Creator<WidgetWeatherInformation> CREATOR = new Creator<WidgetWeatherInformation>() {
        @Override
        public WidgetWeatherInformation createFromParcel(Parcel in) {
            WidgetWeatherInformation info = new WidgetWeatherInformation();
            info.a = in.readString();
            info.d = in.readString();
            return info;
        }

        @Override
        public WidgetWeatherInformation[] newArray(int size) {
            return new WidgetWeatherInformation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(d);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
