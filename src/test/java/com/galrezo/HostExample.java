package com.galrezo;

import com.galrezo.groupplayer.GroupPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start: does the Qt app's part and no more. Kept out of the plain test run; run by hand:
 * mvn -q test -Dtest=HostExample -Durl=STREAM [-Dseconds=20] [-Dmodel=MODEL] [-Ddvb.air=FILE]
 * Every event the Qt app would get prints as one "native ..." line.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        if (System.getProperty("model") != null) {
            ShadowBuild.setModel(System.getProperty("model"));
        }
        if (System.getProperty("dvb.air") != null) {
            ShadowSystemProperties.override("dvb.air", System.getProperty("dvb.air"));
        }
        // The box's decoder under NativePlayer: a minute of media, ready after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));

        Host host = new Host();
        GroupPlayer player = new GroupPlayer(1, host.activity);
        player.initPlayers("");
        host.idle(1500);
        player.setSizeAndPosition(0, 0, 1280, 720);
        String url = System.getProperty("url");
        if (url.startsWith("dvb://")) {
            // the user's channel search over the DVB-T band (kHz), before a channel can be played
            player.startDvbtSearch(174000, 862000, 0, 0, 0);
            host.idle(1000);
        }
        player.play(url);
        host.idle(1000L * Integer.parseInt(System.getProperty("seconds", "20")));
        player.stop();
        host.idle(200);
    }
}
