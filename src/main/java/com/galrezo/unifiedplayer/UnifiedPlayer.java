/*
 * Abstract base for a video player that concrete subclasses implement through the abstract
 * playback, track and layout methods, while this class keeps the shared state and helper logic.
 * Internal state codes pass through setState, which maps them to PlayerState values and reports
 * them either to a native callback or to a Java PlayerListener, depending on whether a player view
 * group is set. Subtitle and audio preferences arrive as JSON lists and are matched against the
 * track maps the subclass returns, while external subtitle assets are downloaded with OkHttp,
 * saved under the app files directory and handed back on the UI thread. activate must run after a
 * context is set, because it derives the download directory that later subtitle downloads rely on.
 */
package com.galrezo.unifiedplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public abstract class UnifiedPlayer {
    /**
     * Last size stored by storeScreenSize; resizeOnWrongSize reapplies these values.
     */
    public int mx = -1;
    public int my = -1;
    public int mw = -1;
    public int mh = -1;

    /**
     * Last size stored by storeLastActiveScreenSize; hasResolutionChanged compares new requests
     * against these.
     */
    public int lastX = -1;
    public int lastY = -1;
    public int lastW = -1;
    public int lastH = -1;

    protected String mLastUrl = "";
    protected int mLastPosition = 0;
    protected boolean mInitInProgress=false;


    private static final String TAG = "[UniqTV-UnifiedPlayer]";

    public long mID;


    public interface PlayerListener {
        void onStateChanged      (int state);
        void onPositionUpdate    (int position);
        void onDurationUpdate    (int duration);
        void onError             (int errorcode);
        void onRenderedFirstFrame();
        void onPlayerUuidChanged (String playeruuid);
        void onAudioLangChanged  (String lang);
        void onSubLangChanged    (String lang);

    }

    /**
     * Internal state code, one of the powers of two handled in setState; volatile so state changes
     * made on one thread are seen by the others.
     */
    public volatile int mState = 1;
    /**
     * Last mapped state sent to the listener; written only when mPlayerGroup is set, not on the
     * native path.
     */
    public volatile int mExternState = PlayerState.UnknownStatus;


    public boolean isActive = false;

    public Context mContext = null;

    public PlayerListener playerListener = null;
    public ViewGroup mPlayerGroup = null;

    public void setContext(Context context) {
        mContext = context;
    }

    public abstract void init(long id, Context context, PlayerViewGroup playerViewGroup, String proxy);

    /**
     * Needs mContext set first, or getFilesDir fails; until this runs, mDeviceDownloadDir is null
     * and setExternalSubtitles has no directory to save into.
     */
    public void activate() {
        isActive=true;
        mDeviceDownloadDir=mContext.getFilesDir().toString();
        Log.d(TAG, "deviceDownloadDir: "+mDeviceDownloadDir);
    }

    public void deactivate() {
        isActive=false;
    }


    public abstract void play(String url);

    public abstract void play();

    public abstract void play(String url, String proxy);

    public abstract void play(String url, int position);

    public abstract void pause();
    public abstract void pause(int offsetSeconds);
    public abstract void stop();

    public abstract void setVolume(float vol);

    public abstract float getVolume();

    public abstract void mute(boolean mute);

    public abstract boolean isMuted();

    public abstract int getCurrentPosition();

    public abstract void setCurrentPosition();


    public abstract void setSubtitlesLanguage(int trackIdx);


    public abstract void setAudioLanguage(int idx);

    public abstract void setForceBitrateQuality(String quality);

    public abstract void setMaxVideoBitrate(int bitrate);

    public abstract int getState();

    public abstract void seekTo(int position);

    public abstract void setSizeAndPosition(int x, int y, int w, int h);

    public abstract void createSurfaceView(String proxy);

    public abstract void setDataSource(String url);

    public abstract void setRendererIndex();

    public abstract void setAutoPlay(boolean value);

    public abstract void setError(int what, int extra);

    public abstract void setNotifyInterval(int value);


    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public native void onStateChangedNative(int state, long id);


    /**
     * Repeated calls with the same code return before mapping, so listeners hear each change once.
     * Codes 2 and 16 leave ns at -1, which is reported as is; codes outside the listed cases map
     * to UnknownStatus. For example setState(8) reports Loading, and setState(128) reports Paused.
     */
    public void setState(int state) {
        if(mState==state)
            return; //no change

        mState = state;

        // map the internal player state to the state reported outside
        int ns = -1;

        switch(mState) {
            case 1:
            ns = PlayerState.NoMedia;
            break;
            case 2:
            break;
            case 4:
            case 8:
            ns = PlayerState.Loading;
            break;
            case 16:
            break;
            case 32:
            ns = PlayerState.Playing;
            break;
            case 64:
            ns = PlayerState.Stopped;
            break;
            case 128:
            ns = PlayerState.Paused;
            break;
            case 256:
            ns = PlayerState.EndOfMedia;
            break;
            case 512:
            ns = PlayerState.ErrorState;
            break;
            default:
            ns = PlayerState.UnknownStatus;
            break;

        }

        // Without a view group the state goes to native code along with mID; otherwise it is
        // stored and passed to the Java listener if one is set.
        if(mPlayerGroup==null)
            onStateChangedNative(ns, mID);
        else {
            mExternState=ns;
            if(playerListener!=null)
                playerListener.onStateChanged(ns);
        }

    }


    /**
     * Any one of the four values differing from the last active size counts as a change.
     */
    public boolean hasResolutionChanged(int x, int y, int w, int h) {
        if(x!=lastX || y!=lastY || w!=lastW || h!=lastH)
            return true;
        Log.d(TAG, "setSizeAndPosition: No change in resolution");
        return false;
    }


    /**
     * Returns without storing when y is -1 or w is 1, so those inputs never replace a stored size.
     */
    public void storeScreenSize(int x, int y, int w, int h) {
        if(y==-1 || w==1)
            return;
        Log.d(TAG, "Storing size at "+x+", "+y+", "+w+", "+h);
        this.mx=x;
        this.my=y;
        this.mw=w;
        this.mh=h;
    }

    public void storeLastActiveScreenSize(int x, int y, int w, int h) {
        if(y==-1 || w==1)
            return;
        Log.d(TAG, "Storing last active size at "+x+", "+y+", "+w+", "+h);
        this.lastX=x;
        this.lastY=y;
        this.lastW=w;
        this.lastH=h;
    }

    //Writes the video axis directly on specific Amlogic models
    public void setSizeAndPositionCheck(int x, int y, int w, int h) {
        Log.d(TAG, "setSizeAndPositionCheck");

        // The direct axis write happens only on the two listed device models; on others the method
        // only logs.
        if (Build.MODEL.equals("DV8529-T2+S2") || Build.MODEL.equals("OrbitMall")) {

            try {
                // readFromFile appends a newline, so the height part keeps it; Double.parseDouble
                // trims surrounding whitespace, so it still parses. A failed read returns an empty
                // string and the array index then throws into the catch below.
                String resolution = readFromFile("/sys/class/video/device_resolution", "UTF-8");
                String[] resolutionArray = resolution.split("x");
                double videoWidth = Double.parseDouble(resolutionArray[0]);
                double videoHeight = Double.parseDouble(resolutionArray[1]);

                // Scales from a 1920x1080 layout space to the reported resolution. For 1280x720
                // and a request of 960,540,960,540: scale 0.667, X0=640, Y0=360,
                // X1=round(1920*0.667)-1=1279, Y1=719.
                double scaleWidth = videoWidth / 1920.0;
                double scaleHeight = videoHeight / 1080.0;

                // Negative offsets are clamped to zero before scaling; w and h are not clamped.
                x = Math.max(0,x);
                y = Math.max(0,y);

                long scaledX0 = Math.round(x * scaleWidth);
                long scaledY0 = Math.round(y * scaleHeight);
                // The axis takes inclusive end coordinates, so the right and bottom edges are the
                // scaled far edge minus one.
                long scaledX1 = Math.round((x + w) * scaleWidth) - 1;
                long scaledY1 = Math.round((y + h) * scaleHeight) - 1;

                String screenValues = scaledX0 + " " + scaledY0 + " " + scaledX1 + " " + scaledY1;

                Log.d(TAG, "setSizeAndPosition: sys axis write screenValues: " + screenValues);

                writeToFile("/sys/class/video/axis", screenValues);
                    // Reads the axis back so resizeOnWrongSize can later tell whether the hardware
                    // still holds this value; both reads carry the same trailing newline, so they
                    // compare equal when unchanged.
                    lastHwScreenSize=getVideoSurfaceSizeAmlogic();
            } catch (Exception e) {
                Log.e(TAG, "setSizeAndPositionCheck: video axis not set: " + e.toString());
            }

        }

    }

    /**
     * Axis text as read back after the last write; empty until the first write on a listed model.
     */
    public String lastHwScreenSize="";

    private String getVideoSurfaceSizeAmlogic() {
        String resolution = readFromFile("/sys/class/video/axis", "UTF-8");
        Log.d(TAG, "setSizeAndPosition:  actual size: " + resolution);
        return resolution;
    }


    /**
     * When the current axis no longer equals the last value read back, reapplies the stored size
     * through the subclass with the height reduced by one.
     */
    private void resizeOnWrongSize() {
        if (Build.MODEL.equals("DV8529-T2+S2") || Build.MODEL.equals("OrbitMall")) {
            if(!getVideoSurfaceSizeAmlogic().equals(lastHwScreenSize)) {
                Log.d(TAG, "Resize on wrong size");
                setSizeAndPosition(mx, my, mw, mh-1);
            }



        }
    }

    //Android Helpers

    public void writeToFile(String filepath, String text) {
        // PrintStream does not throw on write errors, so only a failure to open the path is
        // logged; other write failures pass silently.
        try {
            PrintStream out = new PrintStream(new FileOutputStream(filepath));
            try {
                out.print(text);
            } finally {
                out.close();
            }

        } catch (FileNotFoundException ex) {
            Log.e(TAG, "File not found: "+ex.toString());
        }
    }

    /**
     * Joins every line with a trailing newline, including the last, so a one-line file "a" returns
     * "a\n". Any failure returns whatever ret held, which is the empty string unless reading
     * finished.
     */
    public static String readFromFile(String path, String encoding) {
        String ret = "";
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, encoding));
            try {
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                    stringBuilder.append('\n');
                }
                ret = stringBuilder.toString();

            } finally {
                bufferedReader.close();
            }
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "File not found: "+ex.toString());
        } catch (IOException ex) {
            Log.e(TAG, "Can not read file: "+ex.toString());
        } catch (Throwable ex) {
            // other failures return what was read
        }
        return ret;
    }

    public boolean isActive() {
      return isActive;
    }



    /**
     * External assets keyed by the ids assigned in setVodAssets, starting at 1000.
     */
    public Map<Integer, VodAsset> mExternalAssets = new HashMap<>();
    /**
     * Languages whose external subtitle was loaded, used by setExternalSubtitles to avoid loading
     * a language twice.
     */
    public Map<String, Boolean> mExternalAdded= new HashMap<>();
    public boolean mAutoSubtitlesAdded = false;
    public boolean mAutoAudioAdded = false;
    protected boolean isAppActive = false;
    protected boolean mResumePlayOnAppActivated = false;
    protected List<String> mAutoSubLanguages= new ArrayList<>();
    public String mDeviceDownloadDir;
    public List<String> mAutoAudioLanguages= new ArrayList<>();


    //Set up ext VoD assets and try set up auto languages
    public boolean setVodAssets(String assetArray) {
        Log.d(TAG, "setVodAssets");

        // Both maps are replaced before parsing, so a parse failure leaves no external assets from
        // an earlier call.
        mExternalAdded = new HashMap<>();
        mExternalAssets = new HashMap<>();

        List<VodAsset> list;
        try {
            Log.d(TAG, "setVodAssets dbg "+assetArray);
            Gson gson = new Gson();
            Type type = new TypeToken<List<VodAsset>>() {
            }.getType();
            list = gson.fromJson(assetArray, type);
            // Gson yields null for empty input or a JSON null, which is reported as failure.
            if (list != null) {
                // Ids follow list order: three assets get 1000, 1001 and 1002, overwriting any id
                // Gson read from the JSON.
                int assetId =1000; //external track ids start at 1000
                    for (int i =0; i < list.size(); i++) {
                     Log.d(TAG, "setting external asset to " + list.get(i).url);
                        list.get(i).id=assetId;
                        mExternalAssets.put(assetId, list.get(i));
                        assetId++;
                    }

                // Clearing the flag lets autoSetSubtitles run again for the new asset set.
                mAutoSubtitlesAdded=false;
                autoSetSubtitles();  //try auto set sub language

                return true;
            } else {
                Log.d(TAG, "No assets to parse");
                return false;
            }

        } catch (Exception e) {
            Log.d(TAG, "Error setting vod assets: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Builds a new client on each call. The trust managers come from the platform default key
     * store, and the first one is cast to X509TrustManager as the builder requires. Any setup
     * failure is rethrown unchecked, so callers get no client.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // The platform's trust manager validates certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // Create an ssl socket factory with that trust manager; OkHttp's default hostname
            // verifier checks the host
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);


            // Each of connect, read and write times out after ten seconds.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);

            return builder.build();
        } catch (Exception e) {
            Log.d(TAG, "Error at creating http client "+e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the response body to targetdir/filename, replacing an existing file, and makes the
     * file readable by all users. The response is closed on every path, so callers must not read
     * the body afterwards. Returns true only for a successful HTTP status with the whole body
     * written.
     */
    public boolean saveFileToDir(Response response, String targetdir, String filename) {
        if (response.isSuccessful()) {
            try {
                File dir = new File(targetdir);
                dir.mkdirs();
                File file = new File(dir, filename);
                if (file.exists())
                    file.delete();
                file = new File(targetdir, filename);
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
                file.setReadable(true, false);
                try {
                    bufferedSink.writeAll(response.body().source());
                } finally {
                    bufferedSink.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "Error saving file "+e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                response.close();
            }

            return true;

        }
        response.close();
        return false;
    }




    /**
     * Only starts an asynchronous request and always returns true; the directory and file name are
     * just logged here, and the callback has to save the body itself, as setExternalSubtitles does
     * with saveFileToDir.
     */
    public boolean downloadUrlToFileOkHttp(String url, String deviceDownloadDir, String fileName, Callback callback) {
        Log.d(TAG, "Download " + url + " to " + deviceDownloadDir + "/" + fileName);

        OkHttpClient client = getUnsafeOkHttpClient();
        fetchUrl(client, url, callback);
        return true;

    }

    /**
     * enqueue runs the request on OkHttp's dispatcher threads, so the callback is invoked off the
     * caller's thread; the returned Call can be used to cancel it.
     */
    public Call fetchUrl(OkHttpClient client, String url, Callback callback) {
        Call call = client.newCall(new Request.Builder()
                .url(url)
                .build());


        call.enqueue(callback);
        return call;

    }





    /**
     * Base version loads nothing and returns false, so setExternalSubtitles never marks a language
     * as added unless a subclass overrides this.
     */
    public boolean setSubtitleByLocalPath(String path, VodAsset asset) {
        return false;
    }


    //["fi","en"]
    public void setAutoSubLanguages(String subarray) {
        Log.d(TAG, "setAutoSubLanguages");
        Gson gson = new Gson();
        Log.d(TAG, "Setting auto sub languages to "+subarray);
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Log.d(TAG,  "Setting auto sub languages to list - before json parse "+ mAutoSubLanguages);
            // A JSON null yields a null list, which autoSetSubtitles treats as no preferences.
            mAutoSubLanguages = gson.fromJson(subarray, type);
            Log.d(TAG,  "Setting auto sub languages to list - after json parse "+ mAutoSubLanguages);

            mAutoSubtitlesAdded=false;
            autoSetSubtitles();
        } catch (Exception e) {
            // On a parse error the list is emptied, so no automatic subtitle selection happens
            // until valid input arrives.
            mAutoSubLanguages=new ArrayList<>();
            Log.d(TAG, "Error setting sub languages: " + e.getMessage());
            e.printStackTrace();
        }
    }

    //Parses the preferred audio language list and tries to apply it
    public void setAutoAudioLanguages(String langArray) {
        Log.d(TAG, "Setting auto audio language list "+langArray);
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            mAutoAudioLanguages = gson.fromJson(langArray, type);

            // Clearing the flag lets autoSetAudio try again with the new list.
            mAutoAudioAdded=false;
            autoSetAudio();

        } catch (Exception e) {
            // On a parse error the preferences are emptied, so autoSetAudio returns early.
            mAutoAudioLanguages=new ArrayList<>();
            Log.d(TAG, "Error setting Audio languages: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setExternalSubtitles(final VodAsset asset) {
        //Downloads the subtitle file and loads it from the local path
        Log.d(TAG, "setExternalSubtitle "+asset.url);
        // A random suffix gives each download its own file name, so separate downloads never
        // overwrite one another.
        final String subFile = "subfile.txt "+Math.random();


        // A language is skipped only after a previous load for it succeeded; failed loads leave no
        // entry and may be retried.
        if(mExternalAdded.size()>0) { //add if we don't have the track yet
            if(mExternalAdded.get(asset.language)!=null && mExternalAdded.get(asset.language)) {
                Log.d(TAG, "Not adding asset twice for language "+asset.language);
                return;
            }
        }
        downloadUrlToFileOkHttp(asset.url, mDeviceDownloadDir, subFile, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "on download fail "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "Download done");

                // This runs on an OkHttp thread; the subtitle is loaded on the UI thread, which
                // needs mContext to be an Activity or the cast throws.
                if (saveFileToDir(response, mDeviceDownloadDir, subFile)) {
                    Log.d(TAG, "After save done");

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (setSubtitleByLocalPath(mDeviceDownloadDir+"/" + subFile, asset))
                                mExternalAdded.put(asset.language,true);
                        }
                    });

                }

            }

        });

    }

    /**
     * Picks the first preferred language, in list order, that exactly equals a track language from
     * the subclass. For preferences ["fi","en"] and tracks {0:"en", 1:"fi"} it selects track 1.
     * Runs at most once until the flag is cleared, and returns before setting the flag when there
     * are no tracks yet, so a later call can retry.
     */
    public void autoSetSubtitles() {
        Log.d(TAG, "autoSetSubtitles");

        if(mAutoSubLanguages==null || mAutoSubLanguages.size()==0 || mAutoSubtitlesAdded)
            return; //cancel

        Log.d(TAG, "Auto sub languages size "+mAutoSubLanguages.size()+", added "+mAutoSubtitlesAdded);

        Map<Integer,String> subLanguages = getSubtitlesLanguages();

        if(subLanguages.size()==0 ) {
            Log.d(TAG, "No available subtitle tracks at setting auto sub languages");
            return;
        }

        // Set before matching, so a list with no matching track also counts as done and is not
        // retried until a new list or new assets clear the flag.
        mAutoSubtitlesAdded=true;

        //go through language list until we hit a language
        for (String autoSubLanguage : mAutoSubLanguages) {
            Log.d(TAG, "Going through auto language playlist: "+autoSubLanguage);
            Iterator it = subLanguages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                String sublang = (String) pair.getValue();
                int subid = (Integer) pair.getKey();
                Log.d(TAG, "Sub track "+sublang+", key "+subid);

                if (sublang!=null && autoSubLanguage.equals(sublang)) {
                    Log.d(TAG, "Found sub language and setting: " + autoSubLanguage + ", track " + subid);
                    setSubtitlesLanguage(subid);
                    return; //done
                }

            }
        }
    }

    /**
     * Resets the stored audio track index to 0xFF on every call, even when no automatic selection
     * follows. Matching trims and lower-cases both sides and uses a prefix test, so preference
     * "en" matches a track named "English" or "eng"; the first preference with any match wins.
     */
    public void autoSetAudio() {
        Log.d(TAG, "autoSetAudio");

        setAudioTrack(0xFF);

        if(mAutoAudioLanguages==null || mAutoAudioLanguages.size()==0 || mAutoAudioAdded) {
            Log.d(TAG, "Not setting audio auto - allready added");
            return; //cancel
        }

        Map<Integer,String> audiolangs = getAudioLanguages();
        int ntracks = audiolangs.size();
        Log.d(TAG, "Number of available audio tracks: "+ntracks);
        if(ntracks==0) {
            return;
        }

        // Like subtitles, the flag is set before matching, so an unmatched list is not tried again
        // until setAutoAudioLanguages clears it.
        mAutoAudioAdded=true;


        for (String autoAudioLang : mAutoAudioLanguages) {
            Log.d(TAG, "Going through auto audio language playlist: "+autoAudioLang);

            for(Map.Entry<Integer,String> entry : audiolangs.entrySet()) {
                String audiolang = entry.getValue().trim().toLowerCase();
                int langid = entry.getKey();
                Log.d(TAG, "ok audio track "+audiolang+", key lang "+langid);

                if(audiolang.startsWith(autoAudioLang.trim().toLowerCase())) {
                    Log.d(TAG, "Found audio language and setting : "+autoAudioLang+", track "+langid);
                    setAudioLanguage(langid);
                    return;
                }
            }
        }

    }


    public abstract Map<Integer, String> getSubtitlesLanguages();

    public abstract int getCurrentSubtitlesLanguage();

    public abstract int getCurrentAudioLanguage();

    public abstract Map<Integer, String> getAudioLanguages();


    /**
     * Acts only on the change from inactive to active: the view is sent back and playback resumes
     * if requested. Repeated activations and deactivations only update the flag.
     */
    public void setAppActivated(boolean activated) {
        Log.d(TAG, "setAppActivated: "+activated);

        if(activated && isAppActive != activated ) {
            sendViewToBack(true);
            if(mResumePlayOnAppActivated) {
                Log.d(TAG, "dbg resumePlayOnAppActivated");
                resumePlay();
            }
            else {
                Log.d(TAG, "dbg DO NOT resumePlayOnAppActivated");
            }

        }

        isAppActive = activated;

    }

    public abstract void sendViewToBack(boolean force);

    public String getVMXChipID()
    {
        return "";
    }


    /**
     * Depth-first dump of the view tree, two spaces of indent per level, with class name, id and
     * visibility for each view. All recursion writes into the same buffer, so the returned string
     * is the whole tree so far; a null group appends nothing and returns "".
     */
    public static String printViews(ViewGroup vg, StringBuffer sb, int indent ) {
        Log.d(TAG, "printviews "+vg);
        if(vg==null)
            return "";
        int children = vg.getChildCount();

        indent(sb, indent);
        sb.append(vg.getClass().getName());
        sb.append(" children:").append(children);
        sb.append("  id:"+vg.getId());
        sb.append("  visible:"+vg.getVisibility());
        sb.append("\n");

        for (int i = 0; i < children; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                printViews((ViewGroup) child, sb, 1+indent);
            } else {
                if(child==null && child.getClass() ==null)
                    continue;

                indent(sb,1+indent);
                sb.append(child.getClass().getName());
                sb.append("  id:"+child.getId());
                sb.append("  visible:"+child.getVisibility());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    protected static void indent(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append("  ");
        }
    }

    public static void getViewHierarcy(ViewGroup v) {
        Log.d(TAG, "getViewHierarchy "+v);
        StringBuffer sb = new StringBuffer();
        printViews(v, sb, 0);
        Log.d(TAG, sb.toString() );
    }

    /**
     * Holds only the value last passed to setAudioTrack; the subclass's current audio track is
     * read through getCurrentAudioLanguage.
     */
    public int getCurrentAudioTrack() {
        return currAudioTrackIdx;
    }
    public void setAudioTrack(int i) {
        currAudioTrackIdx = i;
    }

    private int currAudioTrackIdx = -1;
    public void show() {

    }
    public void hide() {

    }

    public void setInitInProgress(boolean inProgress) {
        Log.d(TAG, "setInitInProgress "+inProgress);
        mInitInProgress = inProgress;
    }

    /**
     * Does nothing while inactive or before any URL was recorded. In state 128 (Paused) the
     * subclass play() continues, unless the URL contains "dclr:". Every other case stops and
     * starts again: URLs containing "/live/" restart without a position, others resume from
     * mLastPosition.
     */
    public void resumePlay() {
        Log.d(TAG, "resume play");

        if(!isActive)
            return;

        Log.d(TAG, "resume play is active and url "+mLastUrl);

        if(mLastUrl=="")
            return;

            Log.d(TAG, "resumePlay: "+mLastUrl+", position: "+mLastPosition);

            if(mState==128 && !mLastUrl.contains("dclr:")) {
                Log.d(TAG, "Current state is playing -> continuing.");
                play();
            }
            else {
                Log.d(TAG, "Current state is not paused , should play again "+mState);

                if (mLastUrl.contains("/live/")) {
                    stop();
                    play(mLastUrl);
                } else {
                    stop();
                    play(mLastUrl, mLastPosition);
                }
            }



    }

    public void setResumePlayOnAppActivated(boolean resume) {
        mResumePlayOnAppActivated=resume;
    }

    public void selectExternalSubtitleTrack(VodAsset asset) {
        //do nothing by default

    }

    public void setProxy(String proxy) {
        //do nothing
    }
}
