/*
 * Exercises the title screen through simulated key presses on one started game: the six-entry menu
 * and its new-or-continue submenu, the music prompt behind settings, paged help and about text,
 * PagedText wrapping, and the empty gallery. Because backToTitle runs before each test, every test
 * counts its DOWN presses from the same entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest {

    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start().game;
        Phone.toTitle();
    }

    /**
     * Resetting the state and reloading it undoes whatever screen the previous test left.
     */
    @Before
    public void backToTitle() {
        game.state = GameCanvas.STATE_TITLE;
        game.loadState();
    }

    @Test
    public void upAndDownCycleTheSixEntriesAndStartOpensNewOrContinue() {
        // UP from entry 0 wraps to 5, and two DOWNs from 5 wrap through 0 to 1, so the menu cycles
        // over six entries.
        Phone.press(Phone.UP);
        assertEquals(5, game.menuItem);
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(1, game.menuItem);
        Phone.press(Phone.UP, Phone.SELECT);
        assertEquals(1, game.titleCanvasState);
        assertEquals(0, game.menuItem); // no save yet, so 新的遊戲
        // With no save, the submenu has a single entry, so pressing DOWN leaves the cursor at 0.
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(0, game.menuItem);
        Phone.press(Phone.BACK);
        assertEquals(0, game.titleCanvasState);
        assertEquals(GameCanvas.STATE_TITLE, game.state);
    }

    @Test
    public void settingsLeadToTheMusicPromptWhoseChoiceLeadsBack() throws Exception {
        // Entry 2 opens state 1. RIGHT moves the choice to 1 and LEFT moves it back to 0, the on
        // answer, which loads the music and returns to the title.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(1, game.state);
        Phone.press(Phone.RIGHT);
        assertEquals(1, game.menuChoice);
        Phone.press(Phone.LEFT, Phone.SELECT); // on
        assertEquals(GameCanvas.STATE_TITLE, game.state);
        assertTrue(game.musicOn);
        assertNotNull("/title.mid is loaded", game.music.is);

        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.RIGHT, Phone.SELECT); // off
        assertEquals(GameCanvas.STATE_TITLE, game.state);
        assertFalse(game.musicOn);
    }

    @Test
    public void helpAndAboutTurnPagesAndGoBack() {
        for (int entry : new int[] {1, 4}) {
            backToTitle();
            for (int i = 0; i < entry; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT);
            PagedText text = game.textView;
            assertEquals(1, text.currentPage);
            Phone.press(Phone.UP);
            assertEquals(1, text.currentPage);
            // pageCount + 1 presses overshoot the end, which shows the last page stops at
            // pageCount, just as UP on page 1 stays there.
            for (int i = 0; i < text.pageCount + 1; i++) {
                Phone.press(Phone.DOWN);
            }
            assertEquals(text.pageCount, text.currentPage);
            // The last laid-out line must also be the last line shown on the final page.
            assertEquals(text.lines.elementAt(text.lines.size() - 1), text.pageLines[text.pageLines.length - 1]);
            Phone.frame();
            Phone.press(Phone.BACK);
            assertEquals(GameCanvas.STATE_TITLE, game.state);
        }
    }

    @Test
    public void aRestOfFewerButWiderCharactersIsStillWrappedToTheWidth() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String narrow = "11111111111111111111";
        // The 30 extra pixels let the first line hold all twenty digits. Each following line of
        // wide characters is then held to width - 30, a tighter bound than the width passed in.
        int width = font.stringWidth(narrow) + 30;
        PagedText text = new PagedText();
        text.layoutText(narrow + "光光光光光光光光光光光光光光光光光光光", font, width, 200, 0, 0, 10, 12, "");
        assertEquals(narrow, text.lines.elementAt(0));
        for (int i = 1; i < text.lines.size(); i++) {
            assertTrue(text.lines.elementAt(i) + " fits", font.stringWidth((String) text.lines.elementAt(i)) <= width - 30);
        }
    }

    @Test
    public void galleryWithNothingRecordedShowsThePlaceholderText() {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(-1, game.cgNumber);
        assertNull(game.image_cg);
        Image frame = Phone.frame();
        boolean text = false;
        // Any non-white pixel in this 60 by 15 box counts as the placeholder text, since no CG
        // number is recorded.
        for (int x = 90; x < 150; x++) {
            for (int y = 160; y < 175; y++) {
                text |= Phone.pixel(frame, x, y) != 0xFFFFFF;
            }
        }
        assertTrue("暫無圖片 is drawn", text);
        Phone.press(Phone.BACK);
        assertEquals(GameCanvas.STATE_TITLE, game.state);
    }
}
