/*
 * Persists a string array as one record in a named record store: first the count as an int, then
 * each string in modified UTF-8. saveStrings deletes every existing record before adding the new
 * one, so loadStrings can read the first record it enumerates. Errors are swallowed. A failed save
 * returns silently, and a failed load returns null, including when the store does not exist yet.
 */
package Plugins.Gismeteo.com.telecom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;

import midlettocoreletlib.rms.RecordStore;

/**
 * Хранилище для легкой работы с RecordStore.
 */
public final class CityStorage
{
    private String storeName;

    public CityStorage(String storeName)
    {
        this.storeName = storeName;
    }

    private void clearRecords()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(this.storeName, true);
            // No filter, comparator or live updates are used; the enumeration is walked once to
            // collect the ids to delete.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            while (re.hasNextElement())
            {
                rs.deleteRecord(re.nextRecordId());
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    public final void saveStrings(String[] strings)
    {
        try
        {
            this.clearRecords();

            RecordStore rs = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bo);

            // For example, {"a", "bc"} gives 4 bytes of count plus 3 and 4 bytes of
            // length-prefixed text, which makes one 11-byte record.
            output.writeInt(strings.length);

            for (int i = 0; i < strings.length; i++)
            {
                output.writeUTF(strings[i]);
            }

            byte[] data = bo.toByteArray();

            rs.addRecord(data, 0, data.length);
            bo.close();
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    public final String[] loadStrings()
    {
        RecordStore rs = null;
        try
        {
            // Opened without creating it, so on a first run this throws and the method returns
            // null.
            rs = RecordStore.openRecordStore(this.storeName, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            // nextRecord throws when the store is empty, and that case also ends in null.
            ByteArrayInputStream bi = new ByteArrayInputStream(re.nextRecord());
            DataInputStream input = new DataInputStream(bi);
            // The stored count sizes the array before the strings are read back in their saved
            // order.
            String[] strings = new String[input.readInt()];

            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = input.readUTF();
            }

            bi.close();
            rs.closeRecordStore();

            return strings;
        }
        catch (Exception e)
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception closeFailed)
                {
                }
            }
            return null;
        }
    }
}
