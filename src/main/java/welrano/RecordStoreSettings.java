/*
 * Persists settings and scores in a record store and mirrors them in static fields. The
 * constructor creates the records on first run, then loads the best score, unlocked level and both
 * flags into the statics. writeFlag and writeInt later update the store, and writeFlag also
 * refreshes the matching cached flag. Every access opens the store and closes it again in a
 * finally block, so no handle stays open between calls.
 */
package welrano;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

class RecordStoreSettings {
    /**
     * The default ids 1 to 6 match the ids a new record store hands out in order; initStore
     * overwrites them with the ids it actually receives.
     */
    public static int flagRecordId = 1;
    public static int soundFlagRecordId = 2;
    public static int musicFlagRecordId = 3;
    public static int unlockedLevelRecordId = 4;
    public static int bestScoreRecordId = 5;
    public static int levelRecordId = 6;
    private static int recordCount = 6;
    private static final byte[] indexBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Flag source: a one-byte slice at offset 0 stores 1 (true) and at offset 1 stores 0 (false).
     */
    private static final byte[] trueBytes = new byte[]{1, 0};
    private static final byte[] zeroBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static RecordStore recordStore;
    public static boolean musicOn = true;
    public static boolean soundOn = false;
    public static int score = 0;
    public static int unlockedLevel = 0;

    public RecordStoreSettings() {
        try {
            initStore();
        } catch (RecordStoreException ex) {
        }
        score = readInt(bestScoreRecordId);
        unlockedLevel = readInt(unlockedLevelRecordId);
        musicOn = readFlag(musicFlagRecordId);
        soundOn = readFlag(soundFlagRecordId);
    }

    private static void initStore() throws RecordStoreException {
        openStore();
        try {
            // Fewer than six records means all six are added. The flag records start as 0, 1 and 1
            // from their slice offsets. The three number records are added with four placeholder
            // bytes, then rewritten as the text 0.
            if (recordStore.getNumRecords() < recordCount) {
                flagRecordId = recordStore.addRecord(trueBytes, 1, 1);
                soundFlagRecordId = recordStore.addRecord(trueBytes, 0, 1);
                musicFlagRecordId = recordStore.addRecord(trueBytes, 0, 1);
                unlockedLevelRecordId = recordStore.addRecord(indexBytes, 0, 4);
                bestScoreRecordId = recordStore.addRecord(indexBytes, 0, 4);
                levelRecordId = recordStore.addRecord(indexBytes, 0, 4);
                writeInt(unlockedLevelRecordId, 0);
                writeInt(levelRecordId, 0);
                writeInt(bestScoreRecordId, 0);
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            closeStore();
        }
    }

    private static void openStore() throws RecordStoreException {
        recordStore = RecordStore.openRecordStore("reg0011", true);
    }

    private static void closeStore() throws RecordStoreException {
        recordStore.closeRecordStore();
    }

    /**
     * Returns false when the record cannot be read for any reason.
     */
    public static boolean readFlag(int recordId) {
        try {
            return readFlagRecord(recordId);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The cached musicOn or soundOn changes only after the record write succeeds; a failed write
     * leaves both untouched and is ignored. Ids other than the two flag records are written but
     * cache nothing.
     */
    public static void writeFlag(int recordId, boolean flag) {
        try {
            writeFlagRecord(recordId, flag);
            if (recordId == musicFlagRecordId) {
                musicOn = flag;
            } else if (recordId == soundFlagRecordId) {
                soundOn = flag;
            }
        } catch (Exception ex) {
        }
    }

    public static void writeInt(int recordId, int value) {
        try {
            writeRecord(recordId, intToBytes(value));
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static int readInt(int recordId) {
        int value = 0;
        try {
            value = bytesToInt(readRecord(recordId));
        } catch (RecordStoreException ex) {
        }
        return value;
    }

    private static void writeFlagRecord(int recordId, boolean flag) throws RecordStoreException {
        openStore();
        try {
            if (flag) {
                recordStore.setRecord(recordId, trueBytes, 0, 1);
            } else {
                recordStore.setRecord(recordId, trueBytes, 1, 1);
            }
        } finally {
            closeStore();
        }
    }

    private static void writeRecord(int recordId, byte[] data) throws RecordStoreException {
        openStore();
        try {
            recordStore.setRecord(recordId, data, 0, data.length);
        } finally {
            closeStore();
        }
    }

    private static boolean readFlagRecord(int recordId) throws RecordStoreException {
        openStore();
        boolean flag = false;
        try {
            byte[] data = recordStore.getRecord(recordId);
            if (data != null && data.length == 1) {
                // A stored byte equal to 1 reads as true; any other byte, or a record that is not
                // exactly one byte long, reads as false.
                flag = data[0] == trueBytes[0];
            }
        } finally {
            closeStore();
        }
        return flag;
    }

    private static byte[] readRecord(int recordId) throws RecordStoreException {
        openStore();
        // A missing or empty record yields a three-zero-byte array instead of null.
        byte[] data = new byte[]{0, 0, 0};
        try {
            byte[] record = recordStore.getRecord(recordId);
            if (record != null && record.length >= 1) {
                data = record;
            }
        } finally {
            closeStore();
        }
        return data;
    }

    /**
     * Stores the number as decimal text in the platform default encoding, so 120 becomes the three
     * bytes for the characters 1, 2 and 0; bytesToInt parses this back.
     */
    private static byte[] intToBytes(int value) {
        return Integer.toString(value).getBytes();
    }

    private static int bytesToInt(byte[] bytes) {
        return Integer.parseInt(new String(bytes));
    }
}
