/*
 * Checks that after a new game's prologue the heroine uses animation 0, is drawn over the weekday
 * scene at the probed pixels, and moves on to later frames as the game ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HeroineTest {

    @Test
    public void theHeroineIsAnimatedAndDrawnInTheWeek() throws Exception {
        Phone.start();
        DialogueText session = Phone.newGame();
        SpriteAnimator heroine = session.character;
        assertEquals(0, heroine.animIndex); // the home scene's animation
        assertEquals(0xFFB0C8, Phone.pixel(Phone.frame(), 180, 130));
        assertEquals(0xE8F4FF, Phone.pixel(Phone.frame(), 120, 220)); // around her, the scene
        assertTrue(heroine.playing);
        int frame = heroine.frameIndex;
        // frameIndex only changes through update, so waiting for a new value shows the game loop
        // is driving her.
        Phone.waitFor("the next frame", () -> heroine.frameIndex != frame);
    }
}
