/*
 * Holds one of two unrelated setups in the same four Object fields, chosen by the constructor. The
 * first setup keeps a ViewModelStore, a factory and default creation extras. getOrCreate uses
 * these, under a lock on key, to return the stored model for a key or to create, store and return
 * a new one. The second setup keeps a Typeface and a metadata table, and at construction builds a
 * codepoint array and a CodepointTrie from the table's entries. getOrCreate casts the fields to
 * the first setup's types, so it fits only instances built the first way.
 */
package unnamed;

import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class ViewModelProviderImpl {
    public final Object cache;
    public final Object codepointBuffer;
    public final Object key;
    public final Object store;

    public ViewModelProviderImpl(ViewModelStore store, TransactionFactory factory, CreationExtras defaultCreationExtras) {
        Objects.requireNonNull(store);
        Objects.requireNonNull(defaultCreationExtras);
        this.store = store;
        this.codepointBuffer = factory;
        this.cache = defaultCreationExtras;
        // A fresh lock object for each provider, so calls on different providers do not block each
        // other.
        this.key = new LockKey();
    }

    public ViewModelProviderImpl(Typeface typeface, MetadataTable meta) {
        int codepoints;
        this.key = typeface;
        this.store = meta;
        this.cache = new CodepointTrie(1024);
        int entryCount = 0;
        // When offset(6) returns 0 the count is zero. Otherwise the int at that position, added to
        // the position, gives the list whose first int is its length.
        int offset = meta.offset(6);
        if (offset != 0) {
            int offset2 = offset + meta.position;
            ByteBuffer byteBuffer = (ByteBuffer) meta.buffer;
            codepoints = byteBuffer.getInt(byteBuffer.getInt(offset2) + offset2);
        } else {
            codepoints = 0;
        }
        // Two chars per entry, so a codepoint that needs a surrogate pair fits; for example, 10
        // entries give a 20-char array.
        this.codepointBuffer = new char[codepoints * 2];
        int offset3 = meta.offset(6);
        if (offset3 != 0) {
            int offset4 = offset3 + meta.position;
            ByteBuffer byteBuffer2 = (ByteBuffer) meta.buffer;
            entryCount = byteBuffer2.getInt(byteBuffer2.getInt(offset4) + offset4);
        }
        for (int i = 0; i < entryCount; i++) {
            EntryCursor emojiEntry = new EntryCursor(this, i);
            MetadataEntry metadataEntry3 = emojiEntry.entry();
            int codepoint = 0;
            int offset5 = metadataEntry3.offset(4);
            if (offset5 != 0) {
                ByteBuffer byteBuffer3 = (ByteBuffer) metadataEntry3.buffer;
                int index = offset5 + metadataEntry3.position;
                codepoint = byteBuffer3.getInt(index);
            }
            // Writes at index i*2. A codepoint below 0x10000 fills one char and leaves the second
            // as '\0', while a larger one fills both; for example, entry 3 writes slots 6 and 7.
            Character.toChars(codepoint, (char[]) this.codepointBuffer, i * 2);
            MetadataEntry metadataEntry4 = emojiEntry.entry();
            int offset6 = metadataEntry4.offset(16);
            int codepointCount = 0;
            if (offset6 != 0) {
                int vectorOffset = offset6 + metadataEntry4.position;
                ByteBuffer byteBuffer4 = (ByteBuffer) metadataEntry4.buffer;
                codepointCount = byteBuffer4.getInt(byteBuffer4.getInt(vectorOffset) + vectorOffset);
            }
            // Every entry must list at least one codepoint under offset(16); otherwise
            // construction ends with a throw.
            if (codepointCount <= 0) {
                ErrorUtils.fail("invalid metadata codepoint length");
                throw null;
            }
            CodepointTrie codepointTrie = (CodepointTrie) this.cache;
            MetadataEntry metadataEntry5 = emojiEntry.entry();
            int offset7 = metadataEntry5.offset(16);
            int length = 0;
            if (offset7 != 0) {
                int vectorOffset2 = offset7 + metadataEntry5.position;
                ByteBuffer byteBuffer5 = (ByteBuffer) metadataEntry5.buffer;
                length = byteBuffer5.getInt(byteBuffer5.getInt(vectorOffset2) + vectorOffset2);
            }
            // Inserts the entry with the index range 0 to length-1 of its codepoint list, for
            // example 0 to 2 for three codepoints.
            codepointTrie.insert(emojiEntry, 0, length - 1);
        }
    }

    public Dispatcher getOrCreate(Context2 modelClass, String key) {
        // Lookup, creation and storing all happen under one lock, so concurrent calls on one
        // provider cannot interleave for a key.
        synchronized (this.key) {
            ViewModelStore viewModelStore = (ViewModelStore) this.store;
            viewModelStore.getClass();
            Dispatcher viewModel = (Dispatcher) viewModelStore.map.get(key);
            // An existing model is returned only when modelClass accepts it; otherwise a new model
            // is created and replaces it.
            if (modelClass.accepts(viewModel)) {
                if (this.codepointBuffer instanceof KeyedFactory) {
                    Objects.requireNonNull(viewModel);
                }
                Objects.requireNonNull(viewModel);
                return viewModel;
            }
            Params mutableCreationExtras = new Params((CreationExtras) this.cache);
            LockKey lockKey = StringUtils.key;
            // The factory receives extras built from the defaults, with the requested key added
            // under StringUtils.key.
            mutableCreationExtras.entries.put(lockKey, key);
            TransactionFactory factory = (TransactionFactory) this.codepointBuffer;
            Dispatcher viewModel2 = null;
            // AbstractMethodError means the factory's class does not implement the called method,
            // so creation falls back to createLegacy and then to createBasic, each with the
            // wrapped model class.
            try {
                viewModel2 = factory.create(modelClass, mutableCreationExtras);
            } catch (AbstractMethodError unused) {
                try {
                    viewModel2 = factory.createLegacy(RoomSuspendDao.wrap(modelClass), mutableCreationExtras);
                } catch (AbstractMethodError unused2) {
                    viewModel2 = factory.createBasic(RoomSuspendDao.wrap(modelClass));
                }
            }
            ViewModelStore viewModelStore2 = (ViewModelStore) this.store;
            viewModelStore2.getClass();
            Objects.requireNonNull(viewModel2);
            Dispatcher previous = (Dispatcher) viewModelStore2.map.put(key, viewModel2);
            // A model under this key that modelClass did not accept is cleared once it is
            // replaced.
            if (previous != null) {
                previous.clear$lifecycle_viewmodel_release();
            }
            return viewModel2;
        }
    }
}
