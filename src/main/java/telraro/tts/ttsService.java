/*
 * Keeps one process-wide connection to a remote JSON protocol service and sends it text-to-speech
 * requests through a raw Binder transaction. init stores the context and calls connectService,
 * which binds with BIND_AUTO_CREATE and, when binding fails, tries again every three seconds on a
 * private HandlerThread. The listener sets or clears remoteBinder and connected as the system
 * reports the link. playSoundText builds a data object, sendProtocolRequest wraps it in a request
 * envelope with a rising request code, and sendParcel transacts it; init must run first because
 * sendParcel reads the stored context's package name.
 */
package telraro.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class ttsService {
    /**
     * Eager singleton; with the private constructor, getInstance is the only way to reach it.
     */
    private static final ttsService instance = new ttsService();

    private final ServiceConnection connection = new ServiceConnectionListener();
    public boolean connected = false;
    /**
     * Pre-incremented before use, so the first request code is "1".
     */
    private int requestCount = 0;
    private IBinder remoteBinder;
    private Context appContext;
    /**
     * Never reset, so every connectService call shares one budget of five failed binds.
     */
    private int retryCount = 0;
    private HandlerThread retryThread;
    private Handler retryHandler;
    private String targetPackage = "com.autonavi.amapClone";

    private ttsService() {
    }

    public static ttsService getInstance() {
        return instance;
    }

    public void connectService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.autonavi.amapauto.aidl.json_protocol_service");
        intent.setComponent(new ComponentName(targetPackage, "com.autonavi.amapauto.protocol.service.JsonProtocolService"));
        boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Log.d("AutoProtocolManager", "绑定服务结果: " + bindResult + ", 重试次数: " + retryCount);
        // Trace: the first call fails with retryCount 0 and it becomes 1; after the fifth failure
        // it is 5, so the sixth attempt stops retrying whatever its result. A success also stops
        // the retry thread.
        if (bindResult || retryCount >= 5) {
            if (retryThread != null) {
                retryThread.quit();
                retryThread = null;
                retryHandler = null;
            }
        } else {
            retryCount++;
            if (retryThread == null) {
                // Created once and reused for every retry until binding succeeds or the budget
                // runs out.
                retryThread = new HandlerThread("WidgetManager-RetryThread");
                retryThread.start();
                retryHandler = new Handler(retryThread.getLooper());
            }
            // The retry calls connectService again with the same context, so each attempt runs on
            // the retry thread's looper.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectService(context);
                }
            }, 3000L);
        }
    }

    public void init(Context context) {
        if (context == null) {
            Log.e("AutoProtocolManager", "上下文不能为空");
            return;
        }
        appContext = context;
        connectService(context);
    }

    public void playSoundText(String text) {
        Log.d("AutoProtocolManager", text);
        // The text is inserted as is, so "hello" gives {"playSoundText":"hello"}.
        String data = String.format("{\"playSoundText\":\"%s\"}", text);
        sendProtocolRequest("80082", data);
    }

    public void sendParcel(String data) {
        Parcel in = Parcel.obtain();
        Parcel out = Parcel.obtain();

        try {
            // The remote side reads in this order: interface token, caller package name, then the
            // JSON request.
            in.writeInterfaceToken("com.autonavi.amapauto.aidl.IJsonProtocolInterface");
            in.writeString(appContext.getPackageName());
            in.writeString(data);

            // Before onServiceConnected, or after a disconnect, nothing is transacted.
            if (remoteBinder != null) {
                remoteBinder.transact(1, in, out, 0);
            }
            out.readException();
        } catch (RemoteException e) {
            // A dead service or failed transaction drops this request; the caller goes on.
            Log.e("AutoProtocolManager", "发送失败", e);
        } finally {
            // Recycling in finally returns both parcels to the pool even when the transaction
            // throws.
            out.recycle();
            in.recycle();
        }
    }

    public void sendProtocolRequest(String protocolId, String data) {
        // Example: the third request in this process gets requestCode "3".
        String requestCode = String.valueOf(++requestCount);
        // protocolId and data go in without quotes, so both must already be valid JSON values,
        // such as 80082 and an object.
        String jsonRequest = String.format("{\"requestCode\":\"%s\",\"needResponse\":true,\"protocolId\":%s,\"versionName\":\"AutoMapSDK_1.0.10_1234\",\"requestAuthor\":\"ecarx.naviservice\",\"messageType\":\"request\",\"data\":%s}", requestCode, protocolId, data);
        sendParcel(jsonRequest);
    }

    private class ServiceConnectionListener implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("AutoProtocolManager", "服务已连接");
            // Runs on the main thread when binding completes; from here on, sendParcel can reach
            // the service.
            remoteBinder = service;
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("AutoProtocolManager", "服务已断开");
            connected = false;
            remoteBinder = null;
        }
    }
}
