/*
 * Preloads one JSR-135 Player per MIDI and per AMR resource and plays them through a single track
 * index, with the MIDI tracks first and the AMR tracks after them. All state is static, so the
 * constructor has to run before any play call. midiIndex and amrIndex record the last MIDI and AMR
 * player started. Each play path that starts a player checks RecordStoreSettings.musicOn and
 * swallows playback errors.
 */
package welrano;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class SoundPlayer {
    private static String resourcePath;
    private static String[] midiNames;
    private static String[] amrNames;
    private static byte amrIndex = 0;
    private static byte midiIndex = 0;
    public static byte midiCount;
    private static int amrCount;
    private static boolean midiPlaying;
    private static int trackCount;
    public static Player[] midiPlayers;
    private static Player[] amrPlayers;
    public static boolean playing = false;
    private static boolean[] loopable;

    /**
     * Builds each resource name as basePath plus the name plus .mid or .amr, then realizes and
     * prefetches every player ahead of use. A failure inside a loop ends that loop with no error
     * passed on, and the later players in that array stay unset.
     */
    public SoundPlayer(String[] midiTracks, String[] amrTracks, boolean[] loopFlags, String basePath) {
        midiNames = midiTracks;
        amrNames = amrTracks;
        loopable = loopFlags;
        resourcePath = basePath;
        // trackCount is the combined index range that play accepts.
        midiCount = (byte)midiNames.length;
        amrCount = (byte)amrNames.length;
        midiPlayers = new Player[midiCount];
        amrPlayers = new Player[amrCount];
        trackCount = midiCount + amrCount;

        int i;
        try {
            for(i = 0; i < midiPlayers.length; ++i) {
                midiPlayers[i] = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath + midiNames[i] + ".mid"), "audio/midi");
                midiPlayers[i].realize();
                midiPlayers[i].prefetch();
            }

            midiIndex = 0;
        } catch (MediaException e) {
        } catch (Exception e) {
        }

        try {
            for(i = 0; i < amrPlayers.length; ++i) {
                amrPlayers[i] = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath + amrNames[i] + ".amr"), "audio/amr");
                amrPlayers[i].realize();
                amrPlayers[i].prefetch();
            }

            amrIndex = 0;
        } catch (MediaException e) {
        } catch (Exception e) {
        }

    }

    public static final void play(byte trackIndex, int loopCount) {
        // Index 100 stops everything, even with music off. For example, with 3 MIDI and 2 AMR
        // tracks, index 1 plays MIDI 1 and index 4 plays AMR 1, while 5 or a negative index is
        // ignored.
        if(trackIndex == 100) {
            stopAll();
        } else if(trackIndex > -1 && trackIndex < trackCount && RecordStoreSettings.musicOn) {
            try {
                if(trackIndex < midiCount) {
                    playMidi(trackIndex, loopCount);
                } else {
                    playTrack((byte)(trackIndex - midiCount));
                }
            } catch (Exception e) {
            }
        }

    }

    public static final void playOnce(byte trackIndex) {
        play(trackIndex, 1);
    }

    public static final void playTrack(byte trackIndex) {
        if(RecordStoreSettings.musicOn) {
            try {
                // An AMR track starts only if it is flagged loopable or the current AMR player is
                // not STARTED, so a non-loopable clip is dropped while another clip is still
                // playing.
                if(loopable[trackIndex] || amrPlayers[amrIndex].getState() != Player.STARTED) {
                    stopAll();
                    amrPlayers[amrIndex].stop();
                    amrPlayers[trackIndex].setMediaTime(0L);
                    amrPlayers[trackIndex].start();
                    amrIndex = (byte)trackIndex;
                    midiPlaying = false;
                }
            } catch (Exception e) {
            }
        }

    }

    public static final void playMidi(byte trackIndex, int loopCount) {
        if(trackIndex > midiCount - 1) {
            playTrack(trackIndex);
        } else {
            int playXTimes = 1;
            // loopCount 0 means endless play, passed to setLoopCount as -1. Any other value plays
            // the track once, so 3 still gives a single play.
            if(loopCount == 0) {
                playXTimes = -1;
            }

            if(RecordStoreSettings.musicOn) {
                try {
                    // Stops the current MIDI player when MIDI was the last to start or the AMR
                    // player is not started; otherwise it stops the playing AMR track.
                    if(midiPlaying || amrPlayers[amrIndex].getState() != Player.STARTED) {
                        midiPlayers[midiIndex].stop();
                    } else {
                        amrPlayers[amrIndex].stop();
                    }

                    midiPlayers[trackIndex].setMediaTime(0L);
                    midiPlayers[trackIndex].setLoopCount(playXTimes);
                    midiPlayers[trackIndex].start();
                    playing = true;
                    midiIndex = (byte)trackIndex;
                    midiPlaying = true;
                } catch (MediaException e) {
                } catch (Exception e) {
                }

            }
        }
    }

    public static final void release() {
        stopAll();
    }

    /**
     * Stops the current MIDI player, then the current AMR player, and clears playing.
     */
    public static final void stopAll() {
        try {
            midiPlayers[midiIndex].stop();
            amrPlayers[amrIndex].stop();
            playing = false;
        } catch (Exception e) {
        }

    }
}
