/*
 * Prepares a save at month 12, day 22 with low stat totals and faith 10, and plays its last week
 * with 打工 every day. It then checks that Sunday's 逛街 records ending 3 in the CG store and that the
 * gallery afterwards shows that same image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YearEndTest {

    @Test
    public void theLastSundayRecordsTheEndingThatTheGalleryThenShows() throws Exception {
        GameCanvas game = Phone.start().game;
        DialogueText session = new DialogueText(game);
        session.initSlots();
        session.month = 12;
        session.dayOfMonth = 22;
        session.statTotals = new int[] {100, 100, 100, 100}; // 400 with the week's studies to come: under 600
        session.faith = 10;
        game.session = session;
        game.saveData.save();

        session = Phone.play(1);
        for (int i = 0; i < 12; i++) {
            Phone.press(Phone.SELECT); // plan 打工 for six days, then run them
        }
        assertEquals(2, session.phase);
        Phone.press(Phone.SELECT); // 逛街: affection 3 against faith 10
        // Phase 3 follows this last Sunday of the year, where the week test's Sunday went back to
        // phase 1.
        assertEquals(3, session.phase);
        assertTrue(game.cgRMS.readFlag());
        assertEquals(3, game.cgRMS.readCount());
        assertEquals(0xC0D8FF, Phone.pixel(Phone.frame(), 120, 100)); // end3.png

        Phone.press(Phone.SELECT);
        assertEquals(GameCanvas.STATE_TITLE, game.state);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // CG鑒賞
        assertEquals(3, game.cgNumber);
        assertNotNull(game.image_cg);
        // The same pixel colour on the ending screen and in the gallery shows that both draw the
        // recorded image.
        assertEquals(0xC0D8FF, Phone.pixel(Phone.frame(), 120, 100));
    }
}
