/*
 * Holds the audio and TTS settings as public fields. The constructor sets the non-zero defaults
 * and getStreamType decides which stream type is used. A non-empty, numeric channel lock from
 * ttsSettings wins over everything. Otherwise service value 30007 is used, unless it is -1, in
 * which case audioChannel is used. toString dumps most fields for logging.
 */
package com.autonavi.amapauto.jni.config;

import telraro.tts.ttsSettings;

import unnamed.Logger;
import unnamed.ServiceManager;

public class AudioConfigData {
    public static final String TAG = "AudioConfigData";
    public int audioAttrUsage;
    public int audioChannel;
    public int audioContentType;
    public int audioMode;
    public boolean isAudioDataSameWithAmap;
    public int audioStreamFlag;
    public int audioTrackBuffersize;
    public boolean isAudioStreamCustomSync;
    public boolean isNeedAudioRequestFocus;
    public boolean isNeedContinueTtsAfterFocusLoss;
    public boolean isNeedGetSystemVolume;
    public boolean isNeedStopAudioTrack;
    public boolean isNeedSystemTTSFocus;
    public boolean isNeedWriteEmptyAudioDataAfterTts;
    public boolean isNeedWriteEmptyAudioDataBeforeTts;
    public boolean isPlayWarningSoundNeedRequestFocus;
    public boolean isPlayWithoutFocusSucced;
    public boolean isUseAudioTrack;
    public boolean isUserHighVersionAudioApi;
    public boolean isVolumeZeroNeedPauseBackgroundNoises;
    public int resLoadType;
    public String rolepath;
    public String textplay;
    public int ttsDelayAfterPlay;
    public int ttsDelayBeforePlay;
    public int ttsVolumeIncrease;

    /**
     * Only these fields get explicit values; the rest stay at 0, false or null until set.
     * audioStreamFlag starts at -1.
     */
    public AudioConfigData() {
        this.isPlayWarningSoundNeedRequestFocus = false;
        this.isAudioDataSameWithAmap = true;
        this.audioStreamFlag = -1;
        this.isUserHighVersionAudioApi = false;
        this.isUseAudioTrack = false;
        this.isNeedStopAudioTrack = false;
        this.isPlayWithoutFocusSucced = false;
        this.isNeedSystemTTSFocus = false;
    }

    /**
     * Example: service value -1 and audioChannel 3 give 3. A lock of "5" returns 5 instead. A lock
     * of "abc" throws NumberFormatException, which is caught, so 3 is returned. Only that
     * exception is caught.
     */
    public int getStreamType() {
        int channelStreamType = ServiceManager.getInstance().getIntValue(30007);
        int streamType = channelStreamType;
        if (channelStreamType == -1) {
            streamType = this.audioChannel;
        }
        // Logged before the lock is checked, so useStreamType in the log can differ from the value
        // actually returned.
        Logger.log(TAG, "getStreamType channelStreamType:{?} audioChannel:{?} useStreamType:{?}", new Object[]{channelStreamType, this.audioChannel, streamType});
        try {
            String audioChannelLock = ttsSettings.getAudioChannelLock();
            if (!audioChannelLock.isEmpty()) {
                return Integer.parseInt(audioChannelLock);
            }
        } catch (NumberFormatException unused) {
        }
        return streamType;
    }

    /**
     * Changes only the fallback; it has no effect while the service value is not -1 or a numeric
     * lock is set.
     */
    public void setStreamType(int streamType) {
        this.audioChannel = streamType;
    }

    @Override
    public String toString() {
        // Four fields are not printed: audioAttrUsage, audioContentType, isNeedSystemTTSFocus and
        // isPlayWithoutFocusSucced.
        StringBuilder m = new StringBuilder("ttsDelayAfterPlay=");
        m.append(this.ttsDelayAfterPlay);
        m.append(" ttsDelayBeforePlay=");
        m.append(this.ttsDelayBeforePlay);
        m.append(" isNeedWriteEmptyAudioDataAfterTts=");
        m.append(this.isNeedWriteEmptyAudioDataAfterTts);
        m.append(" isNeedWriteEmptyAudioDataBeforeTts=");
        m.append(this.isNeedWriteEmptyAudioDataBeforeTts);
        m.append(" isVolumeZeroNeedPauseBackgroundNoises=");
        m.append(this.isVolumeZeroNeedPauseBackgroundNoises);
        m.append(" audioChannel=");
        m.append(this.audioChannel);
        m.append(" isAudioStreamCustomSync=");
        m.append(this.isAudioStreamCustomSync);
        m.append(" isNeedContinueTtsAfterFocusLoss=");
        m.append(this.isNeedContinueTtsAfterFocusLoss);
        m.append(" isNeedAudioRequestFocus=");
        m.append(this.isNeedAudioRequestFocus);
        m.append(" isPlayWarningSoundNeedRequestFocus=");
        m.append(this.isPlayWarningSoundNeedRequestFocus);
        m.append(" audioMode=");
        m.append(this.audioMode);
        m.append(" audioTrackBuffersize=");
        m.append(this.audioTrackBuffersize);
        m.append(" isNeedGetSystemVolume=");
        m.append(this.isNeedGetSystemVolume);
        m.append(" isAudioDataSameWithAmap=");
        m.append(this.isAudioDataSameWithAmap);
        m.append(" audioStreamFlag=");
        m.append(this.audioStreamFlag);
        m.append(" isUserHighVersionAudioApi=");
        m.append(this.isUserHighVersionAudioApi);
        m.append(" isUseAudioTrack=");
        m.append(this.isUseAudioTrack);
        m.append(" resLoadType=");
        m.append(this.resLoadType);
        m.append(" ttsVolumeIncrease=");
        m.append(this.ttsVolumeIncrease);
        m.append(" rolepath=");
        m.append(this.rolepath);
        m.append(" textplay=");
        m.append(this.textplay);
        m.append(" isNeedStopAudioTrack=");
        m.append(this.isNeedStopAudioTrack);
        return m.toString();
    }
}
