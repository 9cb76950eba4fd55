/*
 * Binds to an external service by explicit component and sends text-to-speech requests to it as
 * raw Binder transactions. The singleton's ServiceConnection stores the binder and a connected
 * flag. initialize stores the context and starts binding. speakText rebinds when not connected;
 * otherwise it builds a small JSON payload and passes it to sendProtocolRequest. That method
 * writes an interface token, the caller's package name and the JSON into a Parcel and transacts
 * code 1.
 */
package telraro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class TTSServiceManager {
    private static final String TAG = "TTSServiceManager";
    
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static TTSServiceManager instance = new TTSServiceManager();
    
    /**
     * Set only by initialize. speakText rebinding and sendProtocolRequest both use it, so
     * initialize must run first.
     */
    private Context context;
    

    /**
     * These callbacks are the only writers of serviceBinder and isServiceConnected, which
     * speakText and sendProtocolRequest read.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "TTS service connected");
            serviceBinder = service;
            isServiceConnected = true;
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "TTS service disconnected");
            isServiceConnected = false;
            serviceBinder = null;
        }
    };
    
    // 私有构造函数
    private TTSServiceManager() {
    }
    
    // 单例模式获取实例
    public static TTSServiceManager getInstance() {
        return instance;
    }
    
    // 初始化服务管理器
    public void initialize(Context context) {
        if (context == null) {
            return;
        }
        
        this.context = context;

        bindTTSService(context);
    }

    IBinder serviceBinder;
    boolean isServiceConnected = false;
    
    // 绑定标准化TTS服务
    public void bindTTSService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.autonavi.amapauto.aidl.json_protocol_service");
        intent.setComponent(new ComponentName(targetPackageName, 
                                            "com.autonavi.amapauto.protocol.service.JsonProtocolService"));
        
        // BIND_AUTO_CREATE starts the target service if needed. A false result means the bind
        // could not begin.
        boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        
        Log.d(TAG, "bindTTSService result: " + result);
        
        // 如果绑定失败，尝试重新绑定
        if (!result && retryCount < maxRetryCount) {
            // retryCount is never reset, so there are at most five retries over the manager's
            // lifetime.
            retryCount++;
            // The retry Handler uses the calling thread's Looper, so the retry runs on that same
            // thread 3 s later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindTTSService(context);
                }
            }, 3000); // 3秒后重试
        }
    }
    
    // 重试计数
    private int retryCount = 0;
    private int maxRetryCount = 5;

    // 提供TTS服务的应用包名
    private String targetPackageName = "com.autonavi.amapauto";
    
    // 使用标准化协议特征播报语音
    public void speakText(String text) {
        // 检查服务连接状态
        if (!isServiceConnected) {
            // The text is not queued. This call is dropped, and only a later speakText after
            // connection is spoken.
            Log.w(TAG, "TTS service not connected, cannot speak");
            // 尝试重新绑定服务
            bindTTSService(context);
            return;
        }
        
        Log.d(TAG, "Speaking: " + text);
        
        // 构建语音播报数据
        String json = String.format("{\"playSoundText\":\"%s\"}", escapeJson(text));
        
        // 调用 AIDL 接口
        sendProtocolRequest("80082", json);
    }

    // 转义文本中的JSON特殊字符
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so the escapes added for quotes are not doubled. Example:
        // say "hi" becomes say \"hi\".
        return text.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
    
    // 调用标准化协议接口
    public void sendProtocolRequest(String protocol, String json) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        
        try {
            // 写入接口描述符
            _data.writeInterfaceToken("com.autonavi.amapauto.aidl.IJsonProtocolInterface");
            // 写入参数
            _data.writeString(context.getPackageName());
            _data.writeString(json);
            // 调用远程方法
            if (serviceBinder != null) {
                // Flags 0 makes a two-way call that blocks until the remote side replies.
                serviceBinder.transact(1, _data, _reply, 0);
            }
            // 读取异常和结果
            _reply.readException();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in sendProtocolRequest", e);
        } finally {
            // Both parcels come from the pool via obtain and are returned in finally, even after a
            // RemoteException.
            _reply.recycle();
            _data.recycle();
        }
    }
    
    // 检查服务是否已连接
    public boolean isServiceConnected() {
        return isServiceConnected;
    }
}
