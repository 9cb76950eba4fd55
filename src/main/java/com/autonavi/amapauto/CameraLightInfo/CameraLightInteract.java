/*
 * Passes traffic-light data to three consumers in a fixed order: the cruise voice component, a
 * system broadcast, then the camera-light manager. The data arrives either as a Parcel or as an
 * already built wrapper. The broadcast puts the first light's fields in flat extras and the whole
 * list in a JSON array string. An absent or empty list instead sends a clearing broadcast.
 */
package com.autonavi.amapauto.CameraLightInfo;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import telraro.trafficlight.CruiseTrafficLightVoice;

import java.util.List;

import unnamed.CameraLightManager;

public class CameraLightInteract {
    public static void notifyCameraLightInfos(Parcel parcel) {
        // Rewinds to the start because the caller may have left the position at the end after
        // writing; the parcel is recycled afterwards, so the caller must not touch it again.
        parcel.setDataPosition(0);
        notifyCameraLightInfosImpl(CameraLightInfoWrapper.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    public static void notifyCameraLightInfosImpl(CameraLightInfoWrapper cameraLightInfoWrapper) {
        CruiseTrafficLightVoice.setCameraLightInfoWrapper(cameraLightInfoWrapper);
        sendAmapCompanionCruiseBroadcast(cameraLightInfoWrapper);
        CameraLightManager.getInstance().updateCameraLightInfo(cameraLightInfoWrapper);
    }

    private static String buildLightsJson(List<CameraLightInfo> list) {
        int size = list.size();
        // Capacity is only a starting guess of about 80 chars per light plus the two brackets; the
        // builder grows if an entry is longer.
        StringBuilder sb = new StringBuilder(size * 80 + 2);
        sb.append('[');
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(',');
            }
            CameraLightInfo cameraLightInfo = list.get(i);
            // Each light becomes one object, for example
            // {"status":1,"countdown":30,"dir":2,"waitNum":0,"showType":1}; waitRound is written
            // under the key waitNum.
            sb.append("{\"status\":");
            sb.append(cameraLightInfo.status);
            sb.append(",\"countdown\":");
            sb.append(cameraLightInfo.countdown);
            sb.append(",\"dir\":");
            sb.append(cameraLightInfo.dir);
            sb.append(",\"waitNum\":");
            sb.append(cameraLightInfo.waitRound);
            sb.append(",\"showType\":");
            sb.append(cameraLightInfo.showType);
            sb.append('}');
        }
        sb.append(']');
        return sb.toString();
    }

    private static void sendAmapCompanionCruiseBroadcast(CameraLightInfoWrapper cameraLightInfoWrapper) {
        try {
            Application currentApplication = ActivityThread.currentApplication();
            // Without an application context nothing can be sent, so the update is silently
            // dropped.
            if (currentApplication == null) {
                return;
            }
            Intent intent = new Intent("AUTONAVI_STANDARD_BROADCAST_SEND");
            // KEY_TYPE of the cruise traffic light broadcast
            intent.putExtra("KEY_TYPE", 60073);
            if (cameraLightInfoWrapper != null) {
                List<CameraLightInfo> list = cameraLightInfoWrapper.cameraLightInfos;
                if (list != null && (!list.isEmpty())) {
                    // Flat extras describe only the first light; receivers that need every light
                    // must read lightsData.
                    CameraLightInfo cameraLightInfo = list.get(0);
                    intent.putExtra("trafficLightStatus", cameraLightInfo.status);
                    intent.putExtra("redLightCountDownSeconds", cameraLightInfo.countdown);
                    intent.putExtra("dir", cameraLightInfo.dir);
                    intent.putExtra("waitRound", cameraLightInfo.waitRound);
                    intent.putExtra("showType", cameraLightInfo.showType);
                    intent.putExtra("lightsData", buildLightsJson(list));
                    intent.putExtra("lightsCount", list.size());
                    intent.putExtra("clearLights", false);
                    currentApplication.sendBroadcast(intent);
                    return;
                }
            }
            // Reached for a null wrapper, a null list or an empty list; the clear flag is set
            // under two keys.
            intent.putExtra("lightsData", "[]");
            intent.putExtra("lightsCount", 0);
            intent.putExtra("clearLights", true);
            intent.putExtra("EXTRA_CLEAR_LIGHTS", true);
            currentApplication.sendBroadcast(intent);
        } catch (Throwable unused) {
        }
    }
}
