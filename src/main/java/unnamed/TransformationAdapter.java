/*
 * One object that serves as a text inclusion strategy, a k60 and a visual transformation. filter
 * ignores kind and always delegates to VisualTransformation.Companion.a. isIncluded picks a
 * TextInclusionStrategy.Companion test by kind: 0 uses c, 1 uses a and any other value uses b.
 */
package unnamed;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

public final class TransformationAdapter implements TextInclusionStrategy, k60, VisualTransformation {
    public final int kind;

    public TransformationAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public TransformedText filter(AnnotatedString annotatedString) {
        return VisualTransformation.Companion.a(annotatedString);
    }

    @Override
    public boolean isIncluded(Rect rect, Rect rect2) {
        // Negative or out-of-range kinds fall through to the default b test.
        switch (this.kind) {
            case 0:
                return TextInclusionStrategy.Companion.c(rect, rect2);
            case 1:
                return TextInclusionStrategy.Companion.a(rect, rect2);
            default:
                return TextInclusionStrategy.Companion.b(rect, rect2);
        }
    }
}
