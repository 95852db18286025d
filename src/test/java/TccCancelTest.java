/*
 * Checks that the TCC edition can be left while it is still connecting to its check URL.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

public class TccCancelTest {

    @Test
    public void cancelWhileConnectingLeaves() throws Exception {
        // Port 0 picks a free port, and keeping the socket open while the command runs keeps the
        // MIDlet waiting on the connection.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
            TccCheckTest.startTcc(silent.getLocalPort());
            assertEquals("連接月租伺服機中...", Love_MIDlet.statusItem.getText());
            assertEquals(Arrays.asList("取消"), Phone.commands());
            Phone.command("取消");
            assertTrue(Phone.ended());
        }
    }
}
