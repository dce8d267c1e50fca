/*
 * A one-argument function object that passes its stored payload, its two ints and the call
 * argument to one of three static helpers. The kind value picks the helper, and the payload and
 * argument are cast to whatever types that helper takes.
 */
package unnamed;

import androidx.compose.material3.carousel.KeylineList;
import androidx.compose.material3.carousel.KeylineListScope;
import androidx.compose.material3.carousel.StrategyKt;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.ParagraphInfo;

import com.welrolor.minimalreader.data.HighlightDao_Impl;

public final class ArgBoundLambda implements ro {
    public final int kind;
    public final Object payload;
    public final int first;
    public final int second;

    /**
     * The two ints come first here, then kind, then payload, unlike the order the fields are
     * declared in.
     */
    public ArgBoundLambda(int first, int second, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        int second = this.second;
        int first = this.first;
        Object payload = this.payload;
        // Any kind other than 0 or 1 takes the keyline branch, so the payload must then be a
        // KeylineList or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return HighlightDao_Impl.deleteHighlight2((String) payload, first, second, (ge0) obj);
            case 1:
                return MultiParagraph.a((Path) payload, first, second, (ParagraphInfo) obj);
            default:
                return StrategyKt.a((KeylineList) payload, first, second, (KeylineListScope) obj);
        }
    }
}
