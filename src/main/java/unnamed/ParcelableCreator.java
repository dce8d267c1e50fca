/*
 * Parcelable.Creator shared by three types: kind 0 builds ParcelableState, 1 builds
 * ParcelableRecord and any other value builds ParcelImpl, each from the given Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new ParcelableState(parcel);
            case 1:
                return new ParcelableRecord(parcel);
            default:
                return new ParcelImpl(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Uses the same kind mapping as createFromParcel, so each array matches the type created.
        switch (this.kind) {
            case 0:
                return new ParcelableState[i];
            case 1:
                return new ParcelableRecord[i];
            default:
                return new ParcelImpl[i];
        }
    }
}
