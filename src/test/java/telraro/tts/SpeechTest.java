package telraro.tts;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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

        String request = "{\"requestCode\":\"%d\",\"needResponse\":true,\"protocolId\":80082,"
                + "\"versionName\":\"AutoMapSDK_1.0.10_1234\",\"requestAuthor\":\"ecarx.naviservice\","
                + "\"messageType\":\"request\",\"data\":{\"playSoundText\":\"%s\"}}";
        assertEquals(Arrays.asList(String.format(request, 1, "前方路口"), String.format(request, 2, "注意安全")),
                TestHost.requests());
    }
}
