/*
 * Placement callback that forwards two captured lists and the PlacementScope to
 * OverflowMeasurePolicy.a when kind is 0, or to OverflowMeasurePolicy.b for any other kind.
 */
package unnamed;

import androidx.compose.material3.OverflowMeasurePolicy;
import androidx.compose.ui.layout.Placeable;

import java.util.ArrayList;
import java.util.List;

public final class OverflowPlacementLambda implements Function1 {
    public final int kind;
    public final List otherPlaceables;
    public final ArrayList placeables;

    /**
     * Argument order differs from field order: the first list becomes placeables and the second
     * becomes otherPlaceables.
     */
    public OverflowPlacementLambda(ArrayList arrayList, ArrayList list, int i) {
        this.kind = i;
        this.placeables = arrayList;
        this.otherPlaceables = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return OverflowMeasurePolicy.a(this.placeables, this.otherPlaceables, (Placeable.PlacementScope) obj);
            default:
                return OverflowMeasurePolicy.b(this.placeables, this.otherPlaceables, (Placeable.PlacementScope) obj);
        }
    }
}
