/*
 * Runs the TCC edition against the local subscription server with nothing marked paid. The check
 * ends in retcode=0, and the form offers only 離開 and 去月租網 instead of the game. A retry asks the
 * server again and gets the same outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TccCheckTest {

    static Love_MIDlet startTcc(int port) throws Exception {
        String base = "http://127.0.0.1:" + port;
        return Phone.start("TYPE: TCC", "URL_CHECK: " + base + "/check", "gameid: love", "URL_WAP: " + base + "/wap");
    }

    @Test
    public void notSubscribedIsRefusedAndRetryAsksAgain() throws Exception {
        Love_MIDlet midlet = startTcc(SubscriptionStub.start(0).getAddress().getPort());
        // Each check makes two requests: one to /check, then one to the auth URL it returns.
        // retcode=0 is the auth answer for a gameid that is not marked paid.
        Phone.waitFor("the refusal", () -> SubscriptionStub.requests == 2 && Love_MIDlet.statusItem.getText().equals("retcode=0"));
        assertEquals(Arrays.asList("離開", "去月租網"), Phone.commands());
        assertNotSame(midlet.game, midlet.display.getCurrent());

        // 重試, as the form offers it when the check fails
        Field retry = Love_MIDlet.class.getDeclaredField("retryCommand");
        retry.setAccessible(true);
        // retryCommand is a private static field, so it is read by reflection and fired through
        // the emulator's display access on the current screen, as if a user had chosen it.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) retry.get(null), midlet.display.getCurrent());
        Phone.waitFor("the second check", () -> SubscriptionStub.requests == 4 && Love_MIDlet.statusItem.getText().equals("retcode=0"));
        assertEquals(Arrays.asList("離開", "去月租網"), Phone.commands());

        Phone.command("離開");
        assertTrue(Phone.ended());
    }
}
