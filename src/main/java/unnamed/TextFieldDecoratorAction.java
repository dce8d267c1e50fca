/*
 * Wraps a TextFieldDecoratorModifierNode and a kind, so that a later zero-argument call passes the
 * node to one of twelve static functions on that class and returns whatever that function returns.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;

public final class TextFieldDecoratorAction implements ZeroArgAction {
    public final int kind;

    public TextFieldDecoratorAction(TextFieldDecoratorModifierNode textFieldDecoratorModifierNode, int i) {
        this.kind = i;
        this.node = textFieldDecoratorModifierNode;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 through 10 each select their own function; 11 and every other value, negatives
        // included, fall through to the default.
        switch (kind) {
            case 0:
                return TextFieldDecoratorModifierNode.j(node);
            case 1:
                return TextFieldDecoratorModifierNode.r(node);
            case 2:
                return TextFieldDecoratorModifierNode.z(node);
            case 3:
                return TextFieldDecoratorModifierNode.a(node);
            case 4:
                return TextFieldDecoratorModifierNode.p(node);
            case 5:
                return TextFieldDecoratorModifierNode.t(node);
            case 6:
                return TextFieldDecoratorModifierNode.m(node);
            case 7:
                return TextFieldDecoratorModifierNode.i(node);
            case 8:
                return TextFieldDecoratorModifierNode.f(node);
            case 9:
                return TextFieldDecoratorModifierNode.s(node);
            case 10:
                return TextFieldDecoratorModifierNode.o(node);
            default:
                return TextFieldDecoratorModifierNode.k(node);
        }
    }

    /**
     * invoke always acts on this one node instance, set once by the constructor.
     */
    public final TextFieldDecoratorModifierNode node;
}
