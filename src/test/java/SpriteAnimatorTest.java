/*
 * Tests SpriteAnimator on a hand-built AgendaData: how its loop modes advance frameIndex tick by
 * tick, and where a clip lands when drawn facing right or mirrored. The 10x4 source is red on its
 * left half and blue on its right, so probed pixels show both position and orientation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteAnimatorTest {

    static Image source;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(); // the emulator's device makes the images
        source = Image.createImage(10, 4);
        Graphics g = source.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 5, 4);
        g.setColor(0x0000FF);
        g.fillRect(5, 0, 5, 4);
    }

    /** One clip, the whole 10x4 source; three frames, each that clip at (2, 0); animations {0, 1, 2} and {2, 1}. */
    static SpriteAnimator animator() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // In AgendaData's read order: 1 clip {0, 0, 0, 10, 4}; 3 frame sets, each of size 1
        // holding {0, 2, 0}; 2 animations, of length 3 {0, 1, 2} and of length 2 {2, 1}.
        for (int value : new int[] {1, 0, 0, 0, 10, 4, 3, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 2, 0, 2, 3, 0, 1, 2, 2, 2, 1}) {
            out.writeShort(value);
        }
        AgendaData data = new AgendaData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return new SpriteAnimator(data, new Image[] {source}, 0);
    }

    /** Updates then draws, as the game does each frame, and notes the frame index after each update. */
    static int[] frames(SpriteAnimator animator, int updates) {
        int[] seen = new int[updates];
        // A throwaway 40x4 target; only the frame indexes matter here.
        Graphics g = Image.createImage(40, 4).getGraphics();
        for (int i = 0; i < updates; i++) {
            animator.update();
            seen[i] = animator.frameIndex;
            animator.draw(g, 0, 0);
        }
        return seen;
    }

    @Test
    public void loopModes() throws Exception {
        SpriteAnimator animator = animator();
        // Drawing once before any setAnimation shows the animator starts out playing.
        animator.draw(Image.createImage(40, 4).getGraphics(), 0, 0);
        assertTrue(animator.playing);

        animator.setAnimation(0, 0); // over and over
        // Mode 0 wraps from the last frame back to 0.
        assertArrayEquals(new int[] {1, 2, 0, 1}, frames(animator, 4));
        animator.setAnimation(0, 1); // stops on the last frame
        assertArrayEquals(new int[] {1, 2, 2, 2}, frames(animator, 4));
        animator.setAnimation(0, 2); // once, counting the ticks
        // Mode 2 moves one past the end, to 3, and stays there; tickCountB counts the three ticks.
        assertArrayEquals(new int[] {1, 2, 3, 3}, frames(animator, 4));
        assertEquals(3, SpriteAnimator.tickCountB);

        animator.loopTarget = 1;
        animator.setAnimation(0, 3); // once, then loopTarget over and over
        // After frames 1 and 2 the animator switches to animation 1, {2, 1}, whose indexes 0 and 1
        // then repeat.
        assertArrayEquals(new int[] {1, 2, 0, 1, 0, 1}, frames(animator, 6));
        assertEquals(1, animator.animIndex);

        animator.setAnimation(9, 0); // no such animation: the current one stays
        assertEquals(1, animator.animIndex);
    }

    @Test
    public void mirroredDrawingDrawsTheMirroredClipAtTheFlippedPlace() throws Exception {
        SpriteAnimator animator = animator();
        Image screen = Image.createImage(40, 4);
        // Facing right, the clip starts at x + dx = 22 and spans 10 pixels to 31; x 17, left of
        // it, stays white.
        animator.draw(screen.getGraphics(), 20, 0);
        assertEquals(0xFF0000, Phone.pixel(screen, 22, 1));
        assertEquals(0x0000FF, Phone.pixel(screen, 31, 1));
        assertEquals(0xFFFFFF, Phone.pixel(screen, 17, 1));

        animator.facingRight = false;
        screen = Image.createImage(40, 4);
        animator.draw(screen.getGraphics(), 20, 0);
        // Mirrored, the clip is placed at x - dx - width = 20 - 2 - 10 = 8 through 17, with blue
        // now on the left.
        assertEquals(0x0000FF, Phone.pixel(screen, 8, 1));
        assertEquals(0xFF0000, Phone.pixel(screen, 17, 1));
        assertEquals(0xFFFFFF, Phone.pixel(screen, 22, 1));
    }

    private static void assertArrayEquals(int[] expected, int[] actual) {
        // The actual array is passed as the message, so a failure prints it.
        org.junit.Assert.assertArrayEquals(java.util.Arrays.toString(actual), expected, actual);
    }
}
