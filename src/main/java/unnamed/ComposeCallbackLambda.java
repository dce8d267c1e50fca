/*
 * A two-argument callable that stores three captured objects, an int and a branch selector, and on
 * invoke routes the call to one of eleven static functions chosen by kind. Every branch treats arg
 * as the Composer and unboxes arg2 to an int. It then passes the captured objects, flags, the
 * Composer and that int in that order, casting each captured object to the type its target takes.
 * Kinds 0 to 9 each pick their own branch, and any other value falls to the last one.
 */
package unnamed;

import android.view.View;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.material3.ExposedDropdownMenu_androidKt;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.material3.TimePickerDialogKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Density;

public final class ComposeCallbackLambda implements SuspendFunction2 {
    /**
     * Chooses the branch in invoke; it is fixed at construction.
     */
    public final int kind;
    /**
     * first, second and third hold different types for each kind, so the casts in each branch
     * decide what they must contain. A mismatch surfaces as ClassCastException only when invoke
     * runs, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Passed unchanged to the target as the int ahead of the Composer.
     */
    public final int flags;

    /**
     * Stores its first parameter in third and its second in first. Branch 8 and the default branch
     * pass third ahead of first in the same order, so call sites must follow this ordering.
     */
    public ComposeCallbackLambda(SuspendFunction2 third, SuspendFunction2 first, Object second, int flags, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Stores each parameter in the field of the same name, in order.
     */
    public ComposeCallbackLambda(Object first, Object second, Object third, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            case 0:
                Composer $this$makeFlow = (Composer) arg;
                // A null arg2 throws NullPointerException here on unboxing, and the same holds in
                // every branch.
                int $dirty = ((Integer) arg2).intValue();
                return AndroidSelectionHandles_androidKt.c((OffsetProvider) this.first, (Alignment) this.second, (SuspendFunction2) this.third, this.flags, $this$makeFlow, $dirty);
            case 1:
                Composer $this$CompositionLocalProvider = (Composer) arg;
                int $dirty2 = ((Integer) arg2).intValue();
                return BasicTextContextMenuProviderKt.f((ProvidableCompositionLocal) this.first, (ContextMenuData) this.second, (SuspendFunction2) this.third, this.flags, $this$CompositionLocalProvider, $dirty2);
            case 2:
                Composer $this$ExposedDropdownMenuBox = (Composer) arg;
                int $dirty3 = ((Integer) arg2).intValue();
                return CanvasKt.a((Modifier) this.first, (String) this.second, (Function1) this.third, this.flags, $this$ExposedDropdownMenuBox, $dirty3);
            case 3:
                Composer $this$makeFlow2 = (Composer) arg;
                int $dirty4 = ((Integer) arg2).intValue();
                ComposableLambdaImpl composableLambdaImpl = (ComposableLambdaImpl) this.first;
                // first must be a ComposableLambdaImpl, but second and third are passed without a
                // cast, so any objects are accepted there.
                return ComposableLambdaImpl.l(composableLambdaImpl, this.second, this.third, this.flags, $this$makeFlow2, $dirty4);
            case 4:
                Composer $this$composer = (Composer) arg;
                int $dirty5 = ((Integer) arg2).intValue();
                return CoreTextFieldKt.o((Modifier) this.first, (TextFieldSelectionManager) this.second, (SuspendFunction2) this.third, this.flags, $this$composer, $dirty5);
            case 5:
                Composer $this$CompositionLocalProvider2 = (Composer) arg;
                int $dirty6 = ((Integer) arg2).intValue();
                return DefaultTextContextMenuDropdownProvider_androidKt.d((TextContextMenuSession) this.first, (TextContextMenuDataProvider) this.second, (ZeroArgAction) this.third, this.flags, $this$CompositionLocalProvider2, $dirty6);
            case 6:
                Composer $composer = (Composer) arg;
                int $dirty7 = ((Integer) arg2).intValue();
                return ExposedDropdownMenu_androidKt.a((View) this.first, (Density) this.second, (ZeroArgAction) this.third, this.flags, $composer, $dirty7);
            case 7:
                Composer $this$makeFlow3 = (Composer) arg;
                int $dirty8 = ((Integer) arg2).intValue();
                return RetainedValuesStoreRegistry.b((RetainedValuesStoreRegistry) this.first, this.second, (SuspendFunction2) this.third, this.flags, $this$makeFlow3, $dirty8);
            case 8:
                Composer it = (Composer) arg;
                int $dirty9 = ((Integer) arg2).intValue();
                // third goes before first here, matching the first constructor's parameter order.
                return SegmentedButtonKt.i((SuspendFunction2) this.third, (SuspendFunction2) this.first, (PaddingValues) this.second, this.flags, it, $dirty9);
            case 9:
                Composer $composer2 = (Composer) arg;
                int i = ((Integer) arg2).intValue();
                // second must be an Object array; the cast does not copy it.
                return TextLinkScope.h((TextLinkScope) this.first, (Object[]) this.second, (Function1) this.third, this.flags, $composer2, i);
            default:
                Composer $composer3 = (Composer) arg;
                int $dirty10 = ((Integer) arg2).intValue();
                // Reached for kind 10 or any value outside 0 to 9; like branch 8, it passes third
                // first.
                return TimePickerDialogKt.c((SuspendFunction2) this.third, (SuspendFunction2) this.first, (ColumnContent) this.second, this.flags, $composer3, $dirty10);
        }
    }
}
