package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SparseArraySurrogate<T> {
    public static final SparseArraySurrogateCompanion Companion = new SparseArraySurrogateCompanion();
    public static final Serializer[] childSerializers;
    public static final GeneratedDescriptor descriptor;
    public final List keys;
    public final List values;

    static {
        SerializerFactory serializerFactory = new SerializerFactory(5);
        // The first child serializer comes from `Lazies.of` in `PUBLICATION` mode with a
        // `SerializerFactory(5)`; the second slot is null. Slot order follows element order.
        childSerializers = new Serializer[]{Lazies.of(ThreadSafetyMode.PUBLICATION, serializerFactory), null};
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("androidx.savedstate.serialization.serializers.SparseArraySerializer.SparseArraySurrogate", null, 2);
        // Element order fixes the bit positions: "keys" is index 0 (bit 1) and "values" is index 1
        // (bit 2).
        generatedDescriptor.addElement("keys");
        generatedDescriptor.addElement("values");
        descriptor = generatedDescriptor;
    }

    /**
     * Stores the lists directly without validation.
     */
    public SparseArraySurrogate(ArrayList arrayList, ArrayList arrayList2) {
        this.keys = arrayList;
        this.values = arrayList2;
    }

    public SparseArraySurrogate(List keys, List values, int seenFields) {
        // Both low bits must be set. For example, `seenFields` = 3 passes, while 1 or 2 throws.
        if (3 != (seenFields & 3)) {
            GeneratedDescriptor serialDescriptor = descriptor;
            serialDescriptor.getClass();
            // Collect the names of the required fields whose bits are not set
            ArrayList missingFields = new ArrayList<>();
            // Inverts the mask and keeps only the two field bits. `seenFields` = 1 gives `missing`
            // = 2, so only "values" is collected.
            int missing = ~seenFields & 3;
            // Shifts through all 32 bits, but after masking with 3 only indexes 0 and 1 can add a
            // name.
            for (int index = 0; index < 32; index++) {
                if ((missing & 1) != 0) {
                    missingFields.add(serialDescriptor.elementNames[index]);
                }
                missing >>>= 1;
            }
            String serialName = serialDescriptor.serialName;
            String message;
            // The message switches between plural and singular forms. `seenFields` = 0 yields
            // "Fields [keys, values] are required…", while 1 yields "Field 'values' is required…".
            if (missingFields.size() != 1) {
                StringBuilder sb = new StringBuilder("Fields ");
                sb.append(missingFields);
                sb.append(" are required for type with serial name '");
                sb.append(serialName);
                sb.append("', but they were missing");
                message = sb.toString();
            } else {
                StringBuilder sb2 = new StringBuilder("Field '");
                sb2.append((String) missingFields.get(0));
                sb2.append("' is required for type with serial name '");
                sb2.append(serialName);
                sb2.append("', but it was missing");
                message = sb2.toString();
            }
            throw new FieldMissingException(message, null);
        }
        this.keys = keys;
        this.values = values;
    }
}
