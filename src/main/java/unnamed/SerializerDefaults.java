/*
 * Builds shared serializer defaults once, in the static initializer, when the class is first used.
 * Three are ArrayTypeNameProvider wrappers around other serializers' values, flagged 1 for string
 * and bytes and 0 for the class adapter; the rest copy existing r60 values.
 */
package unnamed;

import java.util.Objects;

public abstract class SerializerDefaults {
    public static final r60 dateAdapter;
    public static final r60 doubleAdapter;
    public static final r60 floatAdapter;
    public static final r60 longAdapter;
    public static final r60 shortAdapter;
    public static final r60 uriAdapter;
    public static final ArrayTypeNameProvider stringAdapter;
    public static final ArrayTypeNameProvider bytesAdapter;
    public static final ArrayTypeNameProvider classAdapter;

    static {
        gr instance = gr.a;
        // requireNonNull turns a null source into a NullPointerException, which makes class
        // initialization fail.
        stringAdapter = new ArrayTypeNameProvider(Objects.requireNonNull(gr.b), 1);
        ls serializer = bk0.a;
        bytesAdapter = new ArrayTypeNameProvider(Objects.requireNonNull(bk0.b), 1);
        dateAdapter = i9.c.b;
        uriAdapter = fb.c.b;
        longAdapter = wj.c.b;
        floatAdapter = rm.c.b;
        doubleAdapter = uq.c.b;
        shortAdapter = xx.c.b;
        kc0.a(String.class);
        classAdapter = new ArrayTypeNameProvider(Objects.requireNonNull(serializer.c()), 0);
    }
}
