package midlettocoreletlib.rms;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;

/**
 * Stand-in for the midlettocoreletlib RecordStore: hands each call to the MIDP RecordStore.
 */
public class RecordStore
{
    private final javax.microedition.rms.RecordStore store;

    private RecordStore(javax.microedition.rms.RecordStore store)
    {
        this.store = store;
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException
    {
        return new RecordStore(javax.microedition.rms.RecordStore.openRecordStore(name, createIfNecessary));
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) throws RecordStoreException
    {
        return store.enumerateRecords(filter, comparator, keepUpdated);
    }

    public int addRecord(byte[] data, int offset, int length) throws RecordStoreException
    {
        return store.addRecord(data, offset, length);
    }

    public void deleteRecord(int recordId) throws RecordStoreException
    {
        store.deleteRecord(recordId);
    }

    public void closeRecordStore() throws RecordStoreException
    {
        store.closeRecordStore();
    }
}
