/*
 * A graphics-layer callback bound to one SheetState. invoke casts its argument to
 * GraphicsLayerScope and passes both to one of two BottomSheetScaffoldKt methods, chosen by kind.
 */
package unnamed;

import androidx.compose.material3.BottomSheetScaffoldKt;
import androidx.compose.material3.SheetState;
import androidx.compose.ui.graphics.GraphicsLayerScope;

public final class SheetLayerLambda implements Function1 {
    public final int kind;
    public final SheetState sheetState;

    public SheetLayerLambda(SheetState sheetState, int i) {
        this.kind = i;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke(Object obj) {
        GraphicsLayerScope graphicsLayerScope = (GraphicsLayerScope) obj;
        switch (this.kind) {
            case 0:
                return BottomSheetScaffoldKt.e(this.sheetState, graphicsLayerScope);
            // Every kind other than 0 takes this branch.
            default:
                return BottomSheetScaffoldKt.b(this.sheetState, graphicsLayerScope);
        }
    }
}
