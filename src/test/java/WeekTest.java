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
        assertArrayEquals(new int[] {4, 1, 4, 1, 0, 0, 0, 0, 0, 0, 0, 0}, session.eventQueue);
        choose(session, 0); // 打工 +100
        choose(session, 1); // 讀書 -50
        choose(session, 2); // 禮儀 -60
        choose(session, 3); // 武術 would leave -10: refused
        choose(session, 0); // 打工 +100
        assertEquals(200, session.budget); // planning alone spends nothing

        for (int day = 1; day <= 6; day++) {
            Phone.press(Phone.SELECT);
            assertEquals(day + 1, session.dayCount);
        }
        assertEquals(130, session.budget);
        assertArrayEquals(new int[] {15, 15, 10, 20}, session.statTotals);
        assertEquals(2, session.scrollX);
        assertEquals(7, session.day2);
        assertEquals(1, session.backgroundIndex);
        assertEquals(1, session.character.animIndex);

        choose(session, 0); // 逛街 -50
        assertEquals(80, session.budget);
        assertEquals(3, session.alphaScore);
        assertEquals(0, session.betaScore);
        assertEquals(1, session.countC);
        assertEquals(0, session.countD + session.countE + session.countF);
        assertEquals(1, session.scrollX);
        assertEquals(1, session.dayCount);
        assertEquals(8, session.day2);
        assertEquals(0, session.eventQueue[1]); // the next week's plan begins
    }
}
