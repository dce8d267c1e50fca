/*
 * Captures a large set of plain values, platform objects and Compose state holders at
 * construction. On each invoke it forwards all of them, followed by the Composer and the unboxed
 * changed flags, to ReaderScreenKt.composeNativeTestScreenRoot. Nothing is computed or checked
 * here: invoke only casts its two arguments and passes each field once, in field declaration
 * order. The state, pager, list and drawer objects are held as references. The target therefore
 * reads and writes the same state as every other holder of those instances, and each call sees
 * their current values rather than the values present when this object was built.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;

import com.welrolor.minimalreader.data.HighlightDao;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.CoroutineScope;

public final class ReaderScreenLambda implements SuspendFunction2 {
/**
 * Field declaration order matches the argument order of composeNativeTestScreenRoot. A new
 * captured value must be declared, assigned and forwarded at the same position; only the
 * constructor orders its parameters differently.
 */
public final long longValue1;
public final Density density;
public final Configuration configuration;
public final int intValue1;
/**
 * Passed straight through; nothing here calls the DAO, and the same holds for the preferences,
 * context and coroutine scope below.
 */
public final HighlightDao db;
public final ZeroArgAction action;
public final SharedPreferences pref;
/**
 * Pager, drawer and lazy list states are hoisted state objects. Passing the same instances each
 * time keeps their page, open and scroll positions rather than resetting them.
 */
public final PagerState pagerState;
public final Context context;
public final TextMeasurer textMeasurer;
public final TextStyle textStyle;
public final TextStyle bodyTextStyle;
public final CoroutineScope scope;
public final long longValue2;
public final long longValue3;
/**
 * The only field typed as plain State; that interface has no setter, so this class can only pass
 * it on.
 */
public final State readOnlyState;
public final String bookTitle;
public final FontFamily fontFamily;
/**
 * Forwarded as is; this class invokes neither libraryCallbacks nor action.
 */
public final LibraryCallbacks libraryCallbacks;
/**
 * MutableIntState and MutableFloatState hold primitives without boxing. Like the MutableState
 * fields they are shared references, so a write by the target is visible to every other holder of
 * the same instance.
 */
public final MutableIntState intState1;
public final MutableIntState intState2;
public final MutableFloatState floatState1;
/**
 * The numbered MutableState fields use the raw type, so nothing here constrains what each one
 * holds.
 */
public final MutableState mutableState1;
public final MutableState mutableState2;
public final MutableIntState intState3;
public final MutableState mutableState3;
public final MutableState mutableState4;
public final MutableState mutableState5;
public final MutableState mutableState6;
public final MutableIntState intState4;
public final MutableState mutableState7;
public final MutableState mutableState8;
public final MutableState mutableState9;
public final MutableState mutableState10;
public final MutableState mutableState11;
public final MutableState mutableState12;
public final MutableState mutableState13;
public final MutableState mutableState14;
public final MutableState mutableState15;
public final MutableState mutableState16;
public final MutableFloatState floatState2;
public final MutableState mutableState17;
public final MutableState mutableState18;
/**
 * The raw ConcurrentHashMap types leave keys and values unchecked at compile time. The same two
 * map instances are passed on every invoke, so entries added during one call remain for the next.
 */
public final ConcurrentHashMap map1;
public final ConcurrentHashMap map2;
public final MutableState mutableState19;
public final MutableState mutableState20;
public final DrawerState drawerState;
public final MutableIntState intState5;
public final MutableState mutableState21;
public final MutableState mutableState22;
public final MutableState mutableState23;
public final MutableState mutableState24;
public final MutableState mutableState25;
public final MutableState mutableState26;
public final MutableState mutableState27;
public final MutableState mutableState28;
public final MutableState mutableState29;
/**
 * Declared among the states to match its slot in the target's parameter list, although the
 * constructor takes it as its second argument.
 */
public final int intValue2;
public final LazyListState lazyListState;
public final MutableState mutableState30;
public final MutableState mutableState31;
public final MutableState mutableState32;
public final MutableState mutableState33;
public final MutableState mutableState34;
public final MutableState mutableState35;
public final MutableState mutableState36;
public final MutableState mutableState37;
public final MutableState mutableState38;
public final MutableState mutableState39;
/**
 * Unlike the state holders, the two String fields are immutable and fixed at construction.
 */
public final String text;
public final MutableState mutableState40;
public final MutableState mutableState41;
public final MutableState mutableState42;
public final MutableState mutableState43;
public final MutableState mutableState44;
public final MutableState mutableState45;
public final MutableState mutableState46;
public final MutableState mutableState47;
public final MutableState mutableState48;
public final MutableState mutableState49;
/**
 * Last captured value, forwarded just before the composer and changed flags.
 */
public final MutableIntState intState6;

    /**
     * Parameters are grouped by kind rather than in field order. The order runs ints, longs,
     * callbacks, platform and scroll objects, then float, int and plain mutable states each in
     * numeric order, then text objects, the DAO, strings, maps and scope. Many parameters share
     * the type MutableState, so swapping two of them still compiles and silently rebinds states;
     * callers must keep this exact order.
     */
    public ReaderScreenLambda(int intValue1, int intValue2, long longValue1, long longValue2, long longValue3, ZeroArgAction action, LibraryCallbacks libraryCallbacks, Context context, SharedPreferences pref, Configuration configuration, LazyListState lazyListState, PagerState pagerState, DrawerState drawerState, MutableFloatState floatState1, MutableFloatState floatState2, MutableIntState intState1, MutableIntState intState2, MutableIntState intState3, MutableIntState intState4, MutableIntState intState5, MutableIntState intState6, MutableState mutableState1, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableState mutableState14, MutableState mutableState15, MutableState mutableState16, MutableState mutableState17, MutableState mutableState18, MutableState mutableState19, MutableState mutableState20, MutableState mutableState21, MutableState mutableState22, MutableState mutableState23, MutableState mutableState24, MutableState mutableState25, MutableState mutableState26, MutableState mutableState27, MutableState mutableState28, MutableState mutableState29, MutableState mutableState30, MutableState mutableState31, MutableState mutableState32, MutableState mutableState33, MutableState mutableState34, MutableState mutableState35, MutableState mutableState36, MutableState mutableState37, MutableState mutableState38, MutableState mutableState39, MutableState mutableState40, MutableState mutableState41, MutableState mutableState42, MutableState mutableState43, MutableState mutableState44, MutableState mutableState45, MutableState mutableState46, MutableState mutableState47, MutableState mutableState48, MutableState mutableState49, State readOnlyState, TextMeasurer textMeasurer, TextStyle textStyle, TextStyle bodyTextStyle, FontFamily fontFamily, Density density, HighlightDao db, String bookTitle, String text, ConcurrentHashMap map1, ConcurrentHashMap map2, CoroutineScope scope) {
        this.longValue1 = longValue1;
        this.density = density;
        this.configuration = configuration;
        this.intValue1 = intValue1;
        this.db = db;
        this.action = action;
        this.pref = pref;
        this.pagerState = pagerState;
        this.context = context;
        this.textMeasurer = textMeasurer;
        this.textStyle = textStyle;
        this.bodyTextStyle = bodyTextStyle;
        this.scope = scope;
        this.longValue2 = longValue2;
        this.longValue3 = longValue3;
        this.readOnlyState = readOnlyState;
        this.bookTitle = bookTitle;
        this.fontFamily = fontFamily;
        this.libraryCallbacks = libraryCallbacks;
        this.intState1 = intState1;
        this.intState2 = intState2;
        this.floatState1 = floatState1;
        this.mutableState1 = mutableState1;
        this.mutableState2 = mutableState2;
        this.intState3 = intState3;
        this.mutableState3 = mutableState3;
        this.mutableState4 = mutableState4;
        this.mutableState5 = mutableState5;
        this.mutableState6 = mutableState6;
        this.intState4 = intState4;
        this.mutableState7 = mutableState7;
        this.mutableState8 = mutableState8;
        this.mutableState9 = mutableState9;
        this.mutableState10 = mutableState10;
        this.mutableState11 = mutableState11;
        this.mutableState12 = mutableState12;
        this.mutableState13 = mutableState13;
        this.mutableState14 = mutableState14;
        this.mutableState15 = mutableState15;
        this.mutableState16 = mutableState16;
        this.floatState2 = floatState2;
        this.mutableState17 = mutableState17;
        this.mutableState18 = mutableState18;
        this.map1 = map1;
        this.map2 = map2;
        this.mutableState19 = mutableState19;
        this.mutableState20 = mutableState20;
        this.drawerState = drawerState;
        this.intState5 = intState5;
        this.mutableState21 = mutableState21;
        this.mutableState22 = mutableState22;
        this.mutableState23 = mutableState23;
        this.mutableState24 = mutableState24;
        this.mutableState25 = mutableState25;
        this.mutableState26 = mutableState26;
        this.mutableState27 = mutableState27;
        this.mutableState28 = mutableState28;
        this.mutableState29 = mutableState29;
        this.intValue2 = intValue2;
        this.lazyListState = lazyListState;
        this.mutableState30 = mutableState30;
        this.mutableState31 = mutableState31;
        this.mutableState32 = mutableState32;
        this.mutableState33 = mutableState33;
        this.mutableState34 = mutableState34;
        this.mutableState35 = mutableState35;
        this.mutableState36 = mutableState36;
        this.mutableState37 = mutableState37;
        this.mutableState38 = mutableState38;
        this.mutableState39 = mutableState39;
        this.text = text;
        this.mutableState40 = mutableState40;
        this.mutableState41 = mutableState41;
        this.mutableState42 = mutableState42;
        this.mutableState43 = mutableState43;
        this.mutableState44 = mutableState44;
        this.mutableState45 = mutableState45;
        this.mutableState46 = mutableState46;
        this.mutableState47 = mutableState47;
        this.mutableState48 = mutableState48;
        this.mutableState49 = mutableState49;
        this.intState6 = intState6;
    }

    /**
     * The fields are final, so the same references are forwarded on every call; the result is
     * whatever composeNativeTestScreenRoot returns.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // A wrong composer type or a changed argument that is not an Integer throws
        // ClassCastException. A null changed value throws NullPointerException on unboxing, before
        // the target is reached.
        Composer composer = (Composer) composerObject;
        int changed = (Integer) changedObject;
        return ReaderScreenKt.composeNativeTestScreenRoot(this.longValue1, this.density, this.configuration, this.intValue1, this.db, this.action, this.pref, this.pagerState, this.context, this.textMeasurer, this.textStyle, this.bodyTextStyle, this.scope, this.longValue2, this.longValue3, this.readOnlyState, this.bookTitle, this.fontFamily, this.libraryCallbacks, this.intState1, this.intState2, this.floatState1, this.mutableState1, this.mutableState2, this.intState3, this.mutableState3, this.mutableState4, this.mutableState5, this.mutableState6, this.intState4, this.mutableState7, this.mutableState8, this.mutableState9, this.mutableState10, this.mutableState11, this.mutableState12, this.mutableState13, this.mutableState14, this.mutableState15, this.mutableState16, this.floatState2, this.mutableState17, this.mutableState18, this.map1, this.map2, this.mutableState19, this.mutableState20, this.drawerState, this.intState5, this.mutableState21, this.mutableState22, this.mutableState23, this.mutableState24, this.mutableState25, this.mutableState26, this.mutableState27, this.mutableState28, this.mutableState29, this.intValue2, this.lazyListState, this.mutableState30, this.mutableState31, this.mutableState32, this.mutableState33, this.mutableState34, this.mutableState35, this.mutableState36, this.mutableState37, this.mutableState38, this.mutableState39, this.text, this.mutableState40, this.mutableState41, this.mutableState42, this.mutableState43, this.mutableState44, this.mutableState45, this.mutableState46, this.mutableState47, this.mutableState48, this.mutableState49, this.intState6, composer, changed);
    }
}
