/*
 * Holds the state shared by every DVB player (an active flag, preferred audio languages and one
 * event listener) and declares, without bodies, the playback, track, search, EPG, satellite,
 * region, timeshift and view operations each concrete player must supply. Only setPlayerListener,
 * activate and deactivate have bodies, and they just set fields, which are public so subclasses
 * and callers read them directly. Events travel back by a subclass calling methods on
 * playerListener, which stays null until setPlayerListener is called.
 */
package com.galrezo.unifieddvbplayer;

import android.content.Context;
import android.util.Log;

import com.galrezo.unifiedplayer.Channel;
import com.galrezo.unifiedplayer.PlayerViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the DVB players that the box's hardware support library provides. GroupPlayer drives
 * them through these methods and gets their events through PlayerListener.
 */
public abstract class UnifiedDvbPlayer {
    /**
     * Used only by the log lines of activate and deactivate in this class.
     */
    private static final String TAG = "[UniqTV-UnifiedDvbPlayer]";

    /**
     * One static list shared by every instance and caller; it starts empty and stays empty only as
     * long as nothing adds to it.
     */
    public static final List<String> emptyListString = new ArrayList<String>();

    /**
     * The callbacks a player raises toward its owner; a player holds at most one listener at a
     * time.
     */
    public interface PlayerListener {
        void onPositionUpdate      (int value);
        void onDurationUpdate      (int value);
        void onSearchProgress      (int frequency, int progress);
        void onChannelListUpdate   (ArrayList<Channel> channelList);
        void onStateChanged        (int state);
        void onDvbMessage          (DvbMessage dvbMessage);
        void onProgramListChanged  (long playerId);
        void onNITScan             (int type);
        void onOsmMessage          (int finish, String path, long success);
        void onSupported           (boolean state);
        void onProgramAdded        (String uri, int count, int added);
        void onScanFrequencyChanged(int frequency);
        void onEpgChannelCollected (String groupId, String mime, int count, int progress);
        void onMmiMessage          (int code, String description);
        void onChipIdChanged       (String chipId);
        void onSearchTrigger       (int type, int startFreq, int endFreq, int range);
        void onSearch              (boolean state);
        void onCAEvent             (String parsedSmartCardString);
        void onTimeShiftStatus     (int timeShiftPosition);
        void onAudioLangChanged    (Map<Integer, String> audioLangs);
        void onSubLangChanged      (String lang);
        void onReady               (boolean value);
    }

    /**
     * Starts false; only activate and deactivate here change it, so an override that skips super
     * leaves it as it was.
     */
    public boolean isActive = false;

    /**
     * Preferred audio languages, lower case. GroupPlayer picks the first audio track whose name
     * starts with one of them.
     */
    public List<String> prefLA = null;

    /**
     * Null until setPlayerListener runs, so a callback raised before then has no listener to
     * reach.
     */
    public PlayerListener playerListener = null;

    /**
     * Replaces any earlier listener rather than adding one; passing null detaches events.
     */
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Only sets the flag and logs; nothing is started, so calling it twice does no harm.
     */
    public void activate() {
        Log.d(TAG, "activate");
        isActive = true;
    }

    /**
     * Only clears the flag and logs; playback is not stopped here, which stop() is declared for.
     */
    public void deactivate() {
        Log.d(TAG, "deactivate");
        isActive = false;
    }

    /**
     * Takes the id, context and view group the player works with; like every abstract method
     * below, its behaviour is left to the concrete player.
     */
    public abstract void init(long id, Context context, PlayerViewGroup playerViewGroup);

    // playing
    public abstract void play(int programNumber);
    /**
     * Same operation as play(int), for a program given as a string.
     */
    public abstract void play(String programNumber);
    public abstract void stop();
    public abstract void resumePlay();
    public abstract void setAppActivated(boolean activated);
    public abstract void setResumePlayOnAppActivated(boolean value);
    public abstract int getCurrentProgramType();

    // tracks
    public abstract Map<Integer, String> getAudioLanguages();
    public abstract Map<Integer, String> getSubtitlesLanguages();
    public abstract int getCurrentAudioTrack();
    public abstract void setAudioTrack(int trackNum);
    public abstract void setAudioLanguage(int audioId);
    public abstract void setSubtitlesLanguage(int trackIdx);
    public abstract void showSubtitle();
    public abstract void hideSubtitle();

    // search and channel lists
    public abstract void startDvbtSearch(int start, int end, int programEncryptionFilter, int programTypeFilter, int hrc);
    /**
     * Single-frequency form, beside the start and end range form above with its encryption, type
     * and hrc filters.
     */
    public abstract void startDvbtSearch(int frequency, int programNumber);
    public abstract void startDvbsSearch(int[] transponderIDs, int source, int searchMode);
    /**
     * Same as the form above, with satellite ids added in front of the transponder ids.
     */
    public abstract void startDvbsSearch(int[] sateliteIDs, int[] transponderIDs, int source, int searchMode);
    public abstract ArrayList<Channel> getChannelList();
    public abstract String getChannelListExtended();
    public abstract Map<Integer, String> getProgramList();
    public abstract int getFrequency();
    public abstract void setAllDvbChannelIds(String channelIdsJson);

    // EPG
    public abstract void setEpgCollect(boolean enabled);
    public abstract void epgRecollect();
    public abstract String getEpgPath();
    public abstract ArrayList<EpgShow> getEpgForDay(int dayNum, int programId);
    public abstract ArrayList<EpgShow> getEpgForCurrChannelDay(int dayNum);
    public abstract void setEpgNotifyChannels(String channelIdsJson);

    // satellites, transponders, antenna, tuner
    public abstract List<String> getSatInfoList();
    public abstract boolean addSatellite(String name, int longitude, float offset, int position);
    public abstract boolean editSatellite(int satID, String name, int longitude, float offset, int position);
    public abstract boolean deleteSatellite(int satID);
    public abstract boolean addTransponder(int satID, int frequency, int bandwidth, int bits);
    public abstract boolean editTransponder(int transponderID, int sateliteID, int frequency, int bandwidth, int bits);
    public abstract boolean deleteTransponder(int satID, int transponderID);
    /**
     * Four tuner number and DiSEqC port pairs plus an LNB count, all set in one call; the boolean
     * reports the result.
     */
    public abstract boolean setAntennaConfig(int diseqcType, int firstTunerNb, int firstTunerDiseqcPort, int secondTunerNb, int secondTunerDiseqcPort, int thirdTunerNb, int thirdTunerDiseqcPort, int fourthTunerNb, int fourthTunerDiseqcPort, int lnbCount);
    public abstract void tunerConnect(int satelliteNb, int tunerNb);

    // DVB-T regions
    public abstract List<String> getDvbtRegions();
    public abstract int getDvbtRegion();
    public abstract boolean setDvbtRegion(int region);
    public abstract String getDvbtFrequencyRange(int region);

    // timeshift
    public abstract void startTimeShift();
    public abstract void stopTimeShift();
    public abstract boolean isTimeShiftStarted();
    public abstract void fastForward();
    public abstract void backForward();

    // the rest
    public abstract String getCAInfo();
    public abstract String getChipId();
    public abstract String getSignalStatus();
    public abstract void setPanelDisplay(String text);
    public abstract void setTranslations(String translations);
    public abstract void setNITEnabled(boolean enabled);
    public abstract void setPATEnabled(boolean enabled);
    public abstract void setInfo(String data);

    // view
    public abstract void setSizeAndPosition(int x, int y, int w, int h);
    public abstract void createVideoView();
    public abstract void sendViewToBack();
}
