package unnamed;

import android.util.Log;

import com.autonavi.amapauto.CameraLightInfo.CameraLightInfoWrapper;

/** Stand-in for the host app's camera light manager: logs the lights it is handed. */
public class CameraLightManager {
    private static final CameraLightManager instance = new CameraLightManager();

    public static CameraLightManager getInstance() {
        return instance;
    }

    public void updateCameraLightInfo(CameraLightInfoWrapper wrapper) {
        int count = wrapper == null || wrapper.cameraLightInfos == null ? 0 : wrapper.cameraLightInfos.size();
        Log.d("CameraLightManager", "updateCameraLightInfo lights=" + count);
    }
}
