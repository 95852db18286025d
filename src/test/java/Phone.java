import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs Love_MIDlet in MicroEmulator's headless mode and works it as a player does. */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7;

    public static Love_MIDlet midlet;

    /** Starts the MIDlet, once per JVM; each line given, such as "TYPE: FET", goes into its JAD. */
    public static Love_MIDlet start(String... jad) throws Exception {
        // Records are kept in memory only, so nothing carries over between JVMs. The 240x320
        // screen matches frame().
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--rms", "memory",
                "--resizableDevice", "240", "320"));
        if (jad.length > 0) {
            File file = File.createTempFile("love", ".jad");
            file.deleteOnExit();
            Files.write(file.toPath(), Arrays.asList(jad));
            args.add("--propertiesjad");
            args.add(file.getPath());
        }
        args.add("Love_MIDlet");
        Headless.main(args.toArray(new String[0]));
        midlet = (Love_MIDlet) MIDletBridge.getCurrentMIDlet();
        // The MIDlet starts on its own thread, so this waits until it has set a screen.
        waitFor("the first screen", () -> midlet.display.getCurrent() != null);
        return midlet;
    }

    public static void press(int... keys) {
        for (int key : keys) {
            // Each key goes straight to keyPressed on the calling thread, with no release event.
            midlet.game.keyPressed(key);
        }
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms up to 300 times, about 15 seconds, then asserts once more.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Paints the game once into a 240x320 image. */
    public static Image frame() {
        Image image = Image.createImage(240, 320);
        midlet.game.paint(image.getGraphics());
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so expected colours are written as plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** The labels of the commands on the screen shown now. */
    public static List<String> commands() {
        List<String> labels = new ArrayList<>();
        for (Object command : commandsOf(midlet.display.getCurrent())) {
            labels.add(((Command) command).getLabel());
        }
        return labels;
    }

    /** Presses the command with this label on the screen shown now, as its soft key does. */
    public static void command(String label) {
        Displayable shown = midlet.display.getCurrent();
        for (Object command : commandsOf(shown)) {
            if (((Command) command).getLabel().equals(label)) {
                // Goes through the display access, as a soft key does, so the MIDlet's own command
                // listener runs.
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) command, shown);
                return;
            }
        }
        fail("no command " + label + " on the screen");
    }

    private static Vector<?> commandsOf(Displayable shown) {
        try {
            // The commands are read through the emulator's non-public getCommands by reflection.
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            return (Vector<?>) getCommands.invoke(shown);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the MIDlet has left and the emulator's launcher took its place. */
    public static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** From the music prompt or the title, with music off, to the title. */
    public static void toTitle() throws InterruptedException {
        waitFor("the music prompt", () -> midlet.game.state == 1 || midlet.game.state == GameCanvas.STATE_TITLE);
        // State 1 is the music prompt. RIGHT then SELECT leaves it with music off.
        if (midlet.game.state == 1) {
            press(RIGHT, SELECT);
        }
    }

    /** From the title through 開始游戏, the given entry (0 new, 1 continue) and the loading bar into the story. */
    public static DialogueText play(int entry) throws InterruptedException {
        toTitle();
        press(SELECT);
        // Only one DOWN is pressed, so entry must be 0 or 1.
        if (midlet.game.menuItem != entry) {
            press(DOWN);
        }
        press(SELECT);
        waitFor("the story", () -> midlet.game.state == 10);
        long tick = midlet.game.time_now; // the tick that switched to the story may still be loading it
        waitFor("the story's next tick", () -> midlet.game.time_now != tick);
        return midlet.game.session;
    }

    /** A new game, its prologue paged through, to week 1's plan. */
    public static DialogueText newGame() throws InterruptedException {
        DialogueText session = play(0);
        // Each DOWN, SELECT pair pages forward. The confirm only acts once the last page is
        // reached.
        while (session.phase == 0) {
            press(DOWN, SELECT);
        }
        return session;
    }
}
