/*
 * Checks that a paid gameid takes the TCC edition straight to the game. A second run of the check
 * and a resume through startApp then both reuse the kept verdict and make no new requests.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TccPaidTest {

    /**
     * Shows moreForm and waits until it is current, so the next wait for the game proves that the
     * game screen was shown again.
     */
    static void away(Love_MIDlet midlet) throws InterruptedException {
        midlet.showScreen(midlet.moreForm);
        Phone.waitFor("another screen", () -> midlet.display.getCurrent() == midlet.moreForm);
    }

    @Test
    public void subscribedShowsTheGameAndTheVerdictIsKept() throws Exception {
        int port = SubscriptionStub.start(0).getAddress().getPort();
        SubscriptionStub.markPaid("love");
        Love_MIDlet midlet = TccCheckTest.startTcc(port);
        Phone.waitFor("the game", () -> midlet.display.getCurrent() == midlet.game);
        assertEquals(2, SubscriptionStub.requests);

        away(midlet);
        midlet.run(); // the next start's check reads the kept verdict
        Phone.waitFor("the game again", () -> midlet.display.getCurrent() == midlet.game);
        away(midlet);
        MIDletBridge.getMIDletAccess(midlet).startApp(); // resumed: no second check
        Phone.waitFor("the game again", () -> midlet.display.getCurrent() == midlet.game);
        assertEquals("asked nothing again", 2, SubscriptionStub.requests);
    }
}
