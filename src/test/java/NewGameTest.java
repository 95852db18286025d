/*
 * Walks a new game through its prologue. Confirm before the last page does nothing, DOWN and UP
 * move one page each, and confirm on the last page starts week 1 with initSlots' values and a
 * save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void prologuePagesThenTheFirstWeeksPlan() throws Exception {
        Love_MIDlet midlet = Phone.start();
        DialogueText session = Phone.play(0);
        assertEquals(0, session.phase);
        assertEquals(0xF5E6C8, Phone.pixel(Phone.frame(), 5, 5)); // the prologue's background
        PagedText text = midlet.game.textView;
        assertTrue("the prologue takes pages (a CJK font is installed)", text.pageCount > 1);
        // onKey ignores confirm until currentPage equals pageCount.
        Phone.press(Phone.SELECT); // not the last page yet
        assertEquals(0, session.phase);
        for (int page = 2; page <= text.pageCount; page++) {
            Phone.press(Phone.DOWN);
            assertEquals(page, text.currentPage);
        }
        Phone.press(Phone.UP);
        assertEquals(text.pageCount - 1, text.currentPage);
        // Back to the last page, then confirm leaves the prologue.
        Phone.press(Phone.DOWN, Phone.SELECT);

        assertEquals(1, session.phase);
        assertEquals(1, session.month);
        assertEquals(1, session.dayOfMonth);
        assertEquals(1, session.weekday);
        assertEquals(200, session.budget);
        // Slot 1 is Monday's planned flag.
        assertEquals(0, session.weekPlan[1]); // nothing planned yet
        assertNotNull(session.dialogBox);
        assertTrue("week 1 is saved", midlet.game.saveData.hasSave());
    }
}
