/*
 * Plays the first week of a new game. The plan is filled by choosing dialogue list entries, and an
 * entry is refused when the projected budget would go negative. Six days then run, and Sunday's
 * choice starts the next week.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeekTest {

    /** Presses down until the list's cursor is on this entry, then confirms. */
    static void choose(DialogueText session, int entry) {
        while (session.choice != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    @Test
    public void sixPlannedDaysRunThenSundaysChoice() throws Exception {
        Phone.start();
        DialogueText session = Phone.newGame();
        choose(session, 4); // 音樂 -80
        choose(session, 4); // 音樂 -80, 40 left
        choose(session, 4); // 音樂 would leave -40: refused
        assertEquals("金錢不足，無法安排音樂。", session.message);
        assertArrayEquals(new int[] {4, 1, 4, 1, 0, 0, 0, 0, 0, 0, 0, 0}, session.weekPlan);
        choose(session, 0); // 打工 +100
        choose(session, 1); // 讀書 -50
        choose(session, 2); // 禮儀 -60
        choose(session, 3); // 武術 would leave -10: refused
        choose(session, 0); // 打工 +100
        assertEquals(200, session.budget); // planning alone spends nothing

        // Each SELECT runs one planned day, and weekday reaches 7 after the sixth.
        for (int day = 1; day <= 6; day++) {
            Phone.press(Phone.SELECT);
            assertEquals(day + 1, session.weekday);
        }
        // Running the days applies the tally projected while planning: 200 - 80 - 80 + 100 - 50 -
        // 60 + 100 = 130.
        assertEquals(130, session.budget);
        assertArrayEquals(new int[] {15, 15, 10, 20}, session.statTotals);
        assertEquals(2, session.phase);
        assertEquals(7, session.dayOfMonth);
        assertEquals(1, session.backgroundIndex);
        assertEquals(1, session.character.animIndex);

        // Sunday's 逛街 costs 50, taking the budget from 130 to 80. It adds 3 affection and resets
        // the week to phase 1, weekday 1, day 8.
        choose(session, 0); // 逛街 -50
        assertEquals(80, session.budget);
        assertEquals(3, session.affection);
        assertEquals(0, session.faith);
        assertEquals(1, session.shoppingCount);
        assertEquals(0, session.outingCount + session.churchCount + session.restCount);
        assertEquals(1, session.phase);
        assertEquals(1, session.weekday);
        assertEquals(8, session.dayOfMonth);
        assertEquals(0, session.weekPlan[1]); // the next week's plan begins
    }
}
