/*
 * Shows the map and UI surfaces in an overlay window and hides them again, driven by control
 * intents. control turns the intent extras into a Rect and may save a target display id in
 * SharedPreferences. showMap and hideMap first switch the WindowManager to that saved display.
 * They then move both SurfaceViews between their activity layout, through AMapViewManage, and a
 * FrameLayout added as an overlay window. isShowing and frameLayout record whether the overlay is
 * attached. init must be called before control, showMap or hideMap.
 */
package telraro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import tech.norvira.floatplugin.WaitOverlay;

public class FloatWindowsManage {
    private static final String TAG = "FloatWindowsManage";
    private static FloatWindowsManage instance;
    private Context context;
    private WindowManager windowManager;

    private Rect floatRect;
    private FrameLayout frameLayout;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set true only after WindowManager.addView succeeds and set false at the end of hideMap; it
     * decides between updating the window and creating a new one.
     */
    private AtomicBoolean isShowing = new AtomicBoolean(false);


    public static FloatWindowsManage getInstance() {
        if (instance == null) {
            synchronized (FloatWindowsManage.class) {
                if (instance == null) {
                    instance = new FloatWindowsManage();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setFloatRect(Rect floatRect) {
        this.floatRect = floatRect;
    }

    public void showMap() {
        // 如果目标显示器与当前 WindowManager 所在显示器不同，则切换到该显示器的 WM
        tryUpdateToSavedDisplay();
        try {
            // From API 23 the overlay needs the draw-over-apps permission; without it showMap
            // returns and nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                Log.d(TAG, "showMap: 没有悬浮窗权限");
                return;
            }
            // When the overlay is already attached, only its position and size change. A Rect(100,
            // 50, 900, 530) gives x=100, y=50, width=800, height=480.
            if (isShowing.get()) {
                layoutParams.x = floatRect.left;
                layoutParams.y = floatRect.top;
                layoutParams.width = floatRect.right - floatRect.left;
                layoutParams.height = floatRect.bottom - floatRect.top;
                Log.d(TAG, "showMap: layoutParams.x = " + layoutParams.x
                        + " layoutParams.y = " + layoutParams.y
                        + " layoutParams.width = " + layoutParams.width
                        + " layoutParams.height = " + layoutParams.height);
                Log.d(TAG, "showMap: update view");
                windowManager.updateViewLayout(frameLayout, layoutParams);
                Log.d(TAG, "showMap: update view success");
                return;
            }

            SurfaceView mapSurfaceView = AMapViewManage.getInstance().getMapSurfaceView();
            SurfaceView uiSurfaceView = AMapViewManage.getInstance().getUiSurfaceView();
            if (mapSurfaceView == null || uiSurfaceView == null) {
                Log.d(TAG, "showMap: mapSurfaceView == null || uiSurfaceView == null");
                return;
            }
            // This must happen before the surfaces are added below, because FrameLayout.addView
            // throws IllegalStateException for a child that still has a parent.
            AMapViewManage.getInstance().removeRootViews();

            Log.d(TAG, "showMap: mark layout");
            frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setBackgroundResource(android.R.color.background_dark);
            Log.d(TAG, "showMap: mark layout params");

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.x = floatRect.left;
            layoutParams.y = floatRect.top;
            layoutParams.width = floatRect.right - floatRect.left;
            layoutParams.height = floatRect.bottom - floatRect.top;
            // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is kept
            // for older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // The overlay takes no key focus, and touches outside it pass to the windows behind.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // TOP|LEFT gravity makes x and y offsets from the top-left corner, matching the Rect's
            // left and top.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            Log.d(TAG, "showMap: layoutParams.x = " + layoutParams.x
                    + " layoutParams.y = " + layoutParams.y
                    + " layoutParams.width = " + layoutParams.width
                    + " layoutParams.height = " + layoutParams.height);

            Log.d(TAG, "showMap: add view");
            frameLayout.addView(mapSurfaceView);
            frameLayout.addView(uiSurfaceView);

            windowManager.addView(frameLayout, layoutParams);
            isShowing.set(true);
            Log.d(TAG, "showMap: add view success");

        } catch (Exception e) {
            Log.e(TAG, "showMap: ", e);
            // A failed add puts the surfaces back where they stood.
            if (!isShowing.get() && frameLayout != null) {
                frameLayout.removeAllViews();
                frameLayout = null;
                AMapViewManage.getInstance().restoreViews();
            }
        }
    }

    // 已保存目标显示器时，使用该显示器生成的 Context 的 WindowManager
    private void tryUpdateToSavedDisplay() {
        SharedPreferences sp = context.getSharedPreferences("sample_floatplugin", Context.MODE_PRIVATE);
        int contextDisplayId = sp.getInt("persist_display_id", -1);
        // A stored id of 0 or less means no secondary display was saved, so the current
        // WindowManager is kept. The method also returns early when the WindowManager is already
        // on the saved display.
        if (contextDisplayId <= 0) return;
        if (windowManager != null) {
            Display cur = windowManager.getDefaultDisplay();
            if (cur.getDisplayId() == contextDisplayId) return;
        }
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) return;
        Display d = dm.getDisplay(contextDisplayId);
        if (d == null) return;
        // The context field itself is replaced, so later getSystemService calls also go through
        // the display context.
        context = context.createDisplayContext(d);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void hideMap() {
        // 如果目标显示器与当前 WindowManager 所在显示器不同，则切换到该显示器的 WM
        tryUpdateToSavedDisplay();
        // Returns without effect when nothing is attached, so repeated hide calls, such as each
        // MainMapActivity start, do no harm.
        if (!isShowing.get() || frameLayout == null) {
            return;
        }
        // removeViewImmediate detaches the window before the surfaces are pulled out and handed
        // back to their activity layout.
        windowManager.removeViewImmediate(frameLayout);
        frameLayout.removeAllViews();
        frameLayout = null;
        AMapViewManage.getInstance().restoreViews();
        Log.d(TAG, "hideMap: remove view success");
        isShowing.set(false);
    }

    public void control(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "com.autonavi.plus.showmap":
                // canShowOther is false while MainMapActivity is started and true after it pauses,
                // so showmap is ignored while the activity holds the surfaces.
                if(!AMapViewManage.getInstance().getCanShowOther()) return;
                // 保存目标 displayId 以便后续重建 WindowManager
                int displayId = intent.getIntExtra("displayId", 0);
                // Display.DEFAULT_DISPLAY is 0, so only a secondary display id is ever stored; an
                // earlier stored id stays in effect when the intent gives none.
                if (displayId > 0) {
                    context.getSharedPreferences("sample_floatplugin", Context.MODE_PRIVATE)
                            .edit().putInt("persist_display_id", displayId).apply();
                }
                // The intent gives a position and a size. For example, x=100, y=50, w=800, h=480
                // becomes left=100, top=50, right=900, bottom=530.
                int left = intent.getIntExtra("x", 0);
                int top = intent.getIntExtra("y", 0);
                int right = left + intent.getIntExtra("w", 0);
                int bottom = top + intent.getIntExtra("h", 0);
                // A zero width or height with a known display id falls back to that display's full
                // real size, anchored at 0,0.
                if (right == left || bottom == top) {
                    if (displayId > 0) {
                        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                        Display d = dm.getDisplay(displayId);
                        if (d != null) {
                            left = 0; top = 0;
                            Point size = new Point();
                            d.getRealSize(size);
                            right = size.x; bottom = size.y;
                        }
                    }
                }
                Rect targetRect = initOffset(left, top, right, bottom);
                setFloatRect(targetRect);
                showMap();
                break;
            case "com.autonavi.plus.closemap":
                hideMap();
                // Any exception from WaitOverlay init is dropped, so closemap finishes even if
                // that call fails.
                try { WaitOverlay.getInstance().init(context); } catch (Exception ignored) {}
                break;

            default:
                break;
        }
    }

    private Rect initOffset(int left, int top, int right, int bottom) {
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }
}
