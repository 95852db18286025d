/*
 * Reads a packed resource file, named by a single character, into memory and serves each entry as
 * a DataInputStream over its own slice of one shared byte array. The header is a 3-byte tag, a
 * short entry count, one int size per entry, then length-prefixed names, followed by all entry
 * data end to end. Streams that have been opened are kept in a RingCache keyed by name and rewound
 * when reused.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceArchive {

    private int entryCount; //整個檔案有幾個子檔
    private int[] sizes;
    private int[] offsets;
    private String fileHead;
    private String[] names;
    private byte[] data;
    private RingCache cache;
    private int cacheSize;
    private char fileName;

    public ResourceArchive(char fileName, int cacheSize) {
        this.fileName = fileName;

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(
                    "/" + fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cacheSize = cacheSize;
        cache = new RingCache(this.cacheSize);

        try {
            byte[] tmp = new byte[3];
            dis.readFully(tmp);
            fileHead = new String(tmp);
            Logger.log("bin FileHead : " + fileHead);
            entryCount = dis.readShort();  // How many file in this .bin
            sizes = new int[entryCount];
            offsets = new int[entryCount];
            names = new String[entryCount];
            int total = 0;
            for (int i = 0; i < entryCount; i++) {
                sizes[i] = dis.readInt();  // this file size

                total += sizes[i];
                // Offsets are running totals of the sizes: sizes 10 and 4 give offsets 0 and 10
                // and a total of 14.
                offsets[i] = total - sizes[i];
            }

            // filename
            for (int i = 0; i < entryCount; i++) {
                // Each name length is a signed byte, so a name can be at most 127 bytes.
                tmp = new byte[dis.readByte()];
                dis.readFully(tmp);
                names[i] = new String(tmp);
            }

            data = new byte[total];
            dis.readFully(data);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int findEntry(String name) {
        for (int i = 0; i < entryCount; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public final DataInputStream openStream(String name) {
        DataInputStream dis = (DataInputStream) cache.get(name);
        if (dis != null) {
            try {
                // ByteArrayInputStream marks its start offset, so reset returns to the first byte
                // of this entry, not of the whole array.
                dis.reset(); // 回到這個子檔的第一個 byte
            } catch (IOException e) {
            }
            return dis;
        }

        int index = findEntry(name);
        if (index >= 0) {
            dis = new DataInputStream(new ByteArrayInputStream(data,
                    offsets[index], sizes[index]));
            cache.put(dis, name);
        }

        // Returns null for a name not in the archive.
        return dis;
    }
}
