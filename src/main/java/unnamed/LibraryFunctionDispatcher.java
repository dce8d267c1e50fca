/*
 * Adapts many unrelated static library functions to one `OneArgFunction` type. The `selector` is
 * fixed at construction. `invoke` switches on it, casts the single argument to the parameter type
 * that case's target expects, and returns the target's result unchanged. A wrong argument type
 * surfaces as `ClassCastException` at the cast, before the target runs. Numbering is sparse: any
 * selector without its own case falls through to the last branch.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.gestures.Draggable2DElement;
import androidx.compose.foundation.gestures.Draggable2DKt;
import androidx.compose.foundation.gestures.DraggableElement;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.material3.DrawerState;
import androidx.compose.material3.DrawerValue;
import androidx.compose.material3.FloatingActionButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.snapshots.GlobalSnapshot;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter;
import androidx.compose.ui.text.font.TypefaceRequest;
import androidx.compose.ui.text.font.TypefaceResult;
import androidx.compose.ui.unit.Velocity;

import com.welrolor.minimalreader.data.HighlightDao_Impl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jsoup.nodes.Element;

public final class LibraryFunctionDispatcher implements OneArgFunction {
    /**
     * Chooses the target in `invoke`; it never changes after construction.
     */
    public final int selector;

    public LibraryFunctionDispatcher(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            // Cases 0 through 2 feed drag-gesture helpers; 0 and 1 take an `Offset`, while 2 takes
            // a `PointerInputChange`.
            case 0:
                return DragGestureDetectorKt.g((Offset) obj);
            case 1:
                return DragGestureDetectorKt.j((Offset) obj);
            case 2:
                return DragGestureDetectorKt.m((PointerInputChange) obj);
            // Cases 3 and 6 hand a `PointerType` to the 2D and 1D draggable elements respectively.
            case 3:
                return Draggable2DElement.a((PointerType) obj);
            case 4:
                return Draggable2DKt.a((Offset) obj);
            // Case 5 takes a `Velocity`, unlike case 4, which takes an `Offset`.
            case 5:
                return Draggable2DKt.c((Velocity) obj);
            case 6:
                return DraggableElement.a((PointerType) obj);
            // Case 7 takes a `DrawerValue`, while case 8 takes a boxed `Float`.
            case 7:
                return DrawerState.b((DrawerValue) obj);
            case 8:
                return DrawerState.a((Float) obj);
            case 10:
                return ((ExecutorCoroutineDispatcher.Key) null).a((Request) obj);
            case 12:
                return FloatingActionButtonKt.g((SemanticsPropertyReceiver) obj);
            // Cases 13 and 14 both take an immutable `TypefaceResult` but call different functions
            // on `FontFamilyResolverImpl`.
            case 13:
                return FontFamilyResolverImpl.a((TypefaceResult.Immutable) obj);
            case 14:
                return FontFamilyResolverImpl.e((TypefaceResult.Immutable) obj);
            case 15:
                return FontListFontFamilyTypefaceAdapter.a((TypefaceRequest) obj);
            // `GlobalSnapshot.a` is the only target that takes the argument uncast.
            case 16:
                return GlobalSnapshot.a(obj);
            // Cases 17 and 18 pass a `DbConnection` to the highlight DAO's book queries and return
            // whatever those queries produce.
            case 17:
                return HighlightDao_Impl.getAllBooks2((DbConnection) obj);
            case 18:
                return HighlightDao_Impl.getBookCount2((DbConnection) obj);
            // Cases 19 through 23 each pass a `SemanticsPropertyReceiver` to a different
            // `IconButtonKt` function.
            case 19:
                return IconButtonKt.n((SemanticsPropertyReceiver) obj);
            case 20:
                return IconButtonKt.o((SemanticsPropertyReceiver) obj);
            case 21:
                return IconButtonKt.i((SemanticsPropertyReceiver) obj);
            case 22:
                return IconButtonKt.c((SemanticsPropertyReceiver) obj);
            case 23:
                return IconButtonKt.h((SemanticsPropertyReceiver) obj);
            case 24:
                return IconKt.g((ContentDrawScope) obj);
            case 25:
                return ImeEditCommand_androidKt.g((TextFieldBuffer) obj);
            case 26:
                return LazyGridIntervalContent.g((LazyGridItemSpanScope) obj);
            // Takes the nested `Placeable.PlacementScope` type, not a plain `Placeable`.
            case 27:
                return LazyGridMeasureKt.c((Placeable.PlacementScope) obj);
            case 28:
                return LazyGridState.d((List) obj);
            // Reached by selector 29 and by every value with no case of its own, including 9, 11
            // and negatives, so the argument must then be an `Integer`.
            default:
                return LazyGridStateKt.d((Integer) obj);
        }
    }
}
