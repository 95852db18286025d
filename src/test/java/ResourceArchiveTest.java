import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;

import org.junit.Test;

public class ResourceArchiveTest {

    static byte[] read(DataInputStream in) throws Exception {
        byte[] bytes = new byte[in.available()];
        in.readFully(bytes);
        return bytes;
    }

    @Test
    public void anEntryOpenedTwiceReadsFromItsStartAndAnUnknownNameIsNull() throws Exception {
        ResourceArchive archive = new ResourceArchive('c', 2);
        byte[] first = read(archive.openStream("girl"));
        assertArrayEquals(new byte[] {0, 2, 0, 0, 0, 0, 0, 0, 0, 100, 0, 80}, java.util.Arrays.copyOf(first, 12));
        DataInputStream again = archive.openStream("girl");
        assertSame("the cache hits", again, archive.openStream("girl"));
        assertArrayEquals(first, read(again));
        assertNull(archive.openStream("boy"));
    }
}
