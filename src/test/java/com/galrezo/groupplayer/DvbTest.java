/*
 * Drives GroupPlayer's DVB side under Robolectric. Each test first sets the box model and points
 * the dvb.air property at a JSON resource, so both are fixed before any player is built. The tests
 * then run DVB-T and DVB-S searches, playback, track choice, EPG, region and time-shift calls, and
 * check what reaches the Host listener. Several tests begin with searched(), and the programme
 * numbers they play come from the channel list that search delivers. The two model changes made
 * inside tests (p230, A131) both come before the player is started, so the player is built for
 * that model.
 */
package com.galrezo.groupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrezo.Host;
import com.galrezo.unifieddvbplayer.EpgShow;
import com.galrezo.unifieddvbplayer.UnifiedDvbPlayer;
import com.galrezo.unifiedplayer.Channel;
import com.galrezo.unifiedplayer.PlayerState;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** DVB through GroupPlayer on a DVB box model, with the stand-in tuner's air from dvb-air.json. */
@RunWith(RobolectricTestRunner.class)
public class DvbTest {
    /**
     * Host starts the group and records the listener callbacks the assertions read: states, search
     * progress, channel lists and DVB messages; close() releases it after every test.
     */
    private final Host h = new Host();

    @Before
    public void box() throws Exception {
        // isDVB() follows this model: here a DVB player is loaded, while A131 in withoutDvb gives
        // none.
        ShadowBuild.setModel("DV8529-T2+S2");
        // dvb.air takes a filesystem path, so the classpath resource is resolved through its URI
        // to a File path.
        ShadowSystemProperties.override("dvb.air", new File(getClass().getResource("/dvb-air.json").toURI()).getPath());
    }

    @After
    public void close() {
        h.close();
    }

    /**
     * Starts the group, searches DVB-T from 474000 to 858000, and waits up to 3 s for the first
     * channel list, whose programmes the callers then play by number.
     */
    private GroupPlayer searched() {
        GroupPlayer p = h.start();
        p.startDvbtSearch(474000, 858000, 0, 0, 0);
        // await returns false on timeout, so a search that never finishes fails here instead of
        // leaving later steps with no channels.
        assertTrue(h.await(() -> !h.channelLists.isEmpty(), 3000));
        return p;
    }

    private void awaitState(int state) {
        // Polls for up to 3 s until the last recorded state equals the given PlayerState constant.
        assertTrue(h.await(() -> h.lastState() == state, 3000));
    }

    @Test
    public void initPlayersLoadsDvbPlayer() {
        // as the Qt app makes it: native callbacks on, which isDVBReady needs
        h.player = new GroupPlayer(1, h.activity);
        h.player.setPlayerGroupListener(h);
        h.player.initPlayers("");
        assertTrue(h.player.isDVB());
        // isDVBReady turns true asynchronously after initPlayers, so it is polled rather than read
        // once.
        assertTrue(h.await(h.player::isDVBReady, 3000));
    }

    @Test
    public void dvbtRangeSearchGivesProgressAndChannelList() {
        GroupPlayer p = searched();
        // Progress is compared as an ordered list: an extra, missing or reordered frequency report
        // fails the test.
        assertEquals(Arrays.asList(498000, 650000), h.progress);
        List<Channel> list = h.channelLists.get(0);
        assertEquals(3, list.size());
        // List index 1 is programme 2, while getProgramList() is keyed by programme number, so key
        // 3 gives "Three".
        assertEquals("dvb://2", list.get(1).url);
        assertEquals(Channel.chType.DVB, list.get(1).type);
        assertEquals("Three", p.getProgramList().get(3));
        // the tuner's message reaches the listener as JSON
        assertEquals("{\"type\":\"4\",\"text\":\"3 programmes found\"}", h.dvbMessages.get(0));

        // channel ids: a JSON object gives them; no ids leaves the lists working
        p.setAllDvbChannelIds("{\"2\": \"ch-2\"}");
        // The JSON key is the programme number: "2" lands on list index 1.
        assertEquals("ch-2", p.getDvbChannelList().get(1).id);
        for (String noIds : new String[] {"", "not json"}) {
            p.setAllDvbChannelIds(noIds);
            assertEquals(null, p.getDvbChannelList().get(1).id);
            assertTrue(p.getChannelListExtended().contains("dvb://3"));
        }
        // A second search, through the two-argument form, must add a second list to channelLists
        // rather than replace the first.
        p.startDvbtSearch(650000, 0);
        assertTrue(h.await(() -> h.channelLists.size() == 2, 3000));
    }

    @Test
    public void dvbPlayStopResumeAndToggleBackToOtt() {
        GroupPlayer p = searched();
        p.play("dvb://1");
        awaitState(PlayerState.Playing);
        assertTrue(p.isDVBActive());
        // preferredAudio ["fre", "ger"]: "fre" is not on programme 1, so its "ger" track (1) is picked
        assertEquals(1, p.getCurrentAudioLanguage());
        // getPrefAudioLang reports the language of the track actually chosen, not the first entry
        // of the preference list.
        assertEquals("ger", p.getPrefAudioLang());
        // and the tuner plays it
        assertEquals(1, ((UnifiedDvbPlayer) Host.field(p, "dvbPlayer")).getCurrentAudioTrack());
        // Programme 1 has two subtitle tracks; choosing index 1 updates the preferred subtitle
        // language to "eng" asynchronously.
        assertEquals(2, p.getSubtitlesLanguages().size());
        p.setSubtitlesLanguage(1);
        assertTrue(h.await(() -> p.getPrefSubLang().equals("eng"), 3000));

        // Stop and then resumePlay must go through Stopped and come back to Playing.
        p.stop();
        awaitState(PlayerState.Stopped);
        p.resumePlay();
        awaitState(PlayerState.Playing);

        // An OTT url served by Host replaces the DVB play, and isDVBActive is false at once, with
        // no wait.
        p.play(h.serveHls("a.m3u8"));
        assertFalse(p.isDVBActive());
    }

    /** The track the user picks is the current one, named by this programme's tracks. */
    @Test
    public void dvbAudioTrackChosenByUser() {
        GroupPlayer p = searched();
        p.play("dvb://1");
        awaitState(PlayerState.Playing);
        // Index 0 in this programme's track list is "eng", so the user's pick overrides the
        // preference-based choice of track 1 seen in the previous test.
        p.setAudioLanguage(0);
        assertEquals("eng", p.getPrefAudioLang());
        assertEquals(0, p.getCurrentAudioLanguage());
    }

    @Test
    public void epgForDayAfterFrequencySearch() {
        GroupPlayer p = h.start();
        // EPG collection is switched on before the search so that events are gathered while it
        // runs.
        p.setEpgCollect(true);
        p.startDvbtSearch(498000, 0);
        assertTrue(h.await(() -> !h.channelLists.isEmpty(), 3000));
        // A single-frequency search at 498000 yields two programmes, not the three found over the
        // whole range.
        assertEquals(2, h.channelLists.get(0).size());
        List<EpgShow> day = p.getEpgForDay(1, 1);
        assertEquals(2, day.size());
        // Shows are compared by name and by startTime, which is a formatted HH:mm string.
        assertEquals("Film", day.get(0).name);
        assertEquals("21:00", day.get(0).startTime);
    }

    @Test
    public void amikoGivesNoDvbSubtitles() {
        // Model p230 is set before searched() starts the player; DVB playback still works there,
        // but no subtitle languages are offered.
        ShadowBuild.setModel("p230");
        GroupPlayer p = searched();
        p.play(1);
        awaitState(PlayerState.Playing);
        assertTrue(p.isDVBActive());
        assertTrue(p.getSubtitlesLanguages().isEmpty());
    }

    @Test
    public void satelliteTransponderSearchAndAntenna() {
        GroupPlayer p = h.start();
        // The search and deleteTransponder(1, 2) both name transponder 2 on satellite 1, so that
        // is the id the transponder added here receives.
        assertTrue(p.addSatellite("Astra", 192, 9.75f, 1));
        assertTrue(p.addTransponder(1, 650000, 27500, 0));
        assertEquals(1, p.getSatInfoList().size());
        p.startDvbsSearch(new int[] {2}, 0, 0);
        assertTrue(h.await(() -> !h.channelLists.isEmpty(), 3000));
        assertEquals("Three", h.channelLists.get(0).get(0).name);
        // Transponder and satellite deletion both report true, and the satellite list is empty
        // afterwards.
        assertTrue(p.deleteTransponder(1, 2));
        assertTrue(p.deleteSatellite(1));
        assertTrue(p.getSatInfoList().isEmpty());
        // GroupPlayer reports false whatever the tuner says
        assertFalse(p.setAntennaConfig(1, 0, 0, 1, 1, 2, 2, 3, 3, 1));
    }

    @Test
    public void dvbtRegions() {
        GroupPlayer p = h.start();
        assertTrue(p.setDvbtRegion(1));
        assertEquals(1, p.getDvbtRegion());
        assertEquals(3, p.getDvbtRegions().size());
        // A frequency range comes back as a "low|high" string.
        assertEquals("177500|226500", p.getDvbtFrequencyRange(1));
    }

    @Test
    public void timeShiftStartAndStop() {
        GroupPlayer p = searched();
        p.play(1);
        awaitState(PlayerState.Playing);
        // isTimeShiftStarted is checked right after each call with no wait, so startTimeShift and
        // stopTimeShift must change the flag synchronously.
        p.startTimeShift();
        assertTrue(p.isTimeShiftStarted());
        p.stopTimeShift();
        assertFalse(p.isTimeShiftStarted());
    }

    @Test
    public void withoutDvb() {
        ShadowBuild.setModel("A131");
        GroupPlayer p = h.start();
        assertFalse(p.isDVB());
        // Without a DVB player, these calls return fixed defaults: "100|100" signal, region -1 and
        // range "-1".
        assertEquals("100|100", p.getSignalStatus());
        assertEquals(-1, p.getDvbtRegion());
        assertEquals("-1", p.getDvbtFrequencyRange(0));
        // a DVB url is refused and the OTT side stays
        p.play("dvb://1");
        assertFalse(p.isDVBActive());
    }
}
