/*
 * Loads one MIDI resource at a time into an MMAPI Player and plays it once or looping. load stops
 * and closes any previous player and its stream first. Errors are printed and swallowed, so after
 * a failed load, player may be null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener {

    /** midi 檔播放器 */
    public Player player = null;
    /**
     * Resource stream handed to the current player; it is closed when the next file is loaded.
     */
    public InputStream is;

    public final void load(String filename) {
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
                is.close();
                is = null;
            }
            is = getClass().getResourceAsStream(filename); // 取得檔案
            player = Manager.createPlayer(is, "audio/midi");
            is.reset(); // 重置

        } catch (Exception e) {
            System.out.println("midi init fail");
        }
    }

    public final void play(boolean loop) {
        try {
            // A loop count of -1 repeats until stopped; looping playback is prefetched first.
            player.setLoopCount(loop ? -1 : 1);
            if (loop) {
                player.prefetch();
            }
            player.start();
        } catch (Exception e) {
            System.out.println("midi play fail");
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            System.out.println("midi stop fail");
            e.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
