import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the scene's tune, one at a time, through the device's MIDI player.
 */
final class MusicPlayer {
    private Player player;
    // The tune last asked for.
    String tune;

    static MusicPlayer create() {
        return new MusicPlayer();
    }

    /**
     * Stops the tune playing and starts the one at path; loopCount -1 repeats it forever.
     */
    void play(String path, int loopCount) {
        // Recorded before the try, so tune names the request even when playing fails.
        tune = path;
        try {
            if (player != null) {
                // Closes the old player first, so only one tune plays. Clearing it means a failed
                // create leaves no closed player behind.
                player.close();
                player = null;
            }
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            // A device with no sound refuses; the game goes on silent.
        }
    }
}
