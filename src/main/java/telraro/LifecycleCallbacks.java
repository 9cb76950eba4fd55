/*
 * Tracks the host app's activities. On every resume it sends a status 1 broadcast naming the
 * package, and on every pause a status 0 one. It also coordinates MainMapActivity with the
 * floating map. When the activity starts, the overlay is closed and showmap is blocked. When it
 * resumes, its two surfaces and their parent are recorded for FloatWindowsManage to borrow. When
 * it pauses, showmap is allowed again. The other callbacks only log.
 */
package telraro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.amapClone.R;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private static final String TAG = LifecycleCallbacks.class.getCanonicalName();
    @Override
    @SuppressLint("ResourceType")
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        String activityName = activity.getClass().getSimpleName();
        Log.d(TAG, "onActivityCreated activityName = " + activityName);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        Intent intent = new Intent("SAMPLEVENDOR");

        // setPackage limits delivery to receivers in that one package.
        intent.setPackage("com.samplevendor");
        intent.putExtra("pkg", activity.getPackageName());
        intent.putExtra("status", 1);

        activity.sendBroadcast(intent);
        Log.d(TAG, "onActivityResumed:  activityName = " + activity.getClass().getSimpleName());
        String activityName = activity.getClass().getSimpleName();
        Log.d(TAG, " activityName = " + activityName);
        // Only MainMapActivity holds the surfaces; every other activity skips this step.
        switch (activityName){
            case "MainMapActivity":
                SurfaceView mapSurfaceView = activity.findViewById(R.id.map_surface);
                SurfaceView uiSurfaceView = activity.findViewById(R.id.ui_surface);
                // If either surface is missing, nothing is recorded and AMapViewManage keeps
                // whatever it held before.
                if(mapSurfaceView == null || uiSurfaceView == null){
                    Log.d(TAG, "onActivityResumed: mapSurfaceView == null || uiSurfaceView == null return");
                    return;
                }
                // The parent recorded here is the layout that the surfaces are detached from
                // before showMap adds them to the overlay.
                ViewGroup rootView = (ViewGroup) mapSurfaceView.getParent();
                AMapViewManage.getInstance().setMapSurfaceView(mapSurfaceView);
                AMapViewManage.getInstance().setUiSurfaceView(uiSurfaceView);
                AMapViewManage.getInstance().setRootView(rootView);
                break;

        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onActivityPaused(@NonNull Activity activity) {

        Intent intent = new Intent("SAMPLEVENDOR");

        intent.setPackage("com.samplevendor");
        intent.putExtra("pkg", activity.getPackageName());
        intent.putExtra("status", 0);

        activity.sendBroadcast(intent);
        String activityName = activity.getClass().getSimpleName();
        Log.d(TAG, "onActivityPaused activityName = " + activityName);
        // Pausing the map activity frees its surfaces, so a showmap broadcast may now move them
        // into the overlay.
        if("MainMapActivity".equals(activityName)){
            AMapViewManage.getInstance().setCanShowOther(true);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d(TAG, "onActivityStarted:  activityName = " + activity.getClass().getSimpleName());
        String activityName = activity.getClass().getSimpleName();
        // onActivityStarted comes before onActivityResumed. hideMap therefore returns the surfaces
        // to the activity before resume records them again.
        if("MainMapActivity".equals(activityName)){
            AMapViewManage.getInstance().setCanShowOther(false);
            FloatWindowsManage.getInstance().hideMap();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d(TAG, "onActivityStopped:  activityName = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState:  activityName = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d(TAG, "onActivityDestroyed:  activityName = " + activity.getClass().getSimpleName());
    }
}
