package com.galrezo.groupplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrezo.unifieddvbplayer.DvbMessage;
import com.galrezo.unifieddvbplayer.EpgShow;
import com.galrezo.unifieddvbplayer.UnifiedDvbPlayer;
import com.galrezo.unifiedplayer.Channel;
import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.PlayerViewGroup;
import com.galrezo.unifiedplayer.SystemProperties;
import com.galrezo.unifiedplayer.UnifiedPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupPlayer {
    private static final String TAG = "UniqGroupPlayer";
    public static final Object audioLock = new Object();
    private Context mContext;
    /**
     * Set by detectDVBDevices from the device model; setSizeAndPosition uses it to decide whether
     * the DVB player is resized along with the view group.
     */
    private enum DvbDeviceType { NONE, SDMC, AMIKO };
    public PlayerViewGroup mPlayerGroup = null;
    /**
     * volatile so that a state written by setState on one thread is seen by the others; setState
     * forwards a value only when it actually changes.
     */
    private volatile int mState = PlayerState.UnknownStatus;
    private DvbDeviceType dvbDeviceType = DvbDeviceType.NONE;

    // position and size
    private int x = 0, y = 0, width = 1920, height = 1080;
    /**
     * Written by the player position and duration callbacks before those values are forwarded.
     */
    private int position = 0, duration = 0;
    /**
     * Set by play() and consumed by playMain, which clears it and resumes the current streaming
     * player instead of parsing a url.
     */
    boolean continuedPlay;

    /**
     * When non-null, this listener receives the events it has methods for and the matching JNI
     * callbacks are skipped; when null, most events go to JNI only if mNativeSupported is set.
     */
    public GroupPlayer.GroupPlayerListener playerGroupListener = null;

    /**
     * True while the streaming side is in front; deactivateOttPlayer sets it false and
     * deactivateDvbPlayer sets it true, and most forwarding methods branch on it.
     */
    private boolean isOttPlayer = true;
    private int currPlayerIdx = 0;
    /**
     * Name under which currPlayer is stored in players; setCurrPlayer compares against it to skip
     * a switch to the same player.
     */
    private String currPlayerName;
    private UnifiedPlayer currPlayer = null;  // currently running player
    /**
     * Identifier passed with every JNI callback; init replaces this starting value with the id
     * given by the constructor.
     */
    private long mID = 100L;
    /**
     * Streaming players keyed by the name given to addPlayer; DVB players are kept in dvbPlayer
     * instead and never enter this table.
     */
    Hashtable <String, UnifiedPlayer> players = new Hashtable<String, UnifiedPlayer>();
    /**
     * The DVB player, or null when none was added; most DVB methods return a fixed fallback value
     * when it is null.
     */
    private UnifiedDvbPlayer dvbPlayer = null;
    /**
     * Last proxy given to setProxy; activateCurrPlayer reapplies it whenever it has to reactivate
     * the current player.
     */
    private String lastProxy = "";
    /**
     * Chosen by the constructor; it gates most JNI callbacks and selects which of two mode values
     * each DVB player's init receives.
     */
    private boolean mNativeSupported = false;
    /**
     * Becomes true in the DVB onSupported callback, and only when mNativeSupported is set;
     * isDVBReady reports it.
     */
    private boolean mIsDVBInitialized = false;

    /**
     * JSON arrays of language names last built by setAutoSubLanguages and setAutoAudioLanguages;
     * setCurrPlayer hands both to every newly selected player.
     */
    private String subLanguageList = "";
    private String audioLanguageList = "";
    // set this properly to init DVB player
    public String dvbPlayerName = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private long mRequestTime = 0;
    /**
     * Player name taken from the persisted system property, or empty when the property names
     * neither accepted player; getDefaultPlayer prefers it over the model table.
     */
    private String mDefaultPlayer = "";

    public static final String _AMIKO_FAKESTANDBY_UP = "3";
    public static final String _AMIKO_PRG_LIST_CHG = "4";
    public final String hardCodedAudioLang = "Ind";
    /**
     * Selected subtitle track id and language; 0xFF is the id at which setPrefSubLang clears the
     * preference and getCurrentSubtitlesLanguage returns at once.
     */
    public class SubLangTuple {
        public int mCurrentSubId = 0xFF;
        public String mCurrentSubLang = "";
    }

    /**
     * Audio counterpart of SubLangTuple; with the id at 0xFF, getCurrentAudioLanguage returns at
     * once, and setAudioLanguage given 0xFF falls back to the first listed track.
     */
    public class AudioLangTuple {
        public int mCurrentAudioId = 0xFF;
        public String mCurrentAudioLang = "";
    }

    protected String prefSubLang = "";
    protected String prefAudioLang = "";
    /**
     * Caches refreshed from the player in front by the language methods; setSubtitlesLanguage
     * searches subLangs as last refreshed unless the field is null.
     */
    protected Map<Integer, String> audioLangs = new Hashtable<Integer, String>();
    protected Map<Integer, String> subLangs = new Hashtable<Integer, String>();
    protected final AudioLangTuple currentAudioLang = new AudioLangTuple();
    protected final SubLangTuple currentSubLang = new SubLangTuple();
    /**
     * True only while play(String, String) is running playMain; it is reset even when playMain
     * throws, because the exception is caught before the reset.
     */
    protected boolean isInPlay = false;
    /**
     * Preference lists parsed from the JSON given to setAutoSubLanguages and
     * setAutoAudioLanguages; autoSetSubtitles0 and autoSetAudio0 walk them in order, so earlier
     * entries win.
     */
    protected List<String> mAutoSubLanguages = new ArrayList<String>();
    public List<String> mAutoAudioLanguages = new ArrayList<String>();
    /**
     * Gson needs this captured generic type to turn a JSON array such as ["eng", "ger"] into a
     * List<String>.
     */
    final Type listStringType = new TypeToken<List<String>>() {}.getType();
    final Gson gson = new Gson();

    /**
     * Leaves mContext null and mID at its starting value, so init must be called before anything
     * that needs the Activity.
     */
    public GroupPlayer() {
        super();
    }

    /**
     * Native support follows the flag; init is then called with a null layout.
     */
    public GroupPlayer(long id, Context context, boolean isNativeSupported)  { super();
        mNativeSupported = isNativeSupported;
        Log.d(TAG, "dbg at init nativeplayer with mNativeSupported: " + mNativeSupported);
        init(id, context, null);
    }

    /**
     * Same as the three-argument constructor, with native callbacks turned on.
     */
    public GroupPlayer(long id, Context context)  { super();
        mNativeSupported = true;
        Log.d(TAG, "dbg init nativeplayer with mNativeSupported: " + mNativeSupported);
        init(id, context, null);
    }

    /**
     * Scans the keys with equals and gives the same answer as a key lookup; a null name never
     * matches and returns false.
     */
    public boolean doesPlayerExists(String name) {
        Iterator hmIterator = players.entrySet().iterator();
        while (hmIterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) hmIterator.next();
            if (mapElement.getKey().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a player by reflection from the name, so a library missing from the build surfaces
     * as an exception in the catch below. Streaming players are registered, initialized, made
     * current and then sent back and deactivated, so the last one added is current but inactive
     * until activateCurrPlayer or a switch activates it. Returns true for an already registered
     * name and after a successful add, and false for unknown names and failures.
     */
    public boolean addPlayer(String name) {
        Log.d(TAG, "addPlayer: " + name);

        // A registered name returns true at once; DVB names are never registered, so they are
        // created anew on every call.
        if (doesPlayerExists(name)) {
            Log.d(TAG, "Player already added:" + name);
            return true;
        }

        try {

            // An unmatched name keeps -1 and reaches the default case below, which returns false.
            int playerID = -1;
            switch (name) {
                case "ExoPlayer2":
                    playerID = 0;
                    break;
                case "NativePlayer":
                    playerID = 1;
                    break;
                case "MediaPlayerExtended":
                    playerID = 2;
                    break;
                case "AmikoDvbPlayer":
                    playerID = 3;
                    break;
                case "SdmcVmxDvbPlayer":
                    playerID = 4;
                    break;
            }

            UnifiedPlayer player = null;
            switch (playerID) {
                case 1: {
                    Log.d(TAG, "----> dbg adding player nativeplayer " + mPlayerGroup);
                    // The player is stored before init so that setCurrPlayer below can find it by
                    // name; setInitInProgress brackets the whole setup.
                    player = (UnifiedPlayer)Class.forName("com.galrezo.nativeplayer.NativePlayer").newInstance();
                    player.setInitInProgress(true);
                    players.put(name, player);
                    setPlayerListeners(player);
                    player.init(1, mContext, mPlayerGroup, "");

                    Log.d(TAG, "---------------> added player " + name + ", " + player + ", context " + mContext);
                    // setCurrPlayer deactivates whichever player was current and activates this
                    // one, and the next two lines then send it back and deactivate it again.
                    setCurrPlayer(name);
                    player.sendViewToBack(true);
                    player.deactivate();
                    player.setInitInProgress(false);
                    break;
                }
                case 2: {
                    Log.d(TAG, "----> dbg adding player mediaplayerext " + mPlayerGroup);
                    player = (UnifiedPlayer)Class.forName("com.galrezo.mediaplayerextended.MediaPlayerExtended").newInstance();
                    player.setInitInProgress(true);
                    players.put(name, player);
                    setPlayerListeners(player);
                    player.init(1, mContext, mPlayerGroup, "");

                    Log.d(TAG, "---------------> added player " + name + ", " + player + ", context " + mContext);
                    setCurrPlayer(name);
                    player.sendViewToBack(true);
                    player.deactivate();
                    player.setInitInProgress(false);
                    break;
                }
                case 0: {
                    player = (UnifiedPlayer)Class.forName("com.galrezo.exoplayer2.ExoPlayer2").newInstance();
                    player.setInitInProgress(true);
                    players.put(name, player);

                    setPlayerListeners(player);
                    Log.d(TAG, "--------------> sad cu inicijizirati exoplayer2");
                    // ExoPlayer2 receives a different init mode value than the other two streaming
                    // players.
                    player.init(2, mContext, mPlayerGroup, "");
                    Log.d(TAG, "---------------> added player " + name + ", " + player + ", context " + mContext);
                    setCurrPlayer(name);
                    player.sendViewToBack(true);
                    player.deactivate();
                    player.setInitInProgress(false);
                    break;
                }
                case 3: {
                    // Kept in dvbPlayer rather than the table; the listener is attached before
                    // init, so any callback raised during init already has a receiver.
                    dvbPlayer = (UnifiedDvbPlayer)Class.forName("com.galrezo.amikodvbplayer.AmikoDvbPlayer").newInstance();
                    setDvbListeners(dvbPlayer);
                    // mNativeSupported picks one of two mode values for this player's init.
                    if (mNativeSupported) {
                        dvbPlayer.init(8, mContext, mPlayerGroup);
                    } else {
                        dvbPlayer.init(108, mContext, mPlayerGroup);
                    }
                    finishDvbInit();
                    dvbPlayer.deactivate();
                    break;
                }
                case 4: {
                    dvbPlayer = (UnifiedDvbPlayer)Class.forName("com.galrezo.sdmcvmxdvbplayer.SdmcVmxDvbPlayer").newInstance();
                    setDvbListeners(dvbPlayer);
                    if (mNativeSupported) {
                        dvbPlayer.init(7, mContext, mPlayerGroup);
                    } else {
                        dvbPlayer.init(107, mContext, mPlayerGroup);
                    }
                    finishDvbInit();
                    dvbPlayer.deactivate();
                    break;
                }
                default: {
                    Log.d(TAG, "No such player: " + name);
                    return false;
                }
            }
        } catch(Exception e) {
            // player library is missing from the build
            if (name.equals("MediaPlayerExtended")) {
                // Class.forName throws ClassNotFoundException when the class is not in the build;
                // for this one name the native player is added instead, yet this call still
                // returns false.
                Log.d(TAG, "MediaPlayerExtended not build in, adding regular NativePlayer");
                addPlayer("NativePlayer");
            } else {
                Log.e(TAG, "Error initializing player " + e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        return true;

    }

    /**
     * Reads the persist.uniqtv.player system property; only NativePlayer and ExoPlayer2 are
     * accepted, and any other value leaves mDefaultPlayer empty so that getDefaultPlayer falls
     * back to the device model.
     */
    private void getDefaultProperties() {
        SystemProperties prop = new SystemProperties();
        String player = prop.read("persist.uniqtv.player");

        switch (player) {
            case "NativePlayer":
            case "ExoPlayer2": {
                mDefaultPlayer = player;
                break;
            }
            default: {
                mDefaultPlayer = "";
                break;
            }
        }

        Log.d(TAG, "default player: " + mDefaultPlayer);
    }

    /**
     * Priority is the property read by init, then a model table. For example, a property of
     * NativePlayer wins on any model; with no property, the listed NativePlayer model gets
     * NativePlayer and all other models get ExoPlayer2.
     */
    public String getDefaultPlayer() {
        if (!mDefaultPlayer.equals("")) {
            return mDefaultPlayer;
        }

        switch (Build.MODEL) {
          case "A131":
                    return "ExoPlayer2";
          case "AOSP on SN6B5FA_ME003_B":
                    return "NativePlayer";
          default:
                    return "ExoPlayer2";
        }
    }

    /**
     * Every branch returns NativePlayer, whatever the model.
     */
    public String getNativePlayer() {
        //check model
        switch (Build.MODEL) {
            case "A131":
              return "NativePlayer";
            default:
              return "NativePlayer";
        }
    }

    /**
     * Looks up the new player before deactivating the old one. If the name is not registered, the
     * current player stays as it is. Requires mPlayerGroup to be set.
     */
    public void setCurrPlayer(String name) {
        // == compares references; names written as string literals are interned, so passing the
        // same literal again returns here.
        if (name == currPlayerName) {
            return;
        }

        Log.d(TAG, "setCurrPlayer: " + name);
        try {

            Log.d(TAG, "Number of players: " + players.size());
            if (players.get(name) == null) {
                Log.d(TAG, "There is no player to switch to " );
                return;
            }
            // On the first call currPlayer is null, so there is nothing to deactivate.
            if (currPlayer != null) {
                currPlayer.deactivate();
            }
            currPlayer = players.get(name);

            currPlayer.activate();
            // Needs mPlayerGroup, which init creates on the UI thread; the stored x, y, width and
            // height are reapplied, so the new player gets the last requested geometry.
            mPlayerGroup.setSizeAndPosition(x, y, width, height);
            // Set languages
            currPlayer.setAutoSubLanguages(subLanguageList);
            currPlayer.setAutoAudioLanguages(audioLanguageList);
            // setting the current player name so we can check if it changed
            currPlayerName = name;
            Log.d(TAG, "---------------------------> setting currPlayer " + currPlayer);
        } catch (Exception e){
            // If a step throws after currPlayer was reassigned, the exception is only logged and
            // currPlayerName keeps the old name.
            Log.d(TAG, "player set issue: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each streaming player gets its own listener, but every callback writes the shared group
     * state whichever player fired it, so a deactivated player's callbacks also reach the listener
     * or JNI.
     */
    private void setPlayerListeners(final UnifiedPlayer player) {
        player.setPlayerListener(new UnifiedPlayer.PlayerListener() {

            @Override
            public void onPositionUpdate(int value) {
                // The position is stored before forwarding, whichever target receives it.
                position = value;
                if (playerGroupListener != null) {
                    playerGroupListener.onPositionUpdate(value);
                } else if (mNativeSupported) {
                    onPositionUpdateNative(value, mID);
                }
            }

            @Override
            public void onDurationUpdate(int value) {
                Log.d(TAG, "received duration update " + value);
                if (playerGroupListener != null) {
                    playerGroupListener.onDurationUpdate(value);
                } else if (mNativeSupported) {
                    Log.d(TAG, "received duration update, sending native  " + value);
                    onDurationChangedNative(value, mID);
                }
            }

            @Override
            public void onStateChanged(int value) {
              if (playerGroupListener != null) {
                  playerGroupListener.onStateChanged(value);
              } else {
                  Log.d(TAG, "ott after state: " + value);
                  // Unlike the other callbacks, this JNI call is made without checking
                  // mNativeSupported.
                  onStateChangedOttNative(value, mID);
              }
            }

            @Override
            public void onPlayerUuidChanged(String value) {
                // With a Java listener the uuid is not passed on, since GroupPlayerListener has no
                // method for it.
                if (playerGroupListener != null) {

                } else if (mNativeSupported) {
                  onPlayerUuidChangedNative(value, mID);
                }
            }

            @Override
            public void onError(int value) {
                Log.d(TAG, "onError " + value);
                if (playerGroupListener != null) {
                    playerGroupListener.onError(value);
                } else if (mNativeSupported) {
                    onErrorNative(value, mID);
                }
            }

            @Override
            public void onAudioLangChanged(String lang) {
                Log.d(TAG, "onAudioLangChanged() OTT");
                // The track index is read from currPlayer, the selected player, and stored as the
                // preferred audio id before the language name is recorded.
                setPreferredAudioIdx(currPlayer.getCurrentAudioTrack());
                setPrefAudioLang(lang);

                if (playerGroupListener != null) {
                } else if (mNativeSupported) {

                }
            }

            @Override
            public void onSubLangChanged(String lang) {
                // setPrefSubLang keeps the name only while a subtitle id other than 0xFF is
                // selected.
                setPrefSubLang(lang);
                if (playerGroupListener != null) {

                } else if (mNativeSupported) {

                }
            }

            @Override
            public void onRenderedFirstFrame() {
                // Goes straight to the view group, bypassing both the Java listener and JNI.
                mPlayerGroup.onRenderedFirstFrame();
            }
        });
    }

    /**
     * The parameter shadows the dvbPlayer field, so the callbacks below read the player this
     * listener was attached to.
     */
    private void setDvbListeners(final UnifiedDvbPlayer dvbPlayer) {
        dvbPlayer.setPlayerListener(new UnifiedDvbPlayer.PlayerListener() {

            public void onPositionUpdate(int value) {
                // Position here and duration below are stored; with no Java listener nothing is
                // forwarded, even with native support.
                position = value;
                if (playerGroupListener != null) {
                    playerGroupListener.onPositionUpdate(value);
                } else if (mNativeSupported) {

                }
            }

            public void onDurationUpdate(int value) {
                duration = value;
                if (playerGroupListener != null) {
                    playerGroupListener.onDurationUpdate(value);
                } else if (mNativeSupported) {

                }
            }

            public void onSearchProgress(int frequency, int progress) {
                if (playerGroupListener != null) {
                    // The Java listener receives only the frequency; the progress value reaches
                    // JNI only.
                    playerGroupListener.onSearchProgress(frequency);
                } else if (mNativeSupported) {
                    onSearchProgressNative(frequency, progress, mID);
                }
            }

            public void onChannelListUpdate(ArrayList<Channel> channelList) {
                Log.d(TAG, "onChannelListUpdate received");
                if (playerGroupListener != null) {
                    playerGroupListener.onChannelListUpdate(channelList);
                } else if (mNativeSupported) {

                }
            }

            // JNI sees this state only when mNativeSupported is set, unlike the streaming players'
            // state callback.
            public void onStateChanged(int state) {
                if (playerGroupListener != null) {
                    playerGroupListener.onStateChanged(state);
                } else {
                    if (mNativeSupported) {
                        onStateChangedNative(state, mID);
                    }
                    Log.d(TAG, "dvb after state: " + state);
                }

            }

            // Serialises the message with a fresh Gson; on any exception the Java listener gets an
            // empty string instead. With no Java listener the message goes nowhere.
            public void onDvbMessage(DvbMessage dvbMessage) {
                String message;

                try {
                    Gson gson = new Gson();
                    message = gson.toJson(dvbMessage);
                    if (playerGroupListener != null) {
                        playerGroupListener.onDvbMessage(message);
                    } else {

                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error on dvbMessage " + e.getMessage());
                    if (playerGroupListener != null) {
                        playerGroupListener.onDvbMessage("");
                    }
                }
            }

            // The playerId argument is not passed on; mID is sent instead.
            public void onProgramListChanged(long playerId) {
                if (mNativeSupported) {
                    onProgramListChangedNative(mID);
                }
            }

            public void onNITScan(int type) {
                if (mNativeSupported) {
                    onNITScanNative(type, mID);
                }
            }

            public void onOsmMessage(int finish, String path, long success) {
                if (mNativeSupported) {
                    onOsmMessageNative(finish, path, success, mID);
                }
            }

            // Without native support the DVB player is not marked initialized and nothing is
            // reported; otherwise readiness and support are both reported with the same state.
            public void onSupported(boolean state) {
                if (mNativeSupported) {
                    mIsDVBInitialized = true;
                    if (mNativeSupported) {
                        onReadyNative(state, mID);
                        onSupportedNative(state, mID);
                        // For this one backend, a program list change is also reported right after
                        // support is confirmed, through this listener's own onProgramListChanged.
                        if (dvbPlayerName != null && dvbPlayerName.equals("AmikoDvbPlayer")) {
                            onProgramListChanged(mID);
                        }
                    }
                }
            }

            public void onProgramAdded(String uri, int count, int added) {
                if (mNativeSupported) {
                    onProgramAddedNative(uri, count, added, mID);
                }
            }

            public void onScanFrequencyChanged(int frequency) {
                if (mNativeSupported) {
                    onScanFrequencyChangedNative(frequency, mID);
                }
            }

            public void onEpgChannelCollected(String groupId, String mime, int count, int progress) {
                if (mNativeSupported) {
                    onEpgChannelCollectedNative(groupId, mime, count, progress, mID);
                }
            }

            public void onMmiMessage(int code, String description) {
                if (mNativeSupported) {
                    onMmiMessageNative(code, description, mID);
                }
            }

            public void onChipIdChanged(String chipId) {
                if (mNativeSupported) {
                    onChipIdChangedNative(chipId, mID);
                }
            }

            public void onSearchTrigger(int type, int startFreq, int endFreq, int range) {
                if (mNativeSupported) {
                    onSearchTriggerNative(type, startFreq, endFreq, range, mID);
                }
            }

            public void onSearch(boolean state) {
                if (mNativeSupported) {
                    onSearchNative(state, mID);
                }
            }

            public void onCAEvent(String parsedSmartCardString) {
                if (mNativeSupported) {
                    onCAEventNative(parsedSmartCardString, mID);
                }
            }

            public void onTimeShiftStatus(int timeShiftPosition) {
                if (mNativeSupported) {
                    onTimeShiftStatusNative(timeShiftPosition, mID);
                }
            }

            // The parameter shadows the audioLangs field. The preference is first reset to 0xFF
            // and empty, then dvbPlayer.prefLA is walked in order, and the first track whose
            // trimmed, lowercased name starts with an entry wins. Example: prefLA ["eng"] with
            // tracks {1: " English ", 2: "Deutsch"} gives track 1 and the language "english". Only
            // the track name is lowercased, so only lowercase entries can match; an empty map or a
            // null list leaves the reset in place.
            public void onAudioLangChanged(Map<Integer, String> audioLangs) {
                setPreferredAudioIdx(0xFF);
                setPrefAudioLang("");

                int numOfLangs = audioLangs.size();
                Log.d(TAG, "onAudioLangChanged: num of lang=" + numOfLangs);
                if (audioLangs.size() == 0) {
                    return;
                }
                if (dvbPlayer.prefLA == null) {
                    return;
                }
                // audio track matching from prefered list
                for (String audioLang : dvbPlayer.prefLA) {
                    Iterator i = audioLangs.entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry pair = (Map.Entry) i.next();
                        int key = (int) pair.getKey();
                        String langKey = ((String) pair.getValue()).trim();
                        String lang = langKey.toLowerCase();
                        Log.d(TAG, "audio track " + lang + ", key " + key);
                        if (lang.startsWith(audioLang)) {
                            Log.d(TAG, "Found audio language and setting : " + lang + ", track " + key);
                            setPreferredAudioIdx(key);
                            setPrefAudioLang(lang);
                            return;
                        }
                    }
                }
            }

            public void onSubLangChanged(String lang) {
                setPrefSubLang(lang);
                if (playerGroupListener != null) {

                } else if (mNativeSupported) {

                }
            }

            // onReady from the DVB player does nothing here; readiness is reported through
            // onSupported.
            public void onReady(boolean value) {

            }
        });
     }


    public interface UniqPlayerGroupListener {
        void onStateChanged(Object state);
        void onPositionUpdate(Object position);
        void onDurationUpdate(Object duration);
    }

    public interface UniqPlayerGroupDvbListener {
        void onStateChanged(Object state);
        void onPositionUpdate(Object position);
        void onDurationUpdate(Object duration);
        void onChannelListUpdate(ArrayList<Channel> channelList);
        void onDvbMessage(String message);
        void onSearchProgress(Object progress);
    }

    /**
     * Java-side receiver set by setPlayerGroupListener; when present it takes the place of the JNI
     * path for the events it has methods for, and events without a matching method are not passed
     * on.
     */
    public interface GroupPlayerListener {
        void onStateChanged(Object state);
        void onPositionUpdate(Object position);
        void onDurationUpdate(Object duration);
        void onChannelListUpdate(ArrayList<Channel> channelList);
        void onDvbMessage(String message);
        void onSearchProgress(Object progress);
        void onError(int state);
    }

    public void setPlayerGroupListener(GroupPlayerListener pl) {
        playerGroupListener = pl;
    }

    /**
     * Stores the id and context, reads the default-player property, then builds the view group on
     * the UI thread. The casts require an Activity context. When called off the UI thread, the
     * view group is created asynchronously, so mPlayerGroup may still be null when this returns.
     */
    public void init(long id, Context context, FrameLayout vg) {
        Log.d(TAG, "init id %d, ctx, vg " + id);

        mID = id;
        Log.d(TAG, "dbg postavljam context na " + context);
        mContext = context;
        getDefaultProperties();

        // init ui
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, where runOnUiThread executes its action immediately,
                // so mPlayerGroup is set before the reposition below.
                initPlayerViewGroup();
                mPlayerGroup.repositionQtLayout(getMainLayout());
            }
        });
    }

    /**
     * Must follow init, because addPlayer passes mPlayerGroup to each player's init. It adds the
     * native player and ExoPlayer2, plus the detected DVB player, then selects the default player.
     */
    public void initPlayers(String name) {
        Log.d(TAG, "initPlayers");
        Log.d(TAG, "-------------- build model " + Build.MODEL);

        // add players
        addPlayer(getNativePlayer());
        addPlayer("ExoPlayer2");
        // isDVB runs model detection and sets dvbPlayerName and dvbDeviceType as a side effect.
        if (isDVB()) {
            addDVBPlayers();
        }

        // When the default is ExoPlayer2, the last player added, setCurrPlayer sees the same
        // interned name and returns, leaving that player deactivated until a play call activates
        // it.
        setCurrPlayer(getDefaultPlayer());
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerGroup.repositionQtLayout(getMainLayout());
            }
        });
    }

    private void addDVBPlayers() {
        // player from the hardware support library
        addPlayer(dvbPlayerName);
    }

    /**
     * Creates the view group at most once; later calls keep the existing one.
     */
    private void initPlayerViewGroup() {
        Log.d(TAG, "initPlayerViewGroup");
        if (mPlayerGroup == null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looks up the Activity's content frame, the same view getMainLayout returns,
                    // and hands it to PlayerViewGroup.
                    FrameLayout contentView = ((Activity)mContext).getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
                    mPlayerGroup = PlayerViewGroup.getPlayerViewGroup(contentView, mContext);
                }
            });
        }
    }

    /**
     * Stores the geometry for reuse by setCurrPlayer and activateDvbPlayer, then applies it. On
     * DVB devices the DVB player is resized too, which needs dvbPlayer to exist once dvbDeviceType
     * is not NONE.
     */
    public void setSizeAndPosition(int xn, int yn, int widthn, int heightn) {
        Log.d(TAG, "setSizeAndPosition " + xn + " " + yn + " " + widthn + " " + heightn);

        x = xn;
        y = yn;
        width = widthn;
        height = heightn;

        switch (dvbDeviceType) {
            case NONE:
                mPlayerGroup.setSizeAndPosition(xn, yn, widthn, heightn);
                break;
            case SDMC:
                mPlayerGroup.setSizeAndPosition(x, y, width, height);
                dvbPlayer.setSizeAndPosition(x, y, width, height);
                break;
            case AMIKO:
                mPlayerGroup.setSizeAndPosition(x, y, width, height);
                dvbPlayer.setSizeAndPosition(x, y, width, height);
                break;
        }
    }

    /**
     * isOttPlayer is cleared before deactivation, so if deactivate throws, the DVB side is still
     * marked as in front.
     */
    private void deactivateOttPlayer() {
        if (dvbPlayerName != null && dvbPlayerName.equals("AmikoDvbPlayer")) {
        }

        isOttPlayer = false;
        currPlayer.deactivate();
    }

    /**
     * Activates before resizing, using the geometry last given to setSizeAndPosition.
     */
    private void activateDvbPlayer() {
        dvbPlayer.activate();
        dvbPlayer.setSizeAndPosition(x, y, width, height);
    }

    private void deactivateDvbPlayer() {
        // For this one backend, the view group is shown again before the DVB player is
        // deactivated.
        if (dvbPlayerName != null && dvbPlayerName.equals("AmikoDvbPlayer")) {
            mPlayerGroup.show();
        }
        dvbPlayer.deactivate();
        isOttPlayer = true;
    }

    private void activateOttPlayer() {
        currPlayer.activate();
        // shift by one pixel, then restore the real position shortly after
        setSizeAndPosition(x + 1, y + 1, width, height);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the follow-up call runs there after at least 1 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSizeAndPosition(x, y, width, height);
            }
        }, 1);
    }

    /**
     * Switches sides according to isOttPlayer, always deactivating the front side before
     * activating the other; without a DVB player nothing happens. Exceptions are logged, and
     * because the flag flips inside the deactivate step, a failure while activating leaves the
     * flag already switched.
     */
    public void toggleDVBOTTPlayer(){
        Log.d(TAG, "toggleDVBOTTPlayer");
        if (dvbPlayer == null) {
            return;
        }
        try {
            if (isOttPlayer){
                deactivateOttPlayer();
                activateDvbPlayer();
            } else {
                deactivateDvbPlayer();
                activateOttPlayer();
            }
        } catch (Exception e) {
            Log.d(TAG, "Error at " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * continuedPlay makes playMain skip url handling, so these placeholder arguments are never
     * parsed.
     */
    public void play() {
        continuedPlay = true;
        play("continued", "play");
    }

    /**
     * The number becomes a digit string that playMain parses back; for example, 12 becomes "12"
     * and then dvbPlayer.play(12).
     */
    public void play(int programNumber) {
        play(Integer.toString(programNumber), "");
    }

    public void play(String url) {
        play(url, "");
    }

    /**
     * Exceptions from playMain are logged and not rethrown, so callers cannot tell a refused url
     * from a started one.
     */
    public void play(String url, String proxy) {
        isInPlay = true;

        try {
            playMain(url, proxy);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        isInPlay = false;
    }

    public void playMain(String url, String proxy) throws Exception {
        url = url.trim();
        Log.d(TAG, "Playing url: " + url + ", proxy: " + proxy);

        if (continuedPlay) { // continued play, resume the OTT player
            continuedPlay = false;
            try {
                // continued playback, toggle DVB/OTT
                if (!isOttPlayer){
                    toggleDVBOTTPlayer(); // this is to put ott player to play state
                }
                currPlayer.play();
            } catch(Exception e) {
                Log.d(TAG, "Error at OTT play: " + e.getMessage());
                e.printStackTrace();
            }

            return;
        }

        // Checked only after the continued-play branch, so play() works with any url.
        if (url == null || url.equals("")) {
            throw new Exception("Trying to play EMPTY url!");
        }

        Integer programNumber = null;
        try {
            // A url that parses as an int is a program number; anything else leaves programNumber
            // null.
            programNumber = Integer.parseInt(url);
        } catch (NumberFormatException e) {

        }

        if (url.contains("dvb://") || programNumber != null) {
            // dvb url
            if (isOttPlayer) {
                // Switching to DVB requires a DVB player; without one, the request is refused with
                // an exception that play logs.
                if (dvbPlayer == null) {
                    throw new Exception("Trying to play dvb url and DVB player is not enabled: " + url);
                }
                toggleDVBOTTPlayer();
            }
            // Also covers the DVB side already being in front while its player was deactivated,
            // for example by setAppActivated(false).
            if (!dvbPlayer.isActive)
                dvbPlayer.activate();

            try {
                if (programNumber == null) {
                    url = url.replace("dvb://", "");
                    dvbPlayer.play(url);
                } else {
                    dvbPlayer.play(programNumber);
                }
            } catch(Exception e) {
                Log.d(TAG, "Error at DVB play: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // NOT a dvb url, ott url
            String playerName;
            String nurl = url;
            if (url.contains("nativeplayer://") || url.contains("vwch:hls") || url.contains("vstb:") || url.contains("dclr:")) {
                playerName = getNativePlayer();
                nurl = url.replace("nativeplayer://", "");  // clean url if necesssary
            } else if (url.contains("vmxplayer://")) {
                playerName = "VmxPlayer";
                nurl = url.replace("vmxplayer://", "");
            } else if (url.contains("exoplayer2://")) {
                playerName = "ExoPlayer2";
                nurl = url.replace("exoplayer2://", "");
            } else if (url.contains("http://") || url.contains("https://") || url.contains("udp://") || url.contains("rtp://")
                    || url.contains("rtsp://")) {
                playerName = getDefaultPlayer();
            } else {
                throw new Exception("Unknown player uri " + url);
            }

            if (!isOttPlayer)
                toggleDVBOTTPlayer(); // this is to put ott player to play state

            // check if player is changed
            if (currPlayerName != playerName) {
                // A reference comparison, as in setCurrPlayer; the player is sent back only after
                // it has become current.
                setCurrPlayer(playerName);
                currPlayer.sendViewToBack(true);
            }

            // we are not trying to switch, just play
            try {
                Log.d(TAG, "Current player " + currPlayer + " nurl: " + nurl + ", url: " + url + ", proxy: " + proxy);

                // Reactivates the player and reapplies the cached proxy if it is inactive, as a
                // player left deactivated by addPlayer is.
                activateCurrPlayer();
                currPlayer.play(nurl, proxy);

            } catch(Exception e) {
                Log.d(TAG, "Error at OTT play: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays from a position on the current streaming player without scheme routing, so the url is
     * passed as is and no player switch happens.
     */
    public void play(String url, int startTime) {
        Log.d(TAG, "Play from position " + url + ", position: " + startTime);

        if (!isOttPlayer) {
            toggleDVBOTTPlayer(); // this is to put ott player to play state
        }
        activateCurrPlayer();
        currPlayer.play(url, startTime);
    }

    /**
     * Needs currPlayer to be set; the cached proxy is reapplied only when activation was needed.
     */
    private void activateCurrPlayer() {
        if (!currPlayer.isActive) { // this is just in case to ensure we are on active player
            currPlayer.activate();
            setProxy(lastProxy);  // we should set proxy if it is cached
        }
    }

    /**
     * The proxy is cached before it is applied, so that activateCurrPlayer can restore it after a
     * switch; needs currPlayer.
     */
    public void setProxy(String url) {
        Log.d(TAG, "setProxy");
        lastProxy = url; // in case it changes active player
        currPlayer.setProxy(url);
    }

    public void setForceBitrateQuality(String quality) {
        Log.d(TAG, "setForceBitrateQuality " + quality);
        currPlayer.setForceBitrateQuality(quality);
    }

    public void setMaxVideoBitrate(int maxVideoBitrate) {
        Log.d(TAG, "setMaxVideoBitrate " + maxVideoBitrate);
        currPlayer.setMaxVideoBitrate(maxVideoBitrate);
    }

    /**
     * Ignored when no DVB player was added.
     */
    public void startDvbtSearch(int start, int end, int programEncryptionFilter, int programTypeFilter, int hrc) {
        Log.d(TAG, "StartDvbtSearch startFrequency: " + start + " ," + " endFrequency: " + end + "\n , programEncryptionFilter: " + programEncryptionFilter + "\n , programTypeFilter: " + programTypeFilter + "\n , dvbRegion: " + hrc);
        if (dvbPlayer != null) {
                dvbPlayer.startDvbtSearch(start, end, programEncryptionFilter, programTypeFilter, hrc);
        }
    }
    public void startDvbcSearch(int frequency, int range, int step, String programName) {
        Log.d(TAG, "startDvcSearch NOT implemented");
    }

    public void startDvbcNitSearch(int frequency, int step, String name) {
        Log.d(TAG, "startDvbcNitSearch NOT implemented");
    }
    public void deleteChannels() {
        Log.d(TAG, "deleteChannels NOT implemented");
    }

    public void deleteAllPrograms() {
        Log.d(TAG, "deleteAllPrograms NOT implemented");
    }

    /**
     * Stops the side in front. The DVB branch can be reached only after toggleDVBOTTPlayer
     * switched sides, which it does only when dvbPlayer exists.
     */
    public void stop() {
        Log.d(TAG, "stop");
        if (isOttPlayer) {
            if (currPlayer == null) {
                return;
            }
            currPlayer.stop();
        } else {
            dvbPlayer.stop();
        }
    }

    public void startDvbtSearch(int frequency, int programNumber) {
        Log.d(TAG, "StartDvbtSearch " + frequency + ", " + programNumber);
         if (dvbPlayer != null)
            dvbPlayer.startDvbtSearch(frequency, programNumber);
    }

    /**
     * Without a DVB player a new empty table is returned, so this path never yields null.
     */
    public Map<Integer, String> getProgramList() {
        if (dvbPlayer == null) {
            return new Hashtable<Integer, String>();
        }

        return dvbPlayer.getProgramList();
    }

    /**
     * Returns the JSON text [] without a DVB player, unlike getDvbChannelListExtended, which
     * returns an empty string.
     */
    public String getChannelListExtended() {
        if (dvbPlayer == null) {
            return "[]";
        }

        return dvbPlayer.getChannelListExtended();
    }

    public void setAllDvbChannelIds(String channelIdsJson) {
        Log.d(TAG, "setAllDvbChanIds");
        if (dvbPlayer == null) {
            return;
        }

        dvbPlayer.setAllDvbChannelIds(channelIdsJson);
    }

    public void setEpgNotifyChannels(String channelIdsJson) {
        Log.d(TAG, "setEpgNotifyChannels");
        if (dvbPlayer == null) {
            return;
        }

        dvbPlayer.setEpgNotifyChannels(channelIdsJson);
    }

    public void setTranslations(String translations) {
        Log.d(TAG, "setTranslations " + translations);
        if (dvbPlayer == null) {
            return;
        }

        dvbPlayer.setTranslations(translations);
    }

    public int getFrequency() {
        if (dvbPlayer == null) {
            return 0;
        }

        return dvbPlayer.getFrequency();
    }

    /**
     * On the streaming side, NativePlayer or a missing current name gives an empty table without
     * asking the player; the DVB player is asked only when its side is in front.
     */
    public Map<Integer, String> getAudioLanguages() {
        Log.d(TAG, "getAudioLanguages");

        Map<Integer, String> emptyMap = new Hashtable<Integer, String>();

        if (isOttPlayer) {
            if ((currPlayerName == null) || (currPlayerName.equals("NativePlayer"))) {
                return emptyMap;
            }
            return currPlayer.getAudioLanguages();
        } else if (dvbPlayer != null) {
            return dvbPlayer.getAudioLanguages();
        } else {
            return emptyMap;
        }
    }

    /**
     * Subtitles are asked from the current streaming player whenever a name is set; on the DVB
     * side, a null dvbPlayerName or the one named backend always yields an empty table.
     */
    public Map<Integer, String> getSubtitlesLanguages() {
        Log.d(TAG, "getSubtitlesLanguages");

        Map<Integer, String> emptyMap = new Hashtable<Integer, String>();

        if (isOttPlayer) {
            if (currPlayerName == null) {
                return emptyMap;
            }
            return currPlayer.getSubtitlesLanguages();
        } else if (dvbPlayer != null) {
            if (dvbPlayerName == null) {
                return emptyMap;
            }
            if (dvbPlayerName.equals("AmikoDvbPlayer")) {
                return emptyMap;
            }
            return dvbPlayer.getSubtitlesLanguages();
        } else {
            return emptyMap;
        }
    }

    /**
     * -1 comes back only when the DVB side is in front and no DVB player exists; on the streaming
     * side currPlayer must be set.
     */
    public int getCurrentAudioTrack() {
        Log.d(TAG, "getCurrentAudioTrack");

        if (isOttPlayer) {
            return currPlayer.getCurrentAudioTrack();
        } else if (dvbPlayer != null) {
            return dvbPlayer.getCurrentAudioTrack();
        }

        return -1;
    }

    /**
     * Only the DVB side acts on the index; with the streaming side in front the call does nothing.
     */
    public void setAudioTrack(int trackNum) {
        Log.d(TAG, "setAudioTrack " + trackNum);
        if (isOttPlayer) {

        } else if (dvbPlayer != null) {
            dvbPlayer.setAudioTrack(trackNum);
        }
    }

    // ------------------- FOR DVB PLAYER ----------------------- //
    public String getChipId() {
        // fall back to the OTT player when there is no DVB player
        if (dvbPlayer == null) {
            return currPlayer.getVMXChipID();
        }

        return dvbPlayer.getChipId();
    }

    public void epgRecollect() {
        if (dvbPlayer != null) {
            dvbPlayer.epgRecollect();
        }
    }

    public void setPanelDisplay(String text) {
        if (dvbPlayer != null) {
            dvbPlayer.setPanelDisplay(text);
        }
    }

    public void startTimeShift() {
        if (dvbPlayer != null) {
            dvbPlayer.startTimeShift();
        }
    }

    public void stopTimeShift() {
        if (dvbPlayer != null) {
            dvbPlayer.stopTimeShift();
        }
    }

    public boolean isTimeShiftStarted() {
        if (dvbPlayer != null) {
            return dvbPlayer.isTimeShiftStarted();
        }

        return false;
    }

    public void fastForward() {
        if (dvbPlayer != null) {
            dvbPlayer.fastForward();
        }
    }

    public void backForward() {
        if (dvbPlayer != null) {
            dvbPlayer.backForward();
        }
    }

    public void setEpgCollect(boolean enabled) {
        if (dvbPlayer == null) {
            return;
        }
        Log.d(TAG, "setEpgCollect");
        dvbPlayer.setEpgCollect(enabled);
    }

    public void setNITEnabled(boolean enabled) {
        if (dvbPlayer != null) {
            dvbPlayer.setNITEnabled(enabled);
        }
    }

    public void setPATEnabled(boolean enabled) {
        if (dvbPlayer != null) {
            dvbPlayer.setPATEnabled(enabled);
        }
    }

    public String getCAInfo() {
        if (dvbPlayer != null) {
            return dvbPlayer.getCAInfo();
        }

        // return default empty value
        return "";
    }

    /**
     * Unlike the neighbouring DVB helpers this has no null check, so a DVB player must exist.
     */
    public void createVideoView() {
        Log.d(TAG, "createVideoView");
        dvbPlayer.createVideoView();
    }

    public void sendViewToBack() {
        Log.d(TAG, "sendViewToBack");
        if (dvbPlayer == null) {
            return;
        }
        dvbPlayer.sendViewToBack();
    }

    /**
     * Applies to the current streaming player, then re-lays out the Activity content around the
     * view group.
     */
    public void sendViewToBack(boolean toBack) {
        currPlayer.sendViewToBack(toBack);
        mPlayerGroup.repositionQtLayout(getMainLayout());
    }

    public void showSubtitle() {
        Log.d(TAG, "showSubtitle");
        if (dvbPlayer != null) {
            dvbPlayer.showSubtitle();
        }
    }

    public void hideSubtitle() {
        Log.d(TAG, "hideSubtitle");
        if (dvbPlayer != null) {
            dvbPlayer.hideSubtitle();
        }
    }

    public String getEpgPath() {
        Log.d(TAG, "getEpgPath");
        if (dvbPlayer != null) {
            return dvbPlayer.getEpgPath();
        } else {
            return "";
        }
    }

    public ArrayList<EpgShow> getEpgForDay(int dayNum, int programId) {
        Log.d(TAG, "getEpgForDay");
        if (dvbPlayer != null) {
            return dvbPlayer.getEpgForDay(dayNum, programId);
        } else {
            return new ArrayList<EpgShow>();
        }
    }

    public ArrayList<EpgShow> getEpgForCurrChannelDay(int dayNum) {
        Log.d(TAG, "getEpgForCurrChannelDay");
        if (dvbPlayer != null) {
            return dvbPlayer.getEpgForCurrChannelDay(dayNum);
        } else {
            return new ArrayList<EpgShow>();
        }
    }

    /**
     * Repeated states are dropped, so JNI hears each change once; with native support off, only
     * the field changes.
     */
    public void setState(int state) {
        Log.d(TAG, "GP setState:" + state);
        if (mState == state) {
            return;
        }

        mState = state;
        if (mNativeSupported) {
            onStateChangedNative(mState, mID);
        }
    }

    // Native callbacks
    public native void onSupportedNative(boolean state, long id);

    public native void onTimeShiftStatusNative(int status, long id);

    public native void onProgramAddedNative(String uri, int count, int added, long id);

    public native void onScanFrequencyChangedNative(int frequency, long id);

    public native void onSearchProgressNative(int frequency, int progress, long id);

    public native void onSearchTriggerNative(int type, int startFreq, int endFreq, int range, long id);

    public native void onErrorNative(int errorCode, long id);

    /**
     * Shared by the DVB state callback and setState, both reporting under mID.
     */
    public native void onStateChangedNative(int state, long id);

    public native void onDurationChangedNative(int position, long id);

    public native void onPositionUpdateNative(int position, long id);

    public native void onReadyNative(boolean playing, long id);

    public native void onProgramListChangedNative(long id);

    public native void onSearchNative(boolean state, long id);

    public native void onEpgCollected(long id);

    public native void onEpgChannelCollectedNative(String channelId, String countryCode, int channelNumber, int langCode, long id);

    public native void onMmiMessageNative(int code, String message, long time);

    public native void onCAEventNative(String eventString, long id);

    public native void onChipIdChangedNative(String value, long id);

    public native void onOsmMessageNative(int code, String message, long time, long id);

    public native void onNITScanNative(int frequency, long id);

    public native void onPlayerUuidChangedNative(String value, long id);

    /**
     * Streaming-player state goes through this separate method, which is called whether or not
     * native support is on.
     */
    public native void onStateChangedOttNative(int value, long id);

    /**
     * Only logs; the players are switched on and off through setAppActivated and
     * toggleDVBOTTPlayer.
     */
    public void activate() {
        Log.d(TAG, "activate");
    }

    public void deactivate() {
        Log.d(TAG, "deactivate");
    }

    public ArrayList<Channel> getChannelList() {
        Log.d(TAG, "getChannelList()");
        if (dvbPlayer != null)
            return dvbPlayer.getChannelList();
        else
            return new ArrayList<Channel>();
    }

    public int getCurrentProgramType() {
        Log.d(TAG, "getCurrentProgramType");

        if (dvbPlayer != null)
            return dvbPlayer.getCurrentProgramType();
        else
            return -1;
    }

    public void setInfo(String data) {
        Log.d(TAG, "setInfo: " + data); // DVB initialization info
        if (dvbPlayer != null)
            dvbPlayer.setInfo(data);
    }

    /**
     * Resumes the side in front; the streaming branch needs currPlayer to be set.
     */
    public void resumePlay() {
        Log.d(TAG, "resumePlay");
        if (isOttPlayer) {
            currPlayer.resumePlay();
        } else if (dvbPlayer != null) {
            dvbPlayer.resumePlay();
        }
    }

    /**
     * Activating brings up only the side in front, while deactivating takes down both. Either way
     * both players are told the new state and the layout is repositioned, so currPlayer and
     * mPlayerGroup must be set.
     */
    public void setAppActivated(boolean activated) {
        if (activated) {
            if (!isOttPlayer) {
                dvbPlayer.activate();
            } else {
                currPlayer.activate();
            }
        } else {
            currPlayer.deactivate();

            if (dvbPlayer != null) {
                dvbPlayer.deactivate();
            }
        }

        currPlayer.setAppActivated(activated);

        if (dvbPlayer != null)
            dvbPlayer.setAppActivated(activated);

        mPlayerGroup.repositionQtLayout(getMainLayout());
    }

    /**
     * The Activity's content frame, looked up again on each call from the window's decor view.
     */
    private FrameLayout getMainLayout() {
        return ((Activity)mContext).getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
    }

    /**
     * currPlayer must be set; the DVB player gets the same value when present.
     */
    public void setResumePlayOnAppActivated(boolean value) {
        currPlayer.setResumePlayOnAppActivated(value);
        if (dvbPlayer != null)
            dvbPlayer.setResumePlayOnAppActivated(value);
    }

    public void setAppActiveInactive() {
        // doing nothing on android so far
        Log.d(TAG, "Using empty function setAppActiveInactive");
    }

    /**
     * Only the streaming side accepts VOD assets; with DVB in front this returns false without
     * forwarding.
     */
    public boolean setVodAssets(String assets) {
        boolean b = false;

        if (isOttPlayer) {
            Log.d(TAG, "setVodAssets");
            b = currPlayer.setVodAssets(assets);
        }

        return b;
    }

    /**
     * Returns -2 when the DVB side is in front, a value distinct from the 0xFF and -1 results of
     * the other getters.
     */
    public int getCurrentSubtitleLanguage() {
        if (isOttPlayer) {
            Log.d(TAG, "getCurrentSubtitleLanguage");
            return currPlayer.getCurrentSubtitlesLanguage();
        }

        return -2;
    }

    /**
     * Replaces the context used for UI-thread posts and layout lookups; it must still be an
     * Activity, because those paths cast it.
     */
    public void addContext(Context context){
        Log.d(TAG, "addContext");
        mContext = context;
    }

    // -----------language settings----------------

        public String prependOnJsonList(String listArrayString, String language) {
            // Puts a language at the front of a JSON string array by text replacement, without
            // parsing. Examples with hrv: ["eng", "ger"] gives ["hrv", "eng", "ger"]; [] or [""]
            // gives ["hrv"]; a list already holding "hrv" anywhere comes back as is, not
            // reordered. A null or empty language returns the list unchanged.
            if (language != null && !language.equals("")) {
                try {
                    if (!listArrayString.contains("\"" + language + "\"")) {
                        if (listArrayString.equals("[]") || listArrayString.equals("[\"\"]")) {
                            listArrayString = "[\"" + language + "\"]";
                        } else {
                            // Matches only the exact two characters [" so a list with a space
                            // after the bracket passes through unchanged.
                            listArrayString = listArrayString.replace("[\"", "[\"" + language + "\", \"");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return listArrayString;
        }

        public String getPrefSubLang() {
            return prefSubLang;
        }

        /**
         * The name is kept only when a subtitle id other than 0xFF is stored, so the id has to be
         * set with setPreferredSubIdx first.
         */
        public void setPrefSubLang(String lang){
            Log.d(TAG, "setPrefSubLang "+lang);
            if (currentSubLang.mCurrentSubId == 0xFF) {
                prefSubLang = "";
            } else {
                prefSubLang = lang;
            }

        }

        public String getPrefAudioLang(){
            return prefAudioLang;
        }

        public void setPrefAudioLang(String lang){
            Log.d(TAG, "setPrefAudioLang "+lang);
            prefAudioLang = lang;
        }

        /**
         * Returns the stored id as is when it is 0xFF. Otherwise it refreshes audioLangs from the
         * player in front and returns the first key whose name equals the preferred language,
         * falling back to the stored id. Example: stored 3, preference "English", tracks {1:
         * "English"} gives 1.
         */
        public int getCurrentAudioLanguage() {
            int ret = currentAudioLang.mCurrentAudioId;
            Log.d(TAG, "getCurrentAudioLanguage: " + ret);
            if (ret == 0xFF)
                return ret;
            audioLangs = getAudioLanguages();

            Iterator aMap = audioLangs.entrySet().iterator();
            while (aMap.hasNext()) {
                Map.Entry pair = (Map.Entry) aMap.next();
                int key = (int) pair.getKey();
                if (((String)pair.getValue()).equals(getPrefAudioLang())){
                    ret = key;
                    break;
                }
            }

            return ret;
        }

        /**
         * Same lookup for subtitles: 0xFF returns at once, otherwise a key whose name equals the
         * preferred subtitle language wins over the stored id. The refresh also updates subLangs,
         * which setSubtitlesLanguage later searches.
         */
        public int getCurrentSubtitlesLanguage() {
            int ret = currentSubLang.mCurrentSubId;
            Log.d(TAG, "getCurrentSubtitlesLanguage: " + ret);
            if (ret == 0xFF)
                return ret;

            subLangs = getSubtitlesLanguages();
            Iterator aMap = subLangs.entrySet().iterator();

            while (aMap.hasNext()) {
                Map.Entry pair = (Map.Entry) aMap.next();
                int key = (int) pair.getKey();
                if (((String)pair.getValue()).equals(getPrefSubLang())){
                    ret = key;
                    break;
                }
            }

            return ret;
        }

        // calling in code
        public void setPreferredSubIdx(int subIdx) {
            Log.d(TAG, "setPreferredSubIdx " + subIdx);
            currentSubLang.mCurrentSubId = subIdx;
        }

        public void setPreferredAudioIdx(int audioIdx) {
            Log.d(TAG, "setPreferredAudioIdx " + audioIdx);
            currentAudioLang.mCurrentAudioId = audioIdx;
        }

        // setting by qml
        public void setAudioLanguage(int audioId){
            // Records the id, looks up its name in the front player's track table, stores it as
            // the preferred language, then selects the track on the side in front. An id equal to
            // the stored one returns at once. 0xFF clears the preferred language and sends the
            // first key in Hashtable order, while the stored id stays 0xFF. An id missing from the
            // table is still forwarded, but the preferred language keeps its old value.
            Log.d(TAG, "setAudioLanguage " + audioId);

            // already set
            if (currentAudioLang.mCurrentAudioId == audioId) {
                return;
            }

            // save new data
            setPreferredAudioIdx(audioId);

            // the current stream's audio tracks
            audioLangs = getAudioLanguages();
            String prefAudio = null;
            if (audioId != 0xFF) {
                // search
                Iterator aMap = audioLangs.entrySet().iterator();
                while (aMap.hasNext()) {
                    Map.Entry pair = (Map.Entry) aMap.next();
                    int key = (int) pair.getKey();
                    String lang = (String) pair.getValue();
                    if (key == audioId) {
                        audioId = key;
                        prefAudio = lang;
                        break;
                    }
                }
            } else {
                prefAudio = "";
                Iterator aMap = audioLangs.entrySet().iterator();
                if (aMap.hasNext()) {
                    Map.Entry pair = (Map.Entry) aMap.next();
                    int key = (int) pair.getKey();
                    audioId = key;
                }
            }

            // prefAudio stays null only when a real id was not found in the table.
            if (prefAudio != null) {
                setPrefAudioLang(prefAudio);
            }
            Log.d(TAG, "setAudioLanguage trackIdx="+audioId+ " prefAudioLang=" + prefAudio);

            if (isOttPlayer) {
                currPlayer.setAudioLanguage(audioId);
            } else if (dvbPlayer != null){
                dvbPlayer.setAudioLanguage(audioId);
            }
        }

        public void setSubtitlesLanguage(int trackIdx) {
            Log.d(TAG, "setSubtitlesLanguage " + trackIdx);

            // The stored id is updated before any lookup, so a later setPrefSubLang sees the new
            // value.
            setPreferredSubIdx(trackIdx);

            // subLangs starts as an empty table, so this refresh runs only when the field is null;
            // otherwise the table from the last getCurrentSubtitlesLanguage or autoSetSubtitles0
            // call is searched.
            if (subLangs == null) {
                subLangs = getSubtitlesLanguages();
            }

            // A found key equals trackIdx, so a real index is forwarded unchanged whether or not
            // it is listed; 0xFF is replaced by the first key when the table has any.
            if (trackIdx != 0xFF) {
                // search
                Iterator aMap = subLangs.entrySet().iterator();
                while (aMap.hasNext()) {
                    Map.Entry pair = (Map.Entry) aMap.next();
                    int key = (int) pair.getKey();
                    if (key == trackIdx) {
                        trackIdx = key;
                        break;
                    }
                }
            } else {
                Iterator aMap = subLangs.entrySet().iterator();
                if (aMap.hasNext()) {
                    Map.Entry pair = (Map.Entry) aMap.next();
                    int key = (int) pair.getKey();
                    trackIdx = key;
                }
            }

            if (isOttPlayer) {
                currPlayer.setSubtitlesLanguage(trackIdx);
            } else if (dvbPlayer != null){
                dvbPlayer.setSubtitlesLanguage(trackIdx);
            }
        }

            //autoset subtitle
        public void autoSetSubtitles0() {
            Log.d(TAG, "autoSetSubtitles");
            if (mAutoSubLanguages.size() == 0) {
                Log.d(TAG, "no match for prefered Sub lang");
                setSubtitlesLanguage(0xFF); //leave for now, just to clear sub ID variable
                return;
            }

            // Preferences are tried in list order, and for each one every track is checked by
            // exact name, so the first preference with any matching track wins. Example: ["hrv",
            // "eng"] with tracks {4: "eng", 5: "hrv"} selects 5.
            subLangs = getSubtitlesLanguages();
            Log.d(TAG, "available Sub tracks: " + subLangs.size());

            for (String subTrack : mAutoSubLanguages) {
                Log.d(TAG, "Going through Sub audio language playlist: " + subTrack);
                Iterator i = subLangs.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry pair = (Map.Entry) i.next();
                    Log.d(TAG, "ok Sub track " + pair.getValue() + ", key " + pair.getKey());

                    if (((String)pair.getValue()).equals(subTrack)){
                        Log.d(TAG, "Found Sub language and setting : " + subTrack + ", track " + pair.getKey());
                        setSubtitlesLanguage((int)pair.getKey());
                        return;
                    }
                }
            }

            Log.d(TAG, "no match for prefered Sub lang");
            setSubtitlesLanguage(0xFF); //leave for now, just to clear sub ID variable
        }

        //auto set audio
        public void autoSetAudio0(){
            Log.d(TAG, "autoSetAudio");
            // reset audioID at the start, set it after we find correct language
            setPreferredAudioIdx(0xFF);
            if (mAutoAudioLanguages.size() == 0) { // no preferred languages
                return;
            }
            // set only if there are two or more audio tracks
            audioLangs = getAudioLanguages();
            // With fewer than two tracks nothing is chosen, so the stored id keeps the 0xFF set
            // above.
            if (audioLangs.size() < 2) {
                Log.d(TAG, "Not setting auto audio, not enough languges to set " + audioLangs.size());
                return;
            }
            Log.d(TAG, "available audio tracks: " + audioLangs.size());
            // As for subtitles, preference order beats track order and names must match exactly;
            // setAudioLanguage then records the id and its name. Example: ["eng"] with {0: "ger",
            // 1: "eng"} selects track 1.
            for (String audioTrack : mAutoAudioLanguages) {
                Iterator i = audioLangs.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry pair = (Map.Entry) i.next();
                    Log.d(TAG, "audio track " + pair.getValue() + ", key " + pair.getKey());

                    if (((String)pair.getValue()).equals(audioTrack)){
                        Log.d(TAG, "Found audio language and setting : " + audioTrack + ", track " + pair.getKey());
                        setAudioLanguage((int)pair.getKey());
                        return;
                    }
                }
            }

            Log.d(TAG, "no match for prefered audio lang");
        }

        /**
         * The streaming side receives the JSON list; with the DVB side in front, nothing is passed
         * on.
         */
        public void autoSetAudio (String languages){
            if (isOttPlayer) {
                currPlayer.setAutoAudioLanguages(languages);
            }
            else if (dvbPlayer != null){
                if (!(dvbPlayerName.equals("AmikoDvbPlayer"))){
                }
            }
        }

        public void autoSetSubtitles(String languages){
            if (isOttPlayer) {
                currPlayer.setAutoSubLanguages(languages);
            }
            else if (dvbPlayer != null){
                if (!(dvbPlayerName.equals("AmikoDvbPlayer"))){
                }
            }

        }

        /**
         * With the DVB side in front and the one named backend, this returns before the list is
         * cleared, so the earlier preferences stay. Otherwise the current preferred language is
         * put first, the JSON is cached for setCurrPlayer and parsed into mAutoAudioLanguages.
         * Example: ["ger"] with preference "eng" gives ["eng", "ger"].
         */
        public void setAutoAudioLanguages(String lang) {
            Log.d(TAG, "setAutoAudioLanguages " + lang);

            if (!isOttPlayer) {
                if (dvbPlayer != null && dvbPlayerName.equals("AmikoDvbPlayer")) {
                    return;
                }
            }

            mAutoAudioLanguages.clear();

            // add selected lang on top of list
            String langAudioString = prependOnJsonList(lang, getPrefAudioLang());
            Log.d(TAG, "langAudioString: " + langAudioString);

            // Cached before parsing, so the new text reaches the next setCurrPlayer even if
            // parsing fails.
            audioLanguageList = langAudioString;
            try {
                mAutoAudioLanguages = gson.fromJson(langAudioString, listStringType);
                Log.d(TAG, "mAutoAudioLanguages: " + mAutoAudioLanguages.toString());
                autoSetAudio(langAudioString);
            } catch (Exception e) {
                Log.d(TAG, "Error setting Audio languages: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Same flow as setAutoAudioLanguages, without the DVB backend check, with the preferred
         * subtitle language put first.
         */
        public void setAutoSubLanguages(String lang) {
            Log.d(TAG, "setAutoSubLanguages " + lang);
                mAutoSubLanguages.clear();

                String langSubString = prependOnJsonList(lang, getPrefSubLang());
                Log.d(TAG, "langsSubString: " + langSubString);

                subLanguageList = langSubString;
                try {
                    mAutoSubLanguages = gson.fromJson(langSubString, listStringType);
                    Log.d(TAG, "mAutoSubLanguages: " + mAutoSubLanguages.toString());
                    //language processing
                    autoSetSubtitles(langSubString);
                } catch (Exception e) {
                    Log.d(TAG, "Error setting Sub languages: " + e.getMessage());
                    e.printStackTrace();
                }
        }

        public void matchSetPrefAudioLang(Map<Integer, String> aAudioLangList) {
            Log.d(TAG, "matchSetPrefAudioLang");
        }

        /**
         * The DVB side reports 0; seekTo and pause below likewise act only on the streaming side.
         */
        public int getCurrentPosition() {
            if (isOttPlayer) {
                Log.d(TAG, "getCurrentPosition");
                return currPlayer.getCurrentPosition();
            } else  {
                // nothing to return
                return 0;
            }
        }

        public void seekTo(int pos) {
            if (isOttPlayer) {
                Log.d(TAG, "seekTo " + pos);
                currPlayer.seekTo(pos);
            }
        }

        public void pause() {
            if (isOttPlayer) {
                Log.d(TAG, "pause");
                currPlayer.pause();
            }
        }

        // DVB methods forwarding

        public String getDvbChannelListExtended() {
            // An empty string without a DVB player, as opposed to the [] returned by
            // getChannelListExtended.
            if(dvbPlayer != null) {
                return dvbPlayer.getChannelListExtended();
            }
            return "";
        }

        public ArrayList<Channel> getDvbChannelList() {
            Log.d(TAG, "getDvbChannelList");
            if (dvbPlayer == null) {
                return new ArrayList<Channel>();
            }
            return dvbPlayer.getChannelList();
        }

        public ArrayList<EpgShow> getDvbEpgForCurrChannelDay(int dayNum) {
            if (dvbPlayer == null) {
                return new ArrayList<>();
            }
            return dvbPlayer.getEpgForCurrChannelDay(dayNum);
        }

        // empty stubs
        public void writeToFile(String file, String stringToSave) {

        }
        /**
         * Returns an empty string for any arguments.
         */
        public String readFromFile(String file, String defValue) {
            return "";
        }
        public void setRendererIndex(){

        }
        public void setCurrentPosition(){
        }
        public void setDataSource(String dataSource){
        }
        public void setAutoPlay(boolean value){
        }
        public void hide(){
        }
        public void show(){
        }
        public void testOSD(int intId) {
        }
        /**
         * Reports fixed values: not muted and a volume of 0.
         */
        public boolean isMuted() {
            return false;
        }
        public void mute(boolean value){
        }
        public void setVolume(float value){
        }
        public float getVolume() {
            return 0;
        }

        public void setAutoTimeFromDvb(boolean value) {
        }

        public void setNotifyInterval(int value) {
        }

        public void setError(int error, int osmErrorCode) {
        }

        public void stopSearch() {
        }

        /**
         * This four-argument overload has an empty body; the constructors call the three-argument
         * init.
         */
        public void init(long id, Context cx, FrameLayout vg, String OTTSdkMode) {
        }

        public void createSurfaceView(String gwId) {
        }

        /**
         * Runs model detection on every call. A name found earlier, or one set on dvbPlayerName
         * before the call, makes this true even on unlisted models, since detection never clears
         * it.
         */
        public boolean isDVB() {
            Log.d(TAG, "isDVB");
            detectDVBDevices();
            if (dvbPlayerName != null) {
                Log.d(TAG, "isDVB: DVB device found " + dvbDeviceType);
                return true;
            }
            Log.d(TAG, "isDVB: No DVB device found");
            return false;
        }

    /**
     * For listed models, the player class is loaded first and the name and type are set only if
     * that succeeds. A missing class throws ClassNotFoundException, caught below, leaving both
     * unchanged. Unlisted models set the type to NONE but keep dvbPlayerName.
     */
    private void detectDVBDevices() {
        Log.d(TAG, "detectDVBDevices: Build.MODEL=" + Build.MODEL);

        try {
            // search for dvb support libs loaded by SDK
            switch (Build.MODEL) {
                case "DV8529-T2+S2":
                case "DV8330-T2":
                case "OrbitMall":
                case "franklin":
                    Class.forName("com.galrezo.sdmcvmxdvbplayer.SdmcVmxDvbPlayer");
                    Log.d(TAG, "isDVB: Found SDMC DVB device");
                    dvbPlayerName = "SdmcVmxDvbPlayer";
                    dvbDeviceType = DvbDeviceType.SDMC;
                    break;

                case "p230":
                case "p230_1G":
                case "p230_2G":
                    Class.forName("com.galrezo.amikodvbplayer.AmikoDvbPlayer");
                    Log.d(TAG, "isDVB: Found Amiko DVB device");
                    dvbPlayerName = "AmikoDvbPlayer";
                    dvbDeviceType = DvbDeviceType.AMIKO;
                    break;

                default:
                    dvbDeviceType = DvbDeviceType.NONE;
                    break;

            }
        } catch (Exception e) {
            Log.e(TAG, "error: loading hardware support library: " + e.getMessage());
            e.printStackTrace();
        }

    }

        /**
         * True once onSupported arrived with native support on; no code in this class sets it back
         * to false.
         */
        public boolean isDVBReady() {
            Log.d(TAG , "isDVBReady " + mIsDVBInitialized);
            return mIsDVBInitialized;
        }

        /**
         * Reflects only which side is in front, not whether a DVB player exists.
         */
        public boolean isDVBActive() {
            return !isOttPlayer;
        }

        public int getDvbtRegion() {
            if (dvbPlayer == null) {
                return -1;
            }

            return dvbPlayer.getDvbtRegion();
        }

        public List<String> getDvbtRegions() {
            if (dvbPlayer == null) {
                return new ArrayList<String>();
            }

            return dvbPlayer.getDvbtRegions();
        }

        public boolean setDvbtRegion(int region) {
            if (dvbPlayer == null) {
                return false;
            }

            return dvbPlayer.setDvbtRegion(region);
        }

    /**
     * Returns the string -1 when no DVB player exists.
     */
    public String getDvbtFrequencyRange(int region) {
        if (dvbPlayer == null) {
            return "-1";
        }

        return dvbPlayer.getDvbtFrequencyRange(region);

    }
    /**
     * Without a DVB player, the shared UnifiedDvbPlayer.emptyListString is returned rather than a
     * new list, so callers should not modify it.
     */
    public List<String> getSatInfoList() {
        Log.d(TAG, "getSatInfoList");
        if (dvbPlayer != null) {
            return dvbPlayer.getSatInfoList();
        } else {
            return UnifiedDvbPlayer.emptyListString;
        }
    }

    public boolean deleteSatellite(int satID){
        Log.d(TAG, "deleteSatellite");
        if (dvbPlayer != null) {
            return dvbPlayer.deleteSatellite(satID);
        } else {
            return false;
        }
    }

    public boolean addSatellite(String name, int longitude, float offset, int position) {
        Log.d(TAG, "addSatellite");
        if (dvbPlayer != null) {
            return dvbPlayer.addSatellite(name, longitude, offset, position);
        } else {
            return false;
        }
    }

        public boolean deleteTransponder(int satID, int transponderID){
        Log.d(TAG, "deleteSatellite");
        if (dvbPlayer != null) {
            return dvbPlayer.deleteTransponder(satID, transponderID);
        } else {
            return false;
        }
        }

    public boolean editSatellite(int satID, String name, int longitude, float offset, int position){
        Log.d(TAG, "editSatellite");
        if (dvbPlayer != null) {
            return dvbPlayer.editSatellite(satID, name, longitude, offset, position);
        } else {
            return false;
        }
    }

    public boolean addTransponder(int satID, int frequency, int bandwidth, int bits) {
        Log.d(TAG, "addTransponder");
        if (dvbPlayer != null) {
            return dvbPlayer.addTransponder(satID, frequency, bandwidth, bits);
        } else {
            return false;
        }
    }

    public boolean editTransponder(int transponderID, int sateliteID,int frequency, int bandwidth, int bits) {
        Log.d(TAG, "editTransponder");
        if (dvbPlayer != null) {
            return dvbPlayer.editTransponder(transponderID, sateliteID, frequency, bandwidth, bits);
        } else {
            return false;
        }
    }

    public void startDvbsSearch(int[] transponderIDs, int source, int searchMode) {
        Log.d(TAG, "startDvbsSearch");
        if (dvbPlayer != null) {
            dvbPlayer.startDvbsSearch(transponderIDs, source, searchMode);
        }
    }

    public void startDvbsSearch(int[] sateliteIDs, int[] transponderIDs, int source, int searchMode) {
        Log.d(TAG, "startDvbsSearch");
        if (dvbPlayer != null) {
            dvbPlayer.startDvbsSearch(sateliteIDs, transponderIDs, source, searchMode);
        }
    }

    /**
     * The DVB player's result is not returned; this method returns false in every case.
     */
    public boolean setAntennaConfig(int diseqcType, int firstTunerNb, int firstTunerDiseqcPort, int secondTunerNb, int secondTunerDiseqcPort, int thirdTunerNb, int thirdTunerDiseqcPort, int fourthTunerNb, int fourthTunerDiseqcPort, int lnbCount) {
        Log.d(TAG, "setAntennaConfig");
        if (dvbPlayer != null) {
            dvbPlayer.setAntennaConfig(diseqcType, firstTunerNb, firstTunerDiseqcPort, secondTunerNb, secondTunerDiseqcPort, thirdTunerNb, thirdTunerDiseqcPort, fourthTunerNb, fourthTunerDiseqcPort, lnbCount);
        }
        return false;
    }

    public void tunerConnect(int satelliteNb, int tunerNb) {
        Log.d(TAG, "tunerConnect");
        if (dvbPlayer != null) {
            dvbPlayer.tunerConnect(satelliteNb, tunerNb);
        }
    }

    /**
     * Returns two values joined by |: 100|100 when there is no DVB player, and -1|-1 when the DVB
     * query throws.
     */
    public String getSignalStatus() {
        Log.d(TAG, "getSignalStatus");

        if (dvbPlayer != null) {
            try {
                return dvbPlayer.getSignalStatus();
            } catch (Exception e) {
                Log.e(TAG, "error: getSignalStatus() " + e.getMessage());
                e.printStackTrace();
                return "-1|-1";
            }

        } else {
            // this is for the android devices
            return "100|100";
        }
    }

    /**
     * Both overloads return false without touching the DVB player.
     */
    public boolean deleteProgram(String programName) {
        return false;
    }

    public boolean deleteProgram(int programId) {
        return  false;
    }

    /**
     * addPlayer calls this after each DVB player's init and before deactivating it; the body is
     * empty.
     */
    public void finishDvbInit() {

    }

    public void onEvent(int ttsEvent, Object value) {

    }

    public int getCurrentProgramId() {
        return 0;
    }

    public void onDisconnected(ComponentName name) {
    }
}
