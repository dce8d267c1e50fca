/*
 * Serializer for any java.io.Serializable value that works only with saved-state Bundles. Encoding
 * writes the value into the encoder's Bundle under the encoder's key, and decoding reads it back
 * from the decoder's Bundle. A shared instance is exposed, and c returns the descriptor named
 * after java.io.Serializable.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

public final class SerializableSerializer implements ls {
    public final oh0 descriptor = yo0.e("java.io.Serializable", new mh0[0]);
    public static final SerializableSerializer instance = new SerializableSerializer();

    public final void putSerializable(ue0 encoder, Serializable serializable) {
        // Rejects a null value with NullPointerException before anything is written.
        serializable.getClass();
        if (encoder instanceof ue0) {
            Bundle bundle = encoder.a;
            String key = encoder.c;
            key.getClass();
            bundle.putSerializable(key, serializable);
            return;
        }
        // Any other encoder is reported through Logger.b instead of being written.
        Logger.b(CommonUtils.serializeError(this.descriptor.a, encoder));
    }

    @Override
    public final Serializable b(fz decoder) {
        if (decoder instanceof te0) {
            te0 savedStateDecoder = (te0) decoder;
            Bundle bundle = savedStateDecoder.f;
            String key = savedStateDecoder.h;
            zb serializableClass = kc0.a(Serializable.class);
            key.getClass();
            Class javaClass = fz.x(serializableClass);
            Serializable serializable;
            // API 34 and above read through o0.e with the expected class; older versions use
            // getSerializable and discard a value that is not an instance of that class.
            if (Build.VERSION.SDK_INT >= 34) {
                serializable = o0.e(bundle, key, javaClass);
            } else {
                serializable = bundle.getSerializable(key);
                if (!javaClass.isInstance(serializable)) {
                    serializable = null;
                }
            }
            if (serializable == null) {
                CommonUtils.throwNoSavedState(key);
                // Makes the branch end in an exception even if the helper returns, so a missing
                // key never yields null.
                throw null;
            }
            return serializable;
        }
        Logger.b(CommonUtils.deserializeError(this.descriptor.a, decoder));
        // Reached only for decoders other than te0, after logging.
        return null;
    }

    @Override
    public final mh0 c() {
        return this.descriptor;
    }

    @Override
    public final void a(ue0 encoder, Object value) {
        putSerializable(encoder, (Serializable) value);
    }
}
