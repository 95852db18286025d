/*
 * Checks that a FET download older than the allowed period is refused at start. The refusal
 * persists on a later start, even after the clock is moved back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FetCheckTest {

    static Love_MIDlet startFet(int daysAgo) throws Exception {
        // DL_DATE is written in yyyyMMdd form, daysAgo days before today.
        return Phone.start("TYPE: FET", "DL_DATE: " + LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    @Test
    public void olderThan31DaysIsRefusedAndStaysRefused() throws Exception {
        Love_MIDlet midlet = startFet(45);
        Phone.waitFor("the refusal", () -> Phone.commands().contains("去月租網"));
        assertEquals(Arrays.asList("離開", "去月租網"), Phone.commands());
        assertNotSame(midlet.game, midlet.display.getCurrent());

        midlet.calendar.add(Calendar.DATE, -45); // back to the download day
        assertEquals(1, midlet.isSubscriptionValid());
        midlet.run(); // the next start's check
        // Reads the kept result straight from record 1 of the check record store.
        assertEquals("the refusal is kept", 2, RecordStore.openRecordStore("check", false).getRecord(1)[2]);
        assertNotSame(midlet.game, midlet.display.getCurrent());
    }
}
