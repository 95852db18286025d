/*
 * Packs the game session into a 150-byte record in one of two RMS stores chosen by slot, and reads
 * it back into the same fields. When the store already holds data, save deletes and recreates it,
 * so each store holds one record; load reads the first record enumerated. All methods share the
 * store field, which closeStore closes.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {

    /** takes up 2 save slots */
    public String[] slotNames = {"mimi", "mimi2"};
    /** index of the save slot being loaded from/saving to */
    public int slot;
    public byte[] buffer;
    public GameCanvas game;

    public SaveData(GameCanvas game) {
        this.game = game;
    }

    public final boolean hasSave() {
        boolean hasData = false;
        try {
            // Opening with create set to true means that checking an unused slot leaves an empty
            // store behind.
            store = RecordStore.openRecordStore(slotNames[slot], true);
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            if (re.hasNextElement()) {
                hasData = true;
            }
            closeStore();
        } catch (RecordStoreException rse) {
        }
        return hasData;
    }

    public final void save() {
        buffer = new byte[150];
        try {

            // Budget is stored as three big-endian bytes, keeping only its low 24 bits. For
            // example, 70000 is 0x011170 and is stored as 01 11 70.
            buffer[0] = (byte) ((game.session.budget >> 16) & 0xFF);
            buffer[1] = (byte) ((game.session.budget >> 8) & 0xFF);
            buffer[2] = (byte) (game.session.budget & 0xFF);

            // Each of these fields is cut to one byte, and load reads it back sign-extended, so
            // values above 127 come back negative.
            buffer[3] = (byte) (game.session.month);
            buffer[4] = (byte) (game.session.dayOfMonth);
            buffer[5] = (byte) (game.session.weekday);

            buffer[6] = (byte) (game.session.backgroundIndex);

            buffer[7] = (byte) (game.session.affection);
            buffer[8] = (byte) (game.session.faith);

            buffer[9] = (byte) (game.session.shoppingCount);
            buffer[10] = (byte) (game.session.outingCount);
            buffer[11] = (byte) (game.session.churchCount);
            buffer[12] = (byte) (game.session.restCount);

            for (int i = 0; i < game.session.statTotals.length; i++) {
                // Each stat total takes two big-endian bytes starting at offset 13 and keeps only
                // its low 16 bits. Up to 15 totals fit before the week plan starts at offset 43.
                buffer[13 + i * 2] = (byte) ((game.session.statTotals[i] >> 8) & 0xFF);
                buffer[13 + i * 2 + 1] = (byte) ((game.session.statTotals[i]) & 0xFF);
            }

            // The loop copies two entries per step, so weekPlan's length must be even. At most 107
            // entries fit before the end of the buffer.
            for (int i = 0; i < game.session.weekPlan.length; i += 2) {
                buffer[43 + i] = (byte) (game.session.weekPlan[i]);
                buffer[43 + i + 1] = (byte) (game.session.weekPlan[i + 1]);
            }

            // hasSave opens and closes the store itself. Deleting the store before adding makes
            // the new record the only one.
            if (hasSave()) { // already has saved data
                deleteStore();
                store = RecordStore.openRecordStore(slotNames[slot], true);
                store.addRecord(buffer, 0, buffer.length);
                closeStore();
            } else {
                store = RecordStore.openRecordStore(slotNames[slot], true);
                store.addRecord(buffer, 0, buffer.length);
                closeStore();
            }
            buffer = null;
        } catch (NullPointerException npe) {
        } catch (RecordStoreException rse) //saving failed
        {
        } //end try
    }

    public final void load() {
        try {
            RecordEnumeration re;
            int nextrecordId;
            store = RecordStore.openRecordStore(slotNames[slot], true);
            re = store.enumerateRecords(null, null, false);
            // On an empty store, nextRecordId throws InvalidRecordIDException, which is a
            // RecordStoreException, so the session fields are left unchanged.
            nextrecordId = re.nextRecordId();
            buffer = store.getRecord(nextrecordId);
            // The masks undo sign extension of each byte before the 24-bit budget is reassembled,
            // reversing the layout written by save.
            game.session.budget = (buffer[0] << 16 & 0xFF0000) + (buffer[1] << 8 & 0x00FF00) + (buffer[2] << 0 & 0x0000FF);
            game.session.month = buffer[3];
            game.session.dayOfMonth = buffer[4];
            game.session.weekday = buffer[5];

            game.session.backgroundIndex = buffer[6];

            game.session.affection = buffer[7];
            game.session.faith = buffer[8];

            game.session.shoppingCount = buffer[9];
            game.session.outingCount = buffer[10];
            game.session.churchCount = buffer[11];
            game.session.restCount = buffer[12];

            for (int i = 0; i < game.session.statTotals.length; i++) {
                // Same masking for each two-byte stat total, giving values from 0 to 65535.
                game.session.statTotals[i] = (buffer[13 + i * 2] << 8 & 0xFF00) + (buffer[13 + i * 2 + 1] << 0 & 0x00FF);
            }

            for (int i = 0; i < game.session.weekPlan.length; i += 2) {
                game.session.weekPlan[i] = buffer[43 + i];
                game.session.weekPlan[i + 1] = buffer[43 + i + 1];
            }
            buffer = null;
            closeStore();
        } catch (RecordStoreException rse) //loading failed
        {
            closeStore();
        }
    }

    private void deleteStore() {
        try {
            RecordStore.deleteRecordStore(slotNames[slot]);
        } catch (RecordStoreException rse) {
            System.err.println(rse.getMessage());
        }
    }

    private void closeStore() {
        try {
            // A null store means nothing was opened; an already closed store throws an exception
            // that is ignored below.
            if (store == null) {
                return;
            }

            store.closeRecordStore();
        } catch (RecordStoreException rse) {
        }
    }
    public RecordStore store = null;
}
