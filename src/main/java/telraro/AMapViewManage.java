/*
 * A single shared instance remembers which parent held the two surfaces, their positions and their
 * layout parameters. removeRootViews takes them out and records this, and restoreViews uses the
 * record to put them back. Both surfaces and the root must be set first. Without a root, both
 * calls do nothing.
 */
package telraro;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Holds the map screen's two surfaces and their parent, so the surfaces can be lent to the
 * projection overlay and put back where they stood.
 */
public class AMapViewManage {
    private static final String TAG = "AMapViewManage";
    private static AMapViewManage instance;
    private Context context;
    private SurfaceView mapSurfaceView;
    private SurfaceView uiSurfaceView;
    private ViewGroup rootView;
    /**
     * Both indexes stay -1 until removeRootViews records the real positions.
     */
    private int mapIndex = -1;
    private int uiIndex = -1;
    private ViewGroup.LayoutParams mapLayoutParams;
    private ViewGroup.LayoutParams uiLayoutParams;
    /**
     * Volatile, so a value set on one thread is seen when read on another.
     */
    private volatile boolean canShowOther = false;

    public static AMapViewManage getInstance() {
        if (instance == null) {
            synchronized (AMapViewManage.class) {
                if (instance == null) {
                    instance = new AMapViewManage();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public SurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    public void setMapSurfaceView(SurfaceView mapSurfaceView) {
        this.mapSurfaceView = mapSurfaceView;
    }

    public SurfaceView getUiSurfaceView() {
        return uiSurfaceView;
    }

    public void setUiSurfaceView(SurfaceView uiSurfaceView) {
        this.uiSurfaceView = uiSurfaceView;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public boolean getCanShowOther() {
        return canShowOther;
    }

    public void setCanShowOther(boolean canShowOther) {
        this.canShowOther = canShowOther;
    }

    // 把两个 SurfaceView 从原父布局中取出，记下原来的位置和布局参数
    public void removeRootViews() {
        if (rootView == null) {
            return;
        }
        // The indexes are read before removal, while both surfaces are still children. A surface
        // that is not a child gives -1.
        mapIndex = rootView.indexOfChild(mapSurfaceView);
        uiIndex = rootView.indexOfChild(uiSurfaceView);
        // A null surface fails here, so both setters must have been called before this.
        mapLayoutParams = mapSurfaceView.getLayoutParams();
        uiLayoutParams = uiSurfaceView.getLayoutParams();
        rootView.removeView(mapSurfaceView);
        rootView.removeView(uiSurfaceView);
        Log.d(TAG, "removeRootViews: mapIndex = " + mapIndex + " uiIndex = " + uiIndex);
    }

    // 放回原父布局，位置靠前的先放
    public void restoreViews() {
        if (rootView == null) {
            return;
        }
        // Adding the lower index first rebuilds the old order. For example, map at 0 and ui at 1
        // go back as map at 0, then ui at 1. Adding ui first would shift it once map went in
        // before it.
        if (mapIndex <= uiIndex) {
            restoreView(mapSurfaceView, mapIndex, mapLayoutParams);
            restoreView(uiSurfaceView, uiIndex, uiLayoutParams);
        } else {
            restoreView(uiSurfaceView, uiIndex, uiLayoutParams);
            restoreView(mapSurfaceView, mapIndex, mapLayoutParams);
        }
        Log.d(TAG, "restoreViews: done");
    }

    private void restoreView(SurfaceView view, int index, ViewGroup.LayoutParams params) {
        // Clamping keeps the index within the current child count. An index of -1 adds the view at
        // the end.
        rootView.addView(view, Math.min(index, rootView.getChildCount()), params);
    }
}
