import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * <p>
 * Keeps a flag and a count in a named RMS record store.
 */
public final class RmsStore {

    /**
     * The record store holding the saved values
     */
    private RecordStore store;

    /**
     * Name of the data storage area
     */
    public String name;

    /**
     * Constructor
     * <p>
     * Opens or creates the record store
     */
    public RmsStore(String name) {
        // The name is kept even if opening fails, in which case store stays null and every later
        // call ends in its own empty catch.
        this.name = name;
        try {
            // The true argument creates the store when it does not exist yet.
            store = RecordStore.openRecordStore(this.name, true);
        }
        catch (Exception e) {
        }
    }

    /**
     * Reads the boolean saved in the last record of the RMS.
     *
     * @return flag value or false if not found
     */
    public final boolean readFlag() {
        boolean flag = false;

        // Any failure, including a null store, leaves the default false.
        try {
            // Reads from every record
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            // Each record overwrites the previous result, so the value from the last record in
            // enumeration order wins.
            while (e.hasNextElement()) {
                FlagRecord r = new FlagRecord();
                r.read(store, e.nextRecordId());
                flag = r.flag;
            }
            // Releases the enumeration's resources once all ids have been read.
            e.destroy();
        }
        catch (Exception e) {
        }

        return flag;
    }

    /**
     * Reads the integer saved in the last record of the RMS.
     *
     * @return count value or 0 if not found
     */
    public final int readCount() {
        int count = 0;

        // Any failure, including a null store, leaves the default 0.
        try {
            // Reads from every record
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            // Each record overwrites the previous result, so the count from the last enumerated
            // record wins.
            while (e.hasNextElement()) {
                FlagRecord r = new FlagRecord();
                r.read(store, e.nextRecordId());
                count = r.count;
            }
            e.destroy();
        }
        catch (Exception e) {
        }

        return count;
    }

    /**
     * Saves values into RMS (deleting the previous ones if existent)
     *
     * @param flag flag to save into the only record
     * @param count count to save into the only record
     */
    public final void save(boolean flag, int count) {
        // Keeps at most one record: the last one is replaced, or a first one is added to an empty
        // store.
        try {
            // Replaces the last record if the store is not empty
            if (store.getNumRecords() >= 1) {
                // With a null filter and comparator and no keep-updated tracking, ids come in an
                // unspecified order, so "last" is just the final id returned.
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                int r = 0;
                // Finds the id of the last record
                while (e.hasNextElement()) {
                    r = e.nextRecordId();
                }
                e.destroy();

                // The old record is deleted before the new one is added, so the store never holds
                // two value records from this call.
                store.deleteRecord(r);
                FlagRecord flagRecord = new FlagRecord();
                flagRecord.flag = flag;
                flagRecord.count = count;
                flagRecord.write(store);
            }

            // After the replacement above there is at least one record, so the write below runs
            // only for a store that was empty.
            if (store.getNumRecords() >= 1) {
                return;
            }

            FlagRecord flagRecord = new FlagRecord();
            flagRecord.flag = flag;
            flagRecord.count = count;
            flagRecord.write(store);
        }
        catch (Exception e) {
        }
    }

    /**
     * Holds a single boolean flag and int count stored in one record
     */
    private static final class FlagRecord {

        public boolean flag;

        public int count;

        /**
         * Writes the boolean and int to an array for storing into RMS
         */
        public final void write(RecordStore store) {
            try {
                // Record layout is one boolean byte followed by a 4-byte big-endian int, 5 bytes
                // in all, matching read.
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                DataOutputStream oStream = new DataOutputStream(bStream);
                oStream.writeBoolean(flag);
                oStream.writeInt(count);
                byte[] data = bStream.toByteArray();
                store.addRecord(data, 0, data.length);
                bStream.close();
                oStream.close();
            }
            catch (Exception e) {
            }
        }

        /**
         * Reads boolean and int from array from RMS
         */
        public final void read(RecordStore store, int r) {
            try {
                // Fields are read in the same order write stores them, and they keep their old
                // values if the record is short or missing.
                byte[] bArray = store.getRecord(r);
                ByteArrayInputStream bStream = new ByteArrayInputStream(bArray);
                DataInputStream iStream = new DataInputStream(bStream);
                this.flag = iStream.readBoolean();
                this.count = iStream.readInt();
                bStream.close();
                iStream.close();
            }
            catch (Exception e) {
            }
        }
    }
}
