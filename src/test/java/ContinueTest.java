/*
 * Checks that a saved game continues where it stopped. Each test builds a DialogueText by hand,
 * saves it through the game's SaveData and returns to the title. It then continues through the
 * menu with Phone and checks the restored fields and the effect of the next action.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContinueTest {

    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start().game;
    }

    /** Saves a game on this day through the game's own SaveData, then goes back to the title. */
    static void saved(int month, int day, int weekday, int budget, int[] plan) {
        DialogueText session = new DialogueText(game);
        session.initSlots();
        session.month = month;
        session.dayOfMonth = day;
        session.weekday = weekday;
        // Matches what runDay sets on Sunday, so the saved scene agrees with the weekday.
        session.backgroundIndex = weekday == 7 ? 1 : 0;
        session.budget = budget;
        // 42 differs from the starting 10, so reading it back proves the stats were saved.
        session.statTotals[1] = 42;
        System.arraycopy(plan, 0, session.weekPlan, 0, plan.length);
        game.session = session;
        game.saveData.save();
        game.state = GameCanvas.STATE_TITLE;
        game.loadState();
    }

    @Test
    public void aWeekdayMidWeekResumesWithItsPlan() throws Exception {
        // Pairs of {activity, planned}: Monday 讀書, Tuesday 禮儀, Wednesday 打工, Thursday 武術, Friday
        // 音樂, Saturday 打工. Wednesday is weekday 3, which reads slot 4.
        saved(3, 10, 3, 500, new int[] {1, 1, 2, 1, 0, 1, 3, 1, 4, 1, 0, 1});
        Phone.toTitle();
        Phone.press(Phone.SELECT);
        assertEquals("繼續遊戲 is highlighted", 1, game.menuItem);
        DialogueText session = Phone.play(1);
        assertEquals(1, session.phase);
        assertEquals(3, session.month);
        assertEquals(10, session.dayOfMonth);
        assertEquals(500, session.budget);
        assertEquals(42, session.statTotals[1]);
        Phone.press(Phone.SELECT); // Wednesday's 打工, as planned
        assertEquals(600, session.budget);
        assertEquals(4, session.weekday);
    }

    @Test
    public void aSundayResumesOnSundayAndTheMonthTurns() throws Exception {
        // An empty plan leaves the week cleared; Sunday the 28th of month 3 with only 30 money.
        saved(3, 28, 7, 30, new int[0]);
        DialogueText session = Phone.play(1);
        assertEquals(2, session.phase);
        assertEquals(1, session.backgroundIndex);
        Phone.press(Phone.SELECT); // 逛街 costs 50
        assertEquals("金錢不足，無法逛街。", session.message);
        assertEquals(30, session.budget);
        assertEquals(0, session.shoppingCount);
        // From choice 0, two DOWN presses reach 2; the church adds 3 faith and, since it is day
        // 28, turns the month.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // 上教堂
        assertEquals(3, session.faith);
        assertEquals(1, session.churchCount);
        assertEquals(4, session.month);
        assertEquals(1, session.dayOfMonth);
    }
}
