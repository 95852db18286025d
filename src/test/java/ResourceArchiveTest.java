/*
 * Tests ResourceArchive's named entries: reopening an entry gives the cached stream from its
 * start, and an unknown name gives null. An archive whose own resource stream hands out at most 5
 * bytes per read still yields the same entry bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ResourceArchiveTest {

    static byte[] read(DataInputStream in) throws Exception {
        // Sizes the buffer from available(), so it relies on the stream reporting its whole
        // remaining length.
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
        // The cache returns one object per name. Reading it in full after earlier reads still
        // gives every byte, so openStream hands it back from the start.
        assertSame("the cache hits", again, archive.openStream("girl"));
        assertArrayEquals(first, read(again));
        assertNull(archive.openStream("boy"));
    }

    @Test
    public void anArchiveStreamThatReadsAFewBytesAtATimeLoadsWhole() throws Exception {
        // A loader that defines ResourceArchive itself, so resource lookups through that class's
        // loader reach the override below; every other class comes from the parent.
        ClassLoader loader = new ClassLoader(ResourceArchiveTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("ResourceArchive")) {
                    return super.loadClass(name, resolve);
                }
                try {
                    // The class bytes are fetched from the parent, so defineClass makes a second,
                    // separate ResourceArchive type.
                    byte[] code = read(new DataInputStream(getParent().getResourceAsStream("ResourceArchive.class")));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            public InputStream getResourceAsStream(String name) { // like a jar entry read in small pieces
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 5));
                    }
                };
            }
        };
        // Reflection is needed because this type is distinct from the ResourceArchive the test was
        // compiled against.
        Class<?> type = loader.loadClass("ResourceArchive");
        Object archive = type.getConstructor(char.class, int.class).newInstance('c', 2);
        DataInputStream girl = (DataInputStream) type.getMethod("openStream", String.class).invoke(archive, "girl");
        assertArrayEquals(read(new ResourceArchive('c', 2).openStream("girl")), read(girl));
    }
}
