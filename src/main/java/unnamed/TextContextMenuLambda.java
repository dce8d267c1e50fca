/*
 * Packages a modifier, content and flag bits so a text context menu provider can be composed as a
 * `TwoArgFunction`. Kind 0 goes to the dropdown provider and every other kind to the platform
 * default provider. `invoke` casts the first argument to `Composer` and unboxes the second, so a
 * null second argument throws before either provider runs.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class TextContextMenuLambda implements TwoArgFunction {
    public final TwoArgFunction $content;
    /**
     * Passed as the third argument to both providers, separately from the `Integer` supplied to
     * `invoke`.
     */
    public final int $flags;
    public final int kind;
    public final Modifier modifier;

    public TextContextMenuLambda(Modifier modifier, TwoArgFunction content, int flags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.$content = content;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                return DefaultTextContextMenuDropdownProvider_androidKt.i(this.modifier, this.$content, this.$flags, composer, intValue);
            default:
                return PlatformDefaultTextContextMenuProviders_androidKt.a(this.modifier, this.$content, this.$flags, composer, intValue);
        }
    }
}
