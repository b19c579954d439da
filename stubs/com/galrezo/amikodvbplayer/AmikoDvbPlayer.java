// Stand-in for the Amiko boxes' DVB tuner driver from the hardware support library: the same stand-in tuner as SdmcVmxDvbPlayer.
package com.galrezo.amikodvbplayer;

import com.galrezo.sdmcvmxdvbplayer.SdmcVmxDvbPlayer;

/**
 * The Amiko tuner. It behaves as the SDMC one; GroupPlayer itself treats it differently (no DVB
 * subtitles, no audio preference list).
 */
public class AmikoDvbPlayer extends SdmcVmxDvbPlayer {
}
