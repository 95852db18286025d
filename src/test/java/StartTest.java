import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsTheLogoThenTheMusicPrompt() throws Exception {
        Love_MIDlet midlet = Phone.start();
        assertSame(midlet.game, midlet.display.getCurrent());
        assertEquals(0, midlet.game.state);
        assertNotNull(midlet.game.img_logo);
        assertNotNull(midlet.game.sceen);
        assertEquals(0xF0C0D0, Phone.pixel(Phone.frame(), 120, 159)); // the logo, growing up from mid-screen

        Phone.waitFor("the music prompt", () -> midlet.game.state == 1);
        assertEquals(3, midlet.game.img_music.length);
    }
}
