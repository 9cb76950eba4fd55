/*
 * Checks how AudioConfigData resolves its stream type from three sources: a lock written to
 * ttsSettings.txt on external storage, the host value under key 30007 in ServiceManager's private
 * map, and the value given to setStreamType. A numeric lock wins. A non-numeric or empty lock
 * falls through to the host value. A host value of -1 falls back to the value that was set.
 */
package com.autonavi.amapauto.jni.config;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import telraro.TestHost;
import telraro.tts.ttsSettings;
import unnamed.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class AudioConfigDataTest {
    @After
    public void tearDown() throws ReflectiveOperationException {
        // The map lives in a singleton, so it must be emptied after each test or a 30007 entry
        // would leak into the next.
        hostValues().clear();
    }

    private static void lock(String value) throws IOException {
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ttsSettings.txt"))) {
            writer.write("锁定音频通道=" + value + "\n");
        }
        // Re-initialised after each write so the file's current lock is what AudioConfigData
        // reads.
        ttsSettings.init(TestHost.app());
    }

    /** The host's settings behind ServiceManager, which the stand-in keeps empty. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Object> hostValues() throws ReflectiveOperationException {
        // Reached by reflection because the map is a private field of the singleton.
        Field values = ServiceManager.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<Integer, Object>) values.get(ServiceManager.getInstance());
    }

    @Test
    public void settingsFileLockGivesTheStreamType() throws IOException {
        lock("12");
        AudioConfigData config = new AudioConfigData();
        config.setStreamType(3);

        assertEquals(12, config.getStreamType());
    }

    @Test
    public void lockThenHostValueThenAudioChannel() throws Exception {
        AudioConfigData config = new AudioConfigData();
        config.setStreamType(3);
        lock("");
        assertEquals(3, config.getStreamType());

        // With the empty lock, a host value of 5 overrides the set stream type 3.
        hostValues().put(30007, 5);
        assertEquals(5, config.getStreamType());
        // "x" is not a number, so the host value still applies; a lock of "9" then takes
        // precedence over it.
        lock("x");
        assertEquals(5, config.getStreamType());
        lock("9");
        assertEquals(9, config.getStreamType());

        // A host value of -1 counts as unset, so with an empty lock resolution drops back to 3.
        hostValues().put(30007, -1);
        lock("");
        assertEquals(3, config.getStreamType());
    }
}
