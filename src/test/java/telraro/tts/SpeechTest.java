/*
 * Checks the speech path to the host: init binds the host's speech service, each playSoundText
 * sends one JSON request over it, and when the binder fails the request is dropped without an
 * exception.
 */
package telraro.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import telraro.AutoamapPluginManage;
import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @After
    public void tearDown() {
        TestHost.reset();
    }

    @Test
    public void initBindsTheHostServiceAndPlaySendsTheProtocolRequest() {
        TestHost.reset();
        TestHost.serveSpeech();
        ttsService.getInstance().init(TestHost.app());
        TestHost.idle();

        ttsService.getInstance().playSoundText("前方路口");
        ttsService.getInstance().playSoundText("注意安全");

        // requestCode counts up from 1 with each text played and the text goes under
        // data.playSoundText; the other fields are the same in both requests.
        String request = "{\"requestCode\":\"%d\",\"needResponse\":true,\"protocolId\":80082,"
                + "\"versionName\":\"AutoMapSDK_1.0.10_1234\",\"requestAuthor\":\"ecarx.naviservice\","
                + "\"messageType\":\"request\",\"data\":{\"playSoundText\":\"%s\"}}";
        assertEquals(Arrays.asList(String.format(request, 1, "前方路口"), String.format(request, 2, "注意安全")),
                TestHost.requests());
    }

    @Test
    public void aDeadHostServiceDropsTheRequestWithoutStoppingTheReceiver() {
        TestHost.reset();
        // Every transaction on this binder throws DeadObjectException, as a binder whose process
        // has died would.
        TestHost.serveSpeech(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        AutoamapPluginManage.load(TestHost.app());
        TestHost.idle();

        // The send must return without an exception, and no request may be recorded.
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_ROAD_NAME", "文一西路"));
        assertTrue(TestHost.requests().isEmpty());
    }
}
