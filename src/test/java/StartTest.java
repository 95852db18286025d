/*
 * Checks the start-up sequence: the game canvas shows first in state 0 with logo and snowfall
 * ready, then moves to state 1 once its music prompt images are loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsTheLogoThenTheMusicPrompt() throws Exception {
        Love_MIDlet midlet = Phone.start();
        assertSame(midlet.game, midlet.display.getCurrent());
        assertEquals(0, midlet.game.state);
        assertNotNull(midlet.game.img_logo);
        assertNotNull(midlet.game.snowfall);
        assertEquals(0xF0C0D0, Phone.pixel(Phone.frame(), 120, 159)); // the logo, growing up from mid-screen

        // images[2] is checked so the wait lasts until the array is filled to its third entry, not
        // just created.
        Phone.waitFor("the music prompt and its images", () -> {
            Image[] images = midlet.game.img_music;
            return midlet.game.state == 1 && images != null && images[2] != null;
        });
    }
}
