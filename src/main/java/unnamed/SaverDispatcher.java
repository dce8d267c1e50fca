/*
 * Packs many two-argument functions into one SuspendFunction2 class, with kind, fixed in the
 * constructor, selecting the branch that invoke runs. Most branches cast both arguments to the
 * types their target expects and delegate to a library helper, such as a Compose state saver, an
 * Arrangement or dropdown position calculation, or a coroutine context utility. Cases 8 and 12
 * compute their result inline, and any kind outside 0 to 28 goes to SaverKt.a.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.material3.BottomAppBarState;
import androidx.compose.material3.DrawerState;
import androidx.compose.material3.ExposedDropdownMenuPositionProvider;
import androidx.compose.material3.RangeSliderState;
import androidx.compose.material3.carousel.CarouselPagerState;
import androidx.compose.material3.carousel.CarouselState;
import androidx.compose.material3.internal.AnchoredDraggableState;
import androidx.compose.material3.internal.DropdownMenuPositionProvider;
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl;
import androidx.compose.runtime.ComposableSingletons$CompositionKt;
import androidx.compose.runtime.ComposableSingletons$RecomposerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.unit.IntRect;
import androidx.compose.ui.unit.LayoutDirection;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.flow.internal.SafeCollector;

public final class SaverDispatcher implements SuspendFunction2 {
    /**
     * Set once by the caller; invoke reads it on every call, so an instance always runs the same
     * branch.
     */
    public final int kind;

    public SaverDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are cast without checks, so a caller passing types that do not fit its
        // kind gets a ClassCastException.
        Object objC;
        switch (this.kind) {
            case 0:
                // Cases 0 to 3 pair a SaverScope with an anchored draggable state. Case 0 uses the
                // material3 internal class, and cases 1 to 3 use the foundation gestures class
                // through its helpers a, b and d.
                objC = ((AnchoredDraggableState.Companion) null).a((SaverScope) obj, (AnchoredDraggableState) obj2);
                return objC;
            case 1:
                objC = ((androidx.compose.foundation.gestures.AnchoredDraggableState.Companion) null).a((SaverScope) obj, (androidx.compose.foundation.gestures.AnchoredDraggableState) obj2);
                return objC;
            case 2:
                objC = ((androidx.compose.foundation.gestures.AnchoredDraggableState.Companion) null).b((SaverScope) obj, (androidx.compose.foundation.gestures.AnchoredDraggableState) obj2);
                return objC;
            case 3:
                objC = ((androidx.compose.foundation.gestures.AnchoredDraggableState.Companion) null).d((SaverScope) obj, (androidx.compose.foundation.gestures.AnchoredDraggableState) obj2);
                return objC;
            case 4:
                // Unlike the saver cases around it, this one takes a boxed Integer and a
                // LayoutDirection.
                objC = Arrangement.a((Integer) obj, (LayoutDirection) obj2);
                return objC;
            case 5:
                objC = BottomAppBarState.Companion.a((SaverScope) obj, (BottomAppBarState) obj2);
                return objC;
            case 6:
                objC = CarouselPagerState.g((SaverScope) obj, (CarouselPagerState) obj2);
                return objC;
            case 7:
                objC = CarouselState.c((SaverScope) obj, (CarouselState) obj2);
                return objC;
            case 8:
                // Joins text from left to right: an empty prefix yields just the element's string,
                // and otherwise a comma and space separate the two. For example, "A" and an
                // element printing "B" give "A, B".
                String prefix = (String) obj;
                Element element = (Element) obj2;
                if (prefix.length() == 0) {
                    objC = element.toString();
                } else {
                    objC = prefix + ", " + element;
                }
                return objC;
            case 9:
                // Cases 9 to 11 pass a Composer and an Integer on to composable singleton helpers.
                objC = ComposableSingletons$CompositionKt.b((Composer) obj, (Integer) obj2);
                return objC;
            case 10:
                objC = ComposableSingletons$CompositionKt.a((Composer) obj, (Integer) obj2);
                return objC;
            case 11:
                objC = ComposableSingletons$RecomposerKt.a((Composer) obj, (Integer) obj2);
                return objC;
            case 12:
                // adds the element to the context, keeping the interceptor last
                CoroutineContext acc = (CoroutineContext) obj;
                Element element2 = (Element) obj2;
                // Dropping the element's key first means an element whose key is already present
                // replaces the old one instead of appearing twice.
                CoroutineContext coroutineContextMinusKey = acc.minusKey(element2.getKey());
                // If nothing else is left, the element on its own is the whole context.
                if (coroutineContextMinusKey == CoroutineDispatchers.EMPTY) {
                    objC = element2;
                } else {
                    FlagsUtil flagsUtil = FlagsUtil.INTERCEPTOR_KEY;
                    Interceptor interceptor = (Interceptor) coroutineContextMinusKey.get(flagsUtil);
                    if (interceptor == null) {
                        objC = new CombinedContext(coroutineContextMinusKey, element2);
                    } else {
                        CoroutineContext coroutineContextMinusKey2 = coroutineContextMinusKey.minusKey(flagsUtil);
                        objC = coroutineContextMinusKey2 == CoroutineDispatchers.EMPTY ? new CombinedContext(element2, interceptor) : new CombinedContext(new CombinedContext(coroutineContextMinusKey2, element2), interceptor);
                    }
                }
                return objC;
            case 13:
                // Cases 13 and 14 hand an element to coroutine context helpers, one with a Boolean
                // accumulator and one with a context.
                objC = CoroutineContextKt.c((Boolean) obj, (Element) obj2);
                return objC;
            case 14:
                objC = CoroutineContextKt.b((CoroutineContext) obj, (Element) obj2);
                return objC;
            case 15:
                objC = ((DrawerState.Companion) null).b((SaverScope) obj, (DrawerState) obj2);
                return objC;
            case 16:
                // Cases 16 and 17 take two IntRect values for dropdown menu placement.
                objC = DropdownMenuPositionProvider.a((IntRect) obj, (IntRect) obj2);
                return objC;
            case 17:
                objC = ExposedDropdownMenuPositionProvider.a((IntRect) obj, (IntRect) obj2);
                return objC;
            case 18:
                // Takes a LazyGridItemSpanScope and an Integer.
                objC = LazyGridIntervalContent.j((LazyGridItemSpanScope) obj, (Integer) obj2);
                return objC;
            case 19:
                // Cases 19 to 25 pair a SaverScope with a lazy grid, list or staggered grid state;
                // the static calls and the Companion calls are separate helpers.
                objC = LazyGridState.a((SaverScope) obj, (LazyGridState) obj2);
                return objC;
            case 20:
                objC = ((LazyGridState.Companion) null).b((SaverScope) obj, (LazyGridState) obj2);
                return objC;
            case 21:
                objC = ((LazyGridState.Companion) null).a((SaverScope) obj, (LazyGridState) obj2);
                return objC;
            case 22:
                objC = LazyListState.b((SaverScope) obj, (LazyListState) obj2);
                return objC;
            case 23:
                objC = ((LazyListState.Companion) null).c((SaverScope) obj, (LazyListState) obj2);
                return objC;
            case 24:
                objC = ((LazyListState.Companion) null).a((SaverScope) obj, (LazyListState) obj2);
                return objC;
            case 25:
                objC = LazyStaggeredGridState.a((SaverScope) obj, (LazyStaggeredGridState) obj2);
                return objC;
            case 26:
                objC = PullToRefreshStateImpl.a((SaverScope) obj, (PullToRefreshStateImpl) obj2);
                return objC;
            case 27:
                objC = ((RangeSliderState.Companion) null).b((SaverScope) obj, (RangeSliderState) obj2);
                return objC;
            case 28:
                // Unlike the saver cases around it, this one takes an Integer and an element.
                objC = SafeCollector.a((Integer) obj, (Element) obj2);
                return objC;
            default:
                // Any unmatched kind falls back to SaverKt.a, which receives the second argument
                // without a cast.
                return SaverKt.a((SaverScope) obj, obj2);
        }
    }
}
