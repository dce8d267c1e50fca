/*
 * Holds many unrelated one-argument functions in one Function1 class. The integer, set once at
 * construction, picks a single branch of a when expression on every invoke call. Most branches
 * cast the argument to the type their target expects and pass it on, while a few ignore it and
 * return a fixed value. Any id other than 0 to 28, negatives included, reaches the final branch
 * and its semantics cast.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.OverscrollKt
import androidx.compose.foundation.ProgressSemanticsKt
import androidx.compose.foundation.lazy.LazyListMeasureKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridStateKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerMeasureKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.ModalBottomSheetKt
import androidx.compose.material3.ModalWideNavigationRailState
import androidx.compose.material3.NavigationDrawerKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.MultiParagraphKt
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import com.welrolor.minimalreader.data.Book

// Shared one-argument function; $id selects which lambda body runs.
class MultiFunctionAdapter(val `$id`:Int):Function1<Any?, Any?> {
  /**
   * The result comes back as Any?, so a caller must cast it to the type of the branch it chose.
   */
  override fun invoke(p0: Any?): Any? = when(`$id`) {
    // An as cast throws ClassCastException when the argument has another type, and a non-null
    // target type such as Int also rejects null.
    0 -> LazyGridStateKt.b(p0 as Int)
    1 -> LazyListMeasureKt.a(p0 as Placeable.PlacementScope)
    2 -> LazyListScope.c(p0 as Int)
    3 -> LazyListState.a(p0 as List<Any?>)
    4 -> LazyStaggeredGridMeasureKt.b(p0 as Placeable.PlacementScope)
    5 -> LazyStaggeredGridState.b(p0 as List<Any?>)
    6 -> LegacyTextFieldState.d(p0 as TextFieldValue)
    7 -> LegacyTextInputMethodRequest.c(p0 as List<Any?>)
    8 -> LegacyTextInputMethodRequest.b(p0 as ImeAction)
    // Ids 9 and 10 return the same value, the Book's id.
    9 -> (p0 as Book).id
    10 -> (p0 as Book).id
    // Ids 11 and 12 ignore the argument, so null or any value returns 50 or 20.
    11 -> 50
    12 -> 20
    13 -> ListItemKt.a(p0 as SemanticsPropertyReceiver)
    // Creates a new pairing of a default fade in and fade out on each call; the argument is
    // unused.
    14 -> fadeIn().togetherWith(fadeOut())
    15 -> ModalBottomSheetKt.g(p0 as SheetValue)
    16 -> ModalWideNavigationRailState.a(p0 as Float)
    17 -> MultiParagraphKt.a(p0 as ParagraphInfo)
    18 -> NavigationDrawerKt.u(p0 as SemanticsPropertyReceiver)
    19 -> NavigationDrawerKt.b(p0 as DrawerValue)
    20 -> OverscrollKt.a(p0 as CompositionLocalAccessorScope)
    21 -> PagerMeasureKt.a(p0 as Placeable.PlacementScope)
    22 -> ProcessTextApi23Impl.a(p0 as Context)
    // Ids 23 to 28 each take an Int keyframes config and forward it to a different function.
    23 -> ProgressIndicatorKt.f(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    24 -> ProgressIndicatorKt.j(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    25 -> ProgressIndicatorKt.p(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    26 -> ProgressIndicatorKt.D(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    27 -> ProgressIndicatorKt.C(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    28 -> ProgressIndicatorKt.q(p0 as KeyframesSpec.KeyframesSpecConfig<Int>)
    else -> ProgressSemanticsKt.b(p0 as SemanticsPropertyReceiver)
  }
}
