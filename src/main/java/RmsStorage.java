/*
 * Stores a fixed-size array of strings in a MIDP record store, one record per string in array
 * order, and falls back to defaults when reading fails.
 */
import javax.microedition.rms.RecordStore;

public final class RmsStorage {

  public static String recordStoreName = "Crc11_RMS";
  public static String[] readRecords(String rmsName) {
    String[] recordStoreArray = new String[Config.RMS_RECORD_COUNT];
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(rmsName, false);
      // Record IDs start at 1, so slot i reads record i+1; this matches writeRecords, which
      // rebuilds the store in array order.
      for (int i = 0; i < rs.getNumRecords(); i++) {
        byte[] buf = new byte[1];
        int len = 0;
        if (rs.getRecordSize(i + 1) > buf.length)
          buf = new byte[rs.getRecordSize(i + 1)];
        len = rs.getRecord(i + 1, buf, 0);
        // Decoded with the platform default encoding, the same one getBytes uses when writing.
        recordStoreArray[i] = new String(buf, 0, len);
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
      // no usable store: close it if it was opened, and write default values
      try {
        rs.closeRecordStore();
      }
      catch (Exception err) {
      }
      // The first RMS_UNSET_COUNT slots default to "-1" and the rest to "0"; they are written out
      // so the next read finds a store.
      for (int i = 0; i < recordStoreArray.length; i++) {
        if (i < Config.RMS_UNSET_COUNT) {
          recordStoreArray[i] = "-1";
        }
        else {
          recordStoreArray[i] = "0";
        }
      }
      writeRecords(rmsName, recordStoreArray);

      System.out.println("Error in RecordManager.readRMS() :- " + e);
    }
    return recordStoreArray;
  }
//---------------------------------------------------------------------------------------
  public static void writeRecords(String rmsName, String[] recordStoreArray) {
    RecordStore mRecordStore = null;
    try {
      try {
        // The whole store is deleted first so new records get IDs 1..n; a failed delete, such as
        // when no store exists yet, is only logged.
        RecordStore.deleteRecordStore(rmsName);
      }
      catch (Exception err) {
        System.out.println("Error in RecordManager.writeRMS(), while deleteRecordStore :- " +
                           err);
      }
      mRecordStore = RecordStore.openRecordStore(rmsName, true);
      for (int i = 0; i < recordStoreArray.length; i++) {
        byte[] b = recordStoreArray[i].getBytes();
        mRecordStore.addRecord(b, 0, b.length);
      }
      mRecordStore.closeRecordStore();
    }
    catch (Exception ex) {
      System.out.println("Error in RecordManager.writeRMS() :- " + ex);
      try {
        mRecordStore.closeRecordStore();
      }
      catch (Exception err) {
      }
    }
  }
}
