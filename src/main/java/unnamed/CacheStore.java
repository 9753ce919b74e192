package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * A byte cache kept in a record store, one record a key (the key, then the bytes). When the
 * records or their bytes would pass the limits, the oldest records (lowest ids) go first. The
 * fileId of put is not read: the tile path passes only kept data.
 */
public final class CacheStore implements ByteStore {
   private final String name;
   private final int maxSize;
   private final int maxRecords;
   private RecordStore store;
   /**
    * Maps key to its record id; read from the store on first use.
    */
   private final Hashtable ids = new Hashtable();
   private int size;

   public CacheStore(String name, int maxSize, int maxRecords) {
      this.name = name;
      this.maxSize = maxSize;
      this.maxRecords = maxRecords;
   }

   private void open() throws Exception {
      if (store == null) {
         store = RecordStore.openRecordStore(name, true);
         RecordEnumeration e = store.enumerateRecords(null, null, false);
         while (e.hasNextElement()) {
            int id = e.nextRecordId();
            ids.put(read(store.getRecord(id)).readUTF(), new Integer(id));
            size += store.getRecordSize(id);
         }
      }
   }

   private static DataInputStream read(byte[] record) {
      return new DataInputStream(new ByteArrayInputStream(record));
   }

   public final byte[] get(String key) {
      try {
         open();
         Integer id = (Integer) ids.get(key);
         if (id == null) {
            return null;
         }
         byte[] record = store.getRecord(id.intValue());
         // The key's UTF form is its 2-byte length and then its bytes.
         int offset = 2 + read(record).readUnsignedShort();
         byte[] data = new byte[record.length - offset];
         System.arraycopy(record, offset, data, 0, data.length);
         return data;
      } catch (Exception e) {
         AppLog.fatal(e, false, "Error reading " + name);
         return null;
      }
   }

   public final void put(String key, byte[] data, int fileId) {
      try {
         open();
         ByteArrayOutputStream bo = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bo);
         out.writeUTF(key);
         out.write(data);
         out.flush();
         byte[] record = bo.toByteArray();
         while (!ids.isEmpty() && (ids.size() >= maxRecords || size + record.length > maxSize)) {
            removeOldest();
         }
         ids.put(key, new Integer(store.addRecord(record, 0, record.length)));
         size += record.length;
      } catch (Exception e) {
         AppLog.fatal(e, false, "Error writing " + name);
      }
   }

   private void removeOldest() throws Exception {
      String oldest = null;
      int min = Integer.MAX_VALUE;
      for (Enumeration e = ids.keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         int id = ((Integer) ids.get(key)).intValue();
         if (id < min) {
            min = id;
            oldest = key;
         }
      }
      size -= store.getRecordSize(min);
      store.deleteRecord(min);
      ids.remove(oldest);
   }
}
