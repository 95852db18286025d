/*
 * Checks that choosing exit on the title shows the More Fun Game! form with 確定 and 離開, and that 離開
 * ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitShowsMoreFunGameWhoseLeaveEnds() throws Exception {
        Love_MIDlet midlet = Phone.start();
        Phone.toTitle();
        Phone.press(Phone.UP, Phone.SELECT); // 退出遊戲
        // The form can appear after a delay, so the test polls for it instead of checking at once.
        Phone.waitFor("More Fun Game!", () -> midlet.display.getCurrent() == midlet.moreForm);
        assertEquals("More Fun Game!", midlet.moreForm.getTitle());
        assertEquals(Arrays.asList("確定", "離開"), Phone.commands());
        Phone.command("離開");
        assertTrue(Phone.ended());
    }
}
