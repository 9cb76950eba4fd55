/*
 * Covers secondary displays with a full-screen black window showing a fixed, centered message, and
 * removes those windows on a tap or on a broadcast. init picks the target displays: the display id
 * saved in shared preferences, or else every non-default display. showOnDisplay builds one window
 * per display and records its WindowManager and view in two parallel lists. hide walks those lists
 * in step to remove each window, then unregisters the close receiver. The showing flag links the
 * calls: init does nothing while windows are up, and hide does nothing unless init added at least
 * one window.
 */
package tech.norvira.floatplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WaitOverlay {
    /**
     * The single shared instance returned by getInstance, created on the first call.
     */
    private static volatile WaitOverlay INSTANCE;
    /**
     * Set by init only once at least one window has been added, and cleared by hide, so neither
     * method repeats its work.
     */
    private AtomicBoolean showing = new AtomicBoolean(false);
    /**
     * Kept parallel to containers: index i holds the WindowManager that added the view at index i,
     * so hide removes each view through the manager of its own display.
     */
    private ArrayList windowManagers = new ArrayList();
    private ArrayList containers = new ArrayList();
    /**
     * Registered by init when windows are shown; hide unregisters it and sets it back to null.
     */
    private BroadcastReceiver receiver;

    public static WaitOverlay getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WaitOverlay();
        }
        return INSTANCE;
    }

    /**
     * The display-specific context yields that display's WindowManager, so the window is placed on
     * the given screen rather than on the default one.
     */
    private void showOnDisplay(Context ctx, Display display) {
        Context dctx = ctx.createDisplayContext(display);
        WindowManager wm = (WindowManager) dctx.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout container = new FrameLayout(dctx);
        container.setBackgroundColor(0xFF000000);

        TextView tv = new TextView(dctx);
        tv.setText("请使用“示例投屏”进行投屏\n@抖音示例用户");
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tvlp.gravity = Gravity.CENTER;
        tv.setGravity(Gravity.CENTER);
        // setTextAlignment exists only from API 17, so older versions rely on gravity alone to
        // center the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        container.addView(tv, tvlp);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // From API 26, overlays added by ordinary apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        lp.format = PixelFormat.TRANSLUCENT;
        // The window never takes focus and passes outside touches to the windows behind it, while
        // the layout flags let it span the whole screen beyond the normal layout bounds.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.CENTER;

        // A tap on the overlay of any one display removes the overlays on every display.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The manager and container are recorded only after addView returns, so the lists hold
        // only windows that were actually added.
        wm.addView(container, lp);
        windowManagers.add(wm);
        containers.add(container);
    }

    public void hide() {
        if (showing.get()) {
            // The index loop depends on both lists having the same length and order, which
            // showOnDisplay keeps by adding to them together.
            for (int i = 0, c = containers.size(); i < c; i++) {
                ((WindowManager) windowManagers.get(i)).removeView((View) containers.get(i));
            }
            containers.clear();
            windowManagers.clear();
            // ctx stays null until init has run, and receiver is null after an earlier hide, so an
            // unregister happens at most once per show.
            if (ctx != null && receiver != null) {
                ctx.unregisterReceiver(receiver);
                receiver = null;
            }
            showing.set(false);
        }
    }

    private Context ctx;

    public void init(Context context) {
        if (showing.get()) {
            return;
        }
        // Stored so that hide can later unregister the receiver through the same context.
        ctx = context;

        // Use the saved display if there is one, otherwise every non-default display
        SharedPreferences sp = ctx.getSharedPreferences("sample_floatplugin", Context.MODE_PRIVATE);
        int persistDisplayId = sp.getInt("persist_display_id", -1);
        DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        // Only ids above 0 count as a saved choice, so the default -1 and the default display id 0
        // both fall through to the scan. For example, a saved 2 shows a window only on display 2,
        // and nothing appears if that display is gone.
        if (persistDisplayId > 0) {
            Display display = dm.getDisplay(persistDisplayId);
            if (display != null) {
                showOnDisplay(ctx, display);
            }
        } else {
            for (Display display : dm.getDisplays()) {
                if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                    showOnDisplay(ctx, display);
                }
            }
        }
        // With no window added, for example when no secondary display exists, showing stays false
        // and no receiver is registered, so a later init tries again.
        if (containers.size() > 0) {
            showing.set(true);
            receiver = new CloseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("closeshowtip");
            ctx.registerReceiver(receiver, filter);
        }
    }

    /**
     * Reacts to the closeshowtip broadcast by hiding the windows of the shared instance from
     * getInstance.
     */
    public class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance().hide();
        }
    }
}
