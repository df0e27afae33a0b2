/*
 * Stores a string array in a named MIDP record store, one record per string, and reads it back in
 * record order. writeRMS replaces the whole content of the store. readRMS returns null for an
 * empty store or on error. Exceptions are printed and not rethrown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordManager {
    public static void writeRMS(final String s, final String[] array) {
        try {
            try {
                // The store is deleted first so that no older records remain beside the new array;
                // a failure here, such as a missing store, is printed and writing continues.
                RecordStore.deleteRecordStore(s);
            } catch (Exception ex) {
                System.out.println("Error in RecordManager.writeRMS(), while deleteRecordStore :- " + ex);
            }
            final RecordStore openRecordStore = RecordStore.openRecordStore(s, true);
            for (int i = 0; i < array.length; ++i) {
                // getBytes here and the String constructor in readRecords both use the platform
                // default encoding.
                final byte[] bytes = array[i].getBytes();
                openRecordStore.addRecord(bytes, 0, bytes.length);
            }
            openRecordStore.closeRecordStore();
        } catch (Exception ex2) {
            System.out.println("Error in RecordManager.writeRMS() :- " + ex2);
        }
    }

    public static String[] readRMS(final String s) {
        return readRecords(s);
    }

    private static String[] readRecords(final String s) {
        final Vector<Object> vector = new Vector<Object>();
        String[] array = null;
        try {
            final RecordStore openRecordStore;
            if ((openRecordStore = RecordStore.openRecordStore(s, true)).getNumRecords() != 0) {
                for (int i = 0; i < openRecordStore.getNumRecords(); ++i) {
                    byte[] array2;
                    // Record IDs start at 1 in a freshly created store, hence i + 1; the one-byte
                    // buffer is replaced whenever the record is larger.
                    if ((array2 = new byte[1]).length < openRecordStore.getRecordSize(i + 1)) {
                        array2 = new byte[openRecordStore.getRecordSize(i + 1)];
                    }
                    final int record = openRecordStore.getRecord(i + 1, array2, 0);
                    vector.addElement(new String(array2, 0, record));
                }
                array = new String[vector.size()];
                for (int j = 0; j < array.length; ++j) {
                    array[j] = (String) vector.elementAt(j);
                }
            }
            openRecordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Error in RecordManager.readRMS() :- " + ex);
        }
        return array;
    }
}
