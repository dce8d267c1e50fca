/*
 * LazyItemContent that captures state for LibraryScreenContent and, when invoked with four
 * arguments, forwards everything to one of two of its composables. The constructor used decides
 * kind: kind 0 keeps SharedPreferences and a Function1 and calls gridWithSettings, while kind 1
 * keeps lists and a ComposableLambda and calls bookGridContent. Several fields hold different
 * types depending on kind, so invoke casts them back before each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.pager.PagerScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.List;

public final class StateLambda implements LazyItemContent {
    /**
     * Either 0 or 1, fixed by the constructor; any value other than 0 takes the bookGridContent
     * path in invoke.
     */
    public final int kind;

    public final LazyGridState $gridState;
    // SharedPreferences for kind 0, List for kind 1
    public final Object $prefsOrBooks;
    // Function1 for kind 0, ComposableLambda for kind 1
    public final Function $callback;
    public final Context $context;
    public final long $bookCardWidth;
    public final long $collectionButtonTextPx;
    public final LazyListState $landscapeTrayState;
    public final State $lastOpenedBook$delegate;
    public final MutableState $ctx;
    public final MutableState $arrangement;
    public final MutableState $focusRequester;
    public final MutableState $gridBooks$delegate;
    /**
     * Declared as Object because kind 0 stores a MutableState here and kind 1 stores a List; the
     * next field follows the same rule.
     */
    public final Object $measuredBooks$delegate;
    public final Object $selectedBook$delegate;

    /**
     * Builds kind 0 and keeps every captured value exactly as passed, with the preferences in
     * $prefsOrBooks and the Function1 in $callback.
     */
    public StateLambda(LazyGridState lazyGridState, SharedPreferences sharedPreferences, Function1 function1, Context context, long j, long j2, LazyListState lazyListState, State state, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.kind = 0;
        this.$gridState = lazyGridState;
        this.$prefsOrBooks = sharedPreferences;
        this.$callback = function1;
        this.$context = context;
        this.$bookCardWidth = j;
        this.$collectionButtonTextPx = j2;
        this.$landscapeTrayState = lazyListState;
        this.$lastOpenedBook$delegate = state;
        this.$ctx = mutableState;
        this.$arrangement = mutableState2;
        this.$focusRequester = mutableState3;
        this.$gridBooks$delegate = mutableState4;
        this.$measuredBooks$delegate = mutableState5;
        this.$selectedBook$delegate = mutableState6;
    }

    /**
     * Builds kind 1, whose parameter order differs from kind 0: for example, the State comes third
     * and the Context fifth. Each value must land in the field that invoke reads for that role.
     */
    public StateLambda(LazyGridState lazyGridState, List list, State state, long j, Context context, long j2, LazyListState lazyListState, ComposableLambda composableLambda, List list2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, List list3) {
        this.kind = 1;
        this.$gridState = lazyGridState;
        this.$prefsOrBooks = list;
        this.$lastOpenedBook$delegate = state;
        this.$bookCardWidth = j;
        this.$context = context;
        this.$collectionButtonTextPx = j2;
        this.$landscapeTrayState = lazyListState;
        this.$callback = composableLambda;
        this.$measuredBooks$delegate = list2;
        this.$ctx = mutableState;
        this.$arrangement = mutableState2;
        this.$focusRequester = mutableState3;
        this.$gridBooks$delegate = mutableState4;
        // The third list goes into the field that kind 0 uses for a MutableState, and invoke reads
        // it back as a List.
        this.$selectedBook$delegate = list3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                {
                    LazyGridState lazyGridState = this.$gridState;
                    SharedPreferences sharedPreferences = (SharedPreferences) this.$prefsOrBooks;
                    // Each cast matches the type that the kind 0 constructor stored in that field.
                    Function1 function1 = (Function1) this.$callback;
                    Context context = this.$context;
                    long j = this.$bookCardWidth;
                    long j2 = this.$collectionButtonTextPx;
                    LazyListState lazyListState = this.$landscapeTrayState;
                    State state = this.$lastOpenedBook$delegate;
                    MutableState mutableState = this.$ctx;
                    MutableState mutableState2 = this.$arrangement;
                    MutableState mutableState3 = this.$focusRequester;
                    MutableState mutableState4 = this.$gridBooks$delegate;
                    MutableState mutableState5 = (MutableState) this.$measuredBooks$delegate;
                    MutableState mutableState6 = (MutableState) this.$selectedBook$delegate;
                    List list = (List) obj;
                    // obj2 and obj4 are unboxed, so passing null for either throws
                    // NullPointerException; obj holds the List and obj3 the Composer.
                    boolean booleanValue = ((Boolean) obj2).booleanValue();
                    Composer composer = (Composer) obj3;
                    int intValue = ((Integer) obj4).intValue();
                    // The fourteen captured values go first in constructor order, followed by the
                    // four invoke arguments.
                    return LibraryScreenContent.gridWithSettings(lazyGridState, sharedPreferences, function1, context, j, j2, lazyListState, state, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, mutableState6, list, booleanValue, composer, intValue);
                }
            default:
                {
                    LazyGridState lazyGridState2 = this.$gridState;
                    List list2 = (List) this.$prefsOrBooks;
                    State state2 = this.$lastOpenedBook$delegate;
                    long j3 = this.$bookCardWidth;
                    Context context2 = this.$context;
                    long j4 = this.$collectionButtonTextPx;
                    LazyListState lazyListState2 = this.$landscapeTrayState;
                    // For this kind, $callback holds a ComposableLambda but is cast to
                    // LazyItemContent here, so the stored lambda has to implement that interface.
                    LazyItemContent itemContent = (LazyItemContent) this.$callback;
                    List list3 = (List) this.$measuredBooks$delegate;
                    MutableState mutableState7 = this.$ctx;
                    MutableState mutableState8 = this.$arrangement;
                    MutableState mutableState9 = this.$focusRequester;
                    MutableState mutableState10 = this.$gridBooks$delegate;
                    List list4 = (List) this.$selectedBook$delegate;
                    PagerScope pagerScope = (PagerScope) obj;
                    // The second argument is unboxed as the page and passed on right after the
                    // PagerScope.
                    int page = ((Integer) obj2).intValue();
                    Composer composer2 = (Composer) obj3;
                    int intValue2 = ((Integer) obj4).intValue();
                    // The captured values are passed in kind 1 constructor order, followed by the
                    // PagerScope, the page, the Composer and the final Integer.
                    return LibraryScreenContent.bookGridContent(lazyGridState2, list2, state2, j3, context2, j4, lazyListState2, itemContent, list3, mutableState7, mutableState8, mutableState9, mutableState10, list4, pagerScope, page, composer2, intValue2);
                }
        }
    }
}
