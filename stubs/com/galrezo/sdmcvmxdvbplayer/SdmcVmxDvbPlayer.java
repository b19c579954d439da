// Stand-in for the SDMC boxes' DVB tuner driver from the hardware support library: a plain tuner whose air is the JSON file named by system property dvb.air.
package com.galrezo.sdmcvmxdvbplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrezo.unifieddvbplayer.DvbMessage;
import com.galrezo.unifieddvbplayer.EpgShow;
import com.galrezo.unifieddvbplayer.UnifiedDvbPlayer;
import com.galrezo.unifiedplayer.Channel;
import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.PlayerViewGroup;
import com.galrezo.unifiedplayer.SystemProperties;
import com.galrezo.unifiedplayer.UnifiedPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Tunes what the air file says is on air: transponders (frequency in kHz) with programmes, their
 * audio and subtitle languages and EPG. Events reach the listener on the main looper, as from
 * the driver's own thread. No file means nothing on air.
 */
public class SdmcVmxDvbPlayer extends UnifiedDvbPlayer {
    private static final String TAG = "[UniqTV-DvbTuner]";

    static class Air {
        List<Transponder> transponders = new ArrayList<>();
        List<String> preferredAudio;
        String chipId = "";
    }

    static class Transponder {
        int frequency;
        int quality;
        int strength;
        List<Programme> programmes = new ArrayList<>();
    }

    static class Programme {
        int number;
        String name;
        int type;
        String ca = "";
        List<String> audio = new ArrayList<>();
        List<String> subtitles = new ArrayList<>();
        List<Epg> epg = new ArrayList<>();
        transient Transponder transponder;
    }

    static class Epg {
        int day;
        String name;
        String start;
        String end;
        String description;
    }

    static class Satellite {
        int id;
        String name;
        int longitude;
        float offset;
        int position;
        List<TransponderSetting> transponders = new ArrayList<>();
    }

    static class TransponderSetting {
        int id;
        int frequency;
        int bandwidth;
        int bits;
    }

    /** DVB-T regions: name, start and end frequency in kHz. */
    private static final String[][] REGIONS = {
            {"Europe", "474000", "858000"}, {"Australia", "177500", "226500"}, {"Americas", "473000", "887000"}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private String airPath = "";
    private Air air = new Air();
    private final List<Programme> found = new ArrayList<>();
    private Programme tuned = null;
    private int lastNumber = -1;
    private int audioTrack = -1;
    private int subTrack = -1;
    private boolean subtitlesShown = true;
    private boolean epgCollect = false;
    private boolean appActive = true;
    private boolean resumeOnAppActivated = false;

    private final List<Satellite> satellites = new ArrayList<>();
    private int nextId = 1;
    private int[] antenna = new int[0];
    private final Map<Integer, Integer> tunerOfSatellite = new HashMap<>();
    private int region = 0;

    private boolean timeShiftStarted = false;
    private int timeShiftPosition = 0;

    private Map<String, String> channelIds = new HashMap<>();
    private String epgNotifyChannels = "";
    private String translations = "";
    private String panelText = "";
    private String info = "";
    private boolean nitEnabled = false;
    private boolean patEnabled = false;
    private int[] sizeAndPosition = new int[4];

    private void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void init(long id, Context context, PlayerViewGroup playerViewGroup) {
        airPath = new SystemProperties().read("dvb.air");
        Log.d(TAG, "init " + id + ", air " + airPath);
        if (!airPath.equals("")) {
            Air a = gson.fromJson(UnifiedPlayer.readFromFile(airPath, "UTF-8"), Air.class);
            if (a != null) {
                air = a;
            }
        }
        for (Transponder t : air.transponders) {
            for (Programme p : t.programmes) {
                p.transponder = t;
            }
        }
        prefLA = air.preferredAudio;
        post(() -> playerListener.onSupported(true));
    }

    // playing

    @Override
    public void play(String programNumber) {
        try {
            play(Integer.parseInt(programNumber.trim()));
        } catch (NumberFormatException e) {
            play(-1);
        }
    }

    @Override
    public void play(int programNumber) {
        Log.d(TAG, "play " + programNumber);
        lastNumber = programNumber;
        tuned = null;
        for (Programme p : found) {
            if (p.number == programNumber) {
                tuned = p;
            }
        }
        final Programme p = tuned;
        audioTrack = p == null || p.audio.isEmpty() ? -1 : preferredAudioTrack(p.audio);
        subTrack = -1;
        post(() -> {
            if (p == null) {
                playerListener.onStateChanged(PlayerState.ErrorState);
                return;
            }
            playerListener.onStateChanged(PlayerState.Loading);
            playerListener.onStateChanged(PlayerState.Playing);
            playerListener.onAudioLangChanged(getAudioLanguages());
        });
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        post(() -> playerListener.onStateChanged(PlayerState.Stopped));
    }

    @Override
    public void resumePlay() {
        if (lastNumber != -1) {
            play(lastNumber);
        }
    }

    @Override
    public void setAppActivated(boolean activated) {
        if (activated && !appActive && resumeOnAppActivated) {
            resumePlay();
        }
        appActive = activated;
    }

    @Override
    public void setResumePlayOnAppActivated(boolean value) {
        resumeOnAppActivated = value;
    }

    @Override
    public int getCurrentProgramType() {
        return tuned == null ? -1 : tuned.type;
    }

    // tracks

    /** The first track whose trimmed, lower-cased name starts with a preference, preferences in order; else 0. */
    private int preferredAudioTrack(List<String> audio) {
        for (String pref : prefLA == null ? new ArrayList<String>() : prefLA) {
            for (int i = 0; i < audio.size(); i++) {
                if (audio.get(i).trim().toLowerCase().startsWith(pref)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static Map<Integer, String> tracks(List<String> names) {
        Map<Integer, String> map = new Hashtable<Integer, String>();
        for (int i = 0; i < names.size(); i++) {
            map.put(i, names.get(i));
        }
        return map;
    }

    @Override
    public Map<Integer, String> getAudioLanguages() {
        return tracks(tuned == null ? new ArrayList<String>() : tuned.audio);
    }

    @Override
    public Map<Integer, String> getSubtitlesLanguages() {
        return tracks(tuned == null ? new ArrayList<String>() : tuned.subtitles);
    }

    @Override
    public int getCurrentAudioTrack() {
        return audioTrack;
    }

    @Override
    public void setAudioTrack(int trackNum) {
        setAudioLanguage(trackNum);
    }

    @Override
    public void setAudioLanguage(int audioId) {
        if (tuned != null && audioId >= 0 && audioId < tuned.audio.size()) {
            audioTrack = audioId;
        }
    }

    @Override
    public void setSubtitlesLanguage(int trackIdx) {
        if (tuned != null && trackIdx >= 0 && trackIdx < tuned.subtitles.size()) {
            subTrack = trackIdx;
            final String lang = tuned.subtitles.get(trackIdx);
            post(() -> playerListener.onSubLangChanged(lang));
        }
    }

    @Override
    public void showSubtitle() {
        subtitlesShown = true;
    }

    @Override
    public void hideSubtitle() {
        subtitlesShown = false;
    }

    // search and channel lists

    /** Walks the asked frequencies that are on air and keeps the programmes found there. */
    private void search(final List<Integer> frequencies) {
        Log.d(TAG, "search " + frequencies);
        post(() -> {
            playerListener.onSearch(true);
            List<Transponder> onAir = new ArrayList<>();
            for (Transponder t : air.transponders) {
                if (frequencies.contains(t.frequency)) {
                    onAir.add(t);
                }
            }
            found.clear();
            for (int i = 0; i < onAir.size(); i++) {
                Transponder t = onAir.get(i);
                playerListener.onScanFrequencyChanged(t.frequency);
                playerListener.onSearchProgress(t.frequency, (i + 1) * 100 / onAir.size());
                for (Programme p : t.programmes) {
                    found.add(p);
                    playerListener.onProgramAdded("dvb://" + p.number, found.size(), 1);
                }
            }
            playerListener.onSearch(false);
            playerListener.onChannelListUpdate(getChannelList());
            // "4": the programme list changed
            playerListener.onDvbMessage(new DvbMessage("4", found.size() + " programmes found"));
        });
    }

    @Override
    public void startDvbtSearch(int start, int end, int programEncryptionFilter, int programTypeFilter, int hrc) {
        List<Integer> frequencies = new ArrayList<>();
        for (Transponder t : air.transponders) {
            if (t.frequency >= start && t.frequency <= end) {
                frequencies.add(t.frequency);
            }
        }
        search(frequencies);
    }

    @Override
    public void startDvbtSearch(int frequency, int programNumber) {
        List<Integer> frequencies = new ArrayList<>();
        frequencies.add(frequency);
        search(frequencies);
    }

    @Override
    public void startDvbsSearch(int[] transponderIDs, int source, int searchMode) {
        startDvbsSearch(new int[0], transponderIDs, source, searchMode);
    }

    @Override
    public void startDvbsSearch(int[] sateliteIDs, int[] transponderIDs, int source, int searchMode) {
        List<Integer> frequencies = new ArrayList<>();
        for (Satellite s : satellites) {
            for (TransponderSetting t : s.transponders) {
                if (contains(sateliteIDs, s.id) || contains(transponderIDs, t.id)) {
                    frequencies.add(t.frequency);
                }
            }
        }
        search(frequencies);
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<Channel> getChannelList() {
        ArrayList<Channel> list = new ArrayList<Channel>();
        for (Programme p : found) {
            Channel c = new Channel();
            c.id = channelIds.get(Integer.toString(p.number));
            c.type = Channel.chType.DVB;
            c.progNo = Integer.toString(p.number);
            c.name = p.name;
            c.url = "dvb://" + p.number;
            list.add(c);
        }
        return list;
    }

    @Override
    public String getChannelListExtended() {
        return gson.toJson(getChannelList());
    }

    @Override
    public Map<Integer, String> getProgramList() {
        Map<Integer, String> map = new Hashtable<Integer, String>();
        for (Programme p : found) {
            map.put(p.number, p.name);
        }
        return map;
    }

    @Override
    public int getFrequency() {
        return tuned == null ? 0 : tuned.transponder.frequency;
    }

    /** A JSON object from programme number to channel id, given to the channels; anything else gives none. */
    @Override
    public void setAllDvbChannelIds(String channelIdsJson) {
        channelIds = new HashMap<>();
        try {
            Map<String, String> ids = gson.fromJson(channelIdsJson, new TypeToken<Map<String, String>>() {}.getType());
            if (ids != null) {
                channelIds = ids;
            }
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "setAllDvbChannelIds: no JSON object: " + e.getMessage());
        }
    }

    // EPG

    @Override
    public void setEpgCollect(boolean enabled) {
        epgCollect = enabled;
    }

    @Override
    public void epgRecollect() {
        Log.d(TAG, "epgRecollect: the EPG is read from the air");
    }

    @Override
    public String getEpgPath() {
        return airPath;
    }

    @Override
    public ArrayList<EpgShow> getEpgForDay(int dayNum, int programId) {
        ArrayList<EpgShow> shows = new ArrayList<EpgShow>();
        for (Programme p : found) {
            if (epgCollect && p.number == programId) {
                for (Epg e : p.epg) {
                    if (e.day == dayNum) {
                        EpgShow s = new EpgShow();
                        s.id = p.number;
                        s.name = e.name;
                        s.startTime = e.start;
                        s.endTime = e.end;
                        s.description = e.description;
                        shows.add(s);
                    }
                }
            }
        }
        return shows;
    }

    @Override
    public ArrayList<EpgShow> getEpgForCurrChannelDay(int dayNum) {
        return getEpgForDay(dayNum, tuned == null ? -1 : tuned.number);
    }

    @Override
    public void setEpgNotifyChannels(String channelIdsJson) {
        epgNotifyChannels = channelIdsJson;
    }

    // satellites, transponders, antenna, tuner

    private Satellite satellite(int satID) {
        for (Satellite s : satellites) {
            if (s.id == satID) {
                return s;
            }
        }
        return null;
    }

    /** One JSON object for each satellite, with its transponders. */
    @Override
    public List<String> getSatInfoList() {
        List<String> list = new ArrayList<String>();
        for (Satellite s : satellites) {
            list.add(gson.toJson(s));
        }
        return list;
    }

    @Override
    public boolean addSatellite(String name, int longitude, float offset, int position) {
        Satellite s = new Satellite();
        s.id = nextId++;
        satellites.add(s);
        return editSatellite(s.id, name, longitude, offset, position);
    }

    @Override
    public boolean editSatellite(int satID, String name, int longitude, float offset, int position) {
        Satellite s = satellite(satID);
        if (s == null) {
            return false;
        }
        s.name = name;
        s.longitude = longitude;
        s.offset = offset;
        s.position = position;
        return true;
    }

    @Override
    public boolean deleteSatellite(int satID) {
        return satellites.remove(satellite(satID));
    }

    @Override
    public boolean addTransponder(int satID, int frequency, int bandwidth, int bits) {
        Satellite s = satellite(satID);
        if (s == null) {
            return false;
        }
        TransponderSetting t = new TransponderSetting();
        t.id = nextId++;
        s.transponders.add(t);
        return editTransponder(t.id, satID, frequency, bandwidth, bits);
    }

    @Override
    public boolean editTransponder(int transponderID, int sateliteID, int frequency, int bandwidth, int bits) {
        Satellite s = satellite(sateliteID);
        if (s == null) {
            return false;
        }
        for (TransponderSetting t : s.transponders) {
            if (t.id == transponderID) {
                t.frequency = frequency;
                t.bandwidth = bandwidth;
                t.bits = bits;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean deleteTransponder(int satID, int transponderID) {
        Satellite s = satellite(satID);
        if (s == null) {
            return false;
        }
        for (TransponderSetting t : s.transponders) {
            if (t.id == transponderID) {
                return s.transponders.remove(t);
            }
        }
        return false;
    }

    @Override
    public boolean setAntennaConfig(int diseqcType, int firstTunerNb, int firstTunerDiseqcPort, int secondTunerNb, int secondTunerDiseqcPort, int thirdTunerNb, int thirdTunerDiseqcPort, int fourthTunerNb, int fourthTunerDiseqcPort, int lnbCount) {
        antenna = new int[] {diseqcType, firstTunerNb, firstTunerDiseqcPort, secondTunerNb, secondTunerDiseqcPort,
                thirdTunerNb, thirdTunerDiseqcPort, fourthTunerNb, fourthTunerDiseqcPort, lnbCount};
        return true;
    }

    @Override
    public void tunerConnect(int satelliteNb, int tunerNb) {
        tunerOfSatellite.put(satelliteNb, tunerNb);
    }

    // DVB-T regions

    @Override
    public List<String> getDvbtRegions() {
        List<String> names = new ArrayList<String>();
        for (String[] r : REGIONS) {
            names.add(r[0]);
        }
        return names;
    }

    @Override
    public int getDvbtRegion() {
        return region;
    }

    @Override
    public boolean setDvbtRegion(int region) {
        if (region < 0 || region >= REGIONS.length) {
            return false;
        }
        this.region = region;
        return true;
    }

    /** "start|end" in kHz, or "-1" for an unknown region. */
    @Override
    public String getDvbtFrequencyRange(int region) {
        if (region < 0 || region >= REGIONS.length) {
            return "-1";
        }
        return REGIONS[region][1] + "|" + REGIONS[region][2];
    }

    // timeshift: the position is in seconds behind live, reported on every change

    private void timeShiftTo(int position) {
        timeShiftPosition = Math.max(0, position);
        final int reported = timeShiftPosition;
        post(() -> playerListener.onTimeShiftStatus(reported));
    }

    @Override
    public void startTimeShift() {
        timeShiftStarted = true;
        timeShiftTo(0);
    }

    @Override
    public void stopTimeShift() {
        timeShiftStarted = false;
        timeShiftTo(0);
    }

    @Override
    public boolean isTimeShiftStarted() {
        return timeShiftStarted;
    }

    @Override
    public void fastForward() {
        timeShiftTo(timeShiftPosition - 10);
    }

    @Override
    public void backForward() {
        timeShiftTo(timeShiftPosition + 10);
    }

    // the rest

    @Override
    public String getCAInfo() {
        return tuned == null ? "" : tuned.ca;
    }

    @Override
    public String getChipId() {
        return air.chipId;
    }

    @Override
    public String getSignalStatus() {
        if (tuned == null) {
            return "0|0";
        }
        return tuned.transponder.quality + "|" + tuned.transponder.strength;
    }

    @Override
    public void setPanelDisplay(String text) {
        panelText = text;
    }

    @Override
    public void setTranslations(String translations) {
        this.translations = translations;
    }

    @Override
    public void setNITEnabled(boolean enabled) {
        nitEnabled = enabled;
    }

    @Override
    public void setPATEnabled(boolean enabled) {
        patEnabled = enabled;
    }

    @Override
    public void setInfo(String data) {
        info = data;
    }

    // view: the video is drawn by the box's video layer, so only the size is kept

    @Override
    public void setSizeAndPosition(int x, int y, int w, int h) {
        sizeAndPosition = new int[] {x, y, w, h};
    }

    @Override
    public void createVideoView() {
        Log.d(TAG, "createVideoView");
    }

    @Override
    public void sendViewToBack() {
        Log.d(TAG, "sendViewToBack");
    }
}
