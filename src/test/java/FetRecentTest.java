/*
 * Checks that a FET download from 20 days ago goes straight to the game screen.
 */
import org.junit.Test;

public class FetRecentTest {

    @Test
    public void within31DaysShowsTheGame() throws Exception {
        Love_MIDlet midlet = FetCheckTest.startFet(20);
        Phone.waitFor("the game", () -> midlet.display.getCurrent() == midlet.game);
    }
}
