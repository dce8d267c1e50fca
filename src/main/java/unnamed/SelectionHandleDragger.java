/*
 * Decides, for one touch Offset, whether a text selection's start handle, end handle or neither
 * was grabbed. It computes both handle positions with ReaderScreenKt.getCursorPosition from the
 * current selection, the two caches and the justify flag. It then compares the touch distance with
 * a density-scaled radius and records the result in handleState. When a handle is hit,
 * selectionRange is set to a collapsed selection at the opposite end.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.ui.text.TextMeasurer;

import java.util.concurrent.ConcurrentHashMap;

public final class SelectionHandleDragger implements kotlin.jvm.functions.Function1 {
public final MutableState selectionState;
public final MutableState justifyState;
public final MutableState handleState;
public final MutableState selectionRange;
public final PointerInputScope pointerScope;
public final ConcurrentHashMap layoutCache;
public final ConcurrentHashMap measureCache;
public final TextMeasurer measurer;

    public SelectionHandleDragger(PointerInputScope pointerScope, ConcurrentHashMap layoutCache, ConcurrentHashMap measureCache, TextMeasurer measurer, MutableState selectionState, MutableState justifyState, MutableState handleState, MutableState selectionRange) {
        this.pointerScope = pointerScope;
        this.layoutCache = layoutCache;
        this.measureCache = measureCache;
        this.measurer = measurer;
        this.selectionState = selectionState;
        this.justifyState = justifyState;
        this.handleState = handleState;
        this.selectionRange = selectionRange;
    }

    @Override
    public final Object invoke(Object offsetValue) {
        Offset offset = (Offset) offsetValue;
        // Touch radius around a selection handle, 45dp converted to pixels
        float handleRadiusPx = this.pointerScope.getDensity() * 45.0f;

        MutableState selectionState = this.selectionState;
        MultiPageSelection selection = (MultiPageSelection) selectionState.getValue();
        boolean justify = ReaderScreenKt.isFlagSet(this.justifyState);

        ConcurrentHashMap pageCache = this.layoutCache;
        ConcurrentHashMap imageCache = this.measureCache;
        TextMeasurer textMeasurer = this.measurer;

        Offset startHandle = ReaderScreenKt.getCursorPosition(selection, true, pageCache, imageCache, justify, textMeasurer);
        Offset endHandle = ReaderScreenKt.getCursorPosition(
                (MultiPageSelection) selectionState.getValue(),
                false,
                pageCache,
                imageCache,
                (Boolean) this.justifyState.getValue(),
                textMeasurer);


        // Start is tested first, so when both handles fall within the radius, as with a very short
        // selection, the start handle wins; a null position skips its test. For example, density 3
        // gives a 135 px radius, so a touch 100 px from the start handle selects START_HANDLE.
        if (startHandle != null && ReaderScreenKt.offsetDistance(offset, startHandle) < handleRadiusPx) {
            this.handleState.setValue(SelectionHandle.START_HANDLE);
            // Both ends of the new range copy the current selection's end page, paragraph and char
            // indices, making a zero-length selection at the end that was not touched.
            this.selectionRange.setValue(
                    new MultiPageSelection(
                            ((MultiPageSelection) selectionState.getValue()).endPageIndex,
                            ((MultiPageSelection) selectionState.getValue()).endParagraphIndex,
                            ((MultiPageSelection) selectionState.getValue()).endCharIndex,
                            ((MultiPageSelection) selectionState.getValue()).endPageIndex,
                            ((MultiPageSelection) selectionState.getValue()).endParagraphIndex,
                            ((MultiPageSelection) selectionState.getValue()).endCharIndex
                    )
            );
        } else if (endHandle != null && ReaderScreenKt.offsetDistance(offset, endHandle) < handleRadiusPx) {
            this.handleState.setValue(SelectionHandle.END_HANDLE);
            // Mirror of the start case: the range collapses onto the current start indices.
            this.selectionRange.setValue(
                    new MultiPageSelection(
                            ((MultiPageSelection) selectionState.getValue()).startPageIndex,
                            ((MultiPageSelection) selectionState.getValue()).startParagraphIndex,
                            ((MultiPageSelection) selectionState.getValue()).startCharIndex,
                            ((MultiPageSelection) selectionState.getValue()).startPageIndex,
                            ((MultiPageSelection) selectionState.getValue()).startParagraphIndex,
                            ((MultiPageSelection) selectionState.getValue()).startCharIndex
                    )
            );
        } else {
            // A miss only sets the handle to NONE; selectionRange keeps its previous value.
            this.handleState.setValue(SelectionHandle.NONE);
        }
        // Function1 requires a return value; Unit signals there is none.
        return kotlin.Unit.INSTANCE;
    }
}
