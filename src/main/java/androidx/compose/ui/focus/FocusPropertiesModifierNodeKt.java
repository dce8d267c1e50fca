/*
 * Walks the modifier-node tree below one node depth first, using an explicit stack rather than
 * recursion. A subtree whose aggregate kind set lacks the mask bit is skipped down to its
 * layout-node children. In a subtree that has the bit, the child chain is followed to the first
 * node carrying it. That node is invalidated if it is a FocusTargetNode; if it is a delegating
 * node, its delegates are searched instead. No shared state is kept between calls.
 */
package androidx.compose.ui.focus;

import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.internal.InlineClassHelperKt;
import androidx.compose.ui.node.DelegatableNodeKt;
import androidx.compose.ui.node.DelegatingNode;
import androidx.compose.ui.node.NodeKind;

import unnamed.VectorUtils;

public final class FocusPropertiesModifierNodeKt {
    // Walks the children of the node and invalidates the nearest focus targets below it.
    public static final void invalidateFocusProperties(FocusPropertiesModifierNode focusPropertiesModifierNode) {
        int kindSet = NodeKind.constructor_impl(1024);
        // Throws at once if the node is detached, because a detached node's child links cannot be
        // walked.
        if (!focusPropertiesModifierNode.getNode().isAttached()) InlineClassHelperKt.throwIllegalStateException("visitChildren called on an unattached node");
        MutableVector mutableVector2 = new MutableVector(new Modifier.Node[16], 0);
        Modifier.Node child = focusPropertiesModifierNode.getNode().getChild$ui();
        // With no modifier child, the walk starts from the children of the node's layout node
        // instead.
        if (child == null) {
            DelegatableNodeKt.addLayoutNodeChildren(mutableVector2, focusPropertiesModifierNode.getNode(), false);
        } else {
            mutableVector2.add(child);
        }
        while (mutableVector2.getSize() != 0) {
            // Taking from the end makes the vector a stack, so the most recently added node is
            // visited first.
            Modifier.Node child2 = (Modifier.Node) VectorUtils.removeAt(mutableVector2, mutableVector2.getSize() - 1);
            // No node in this subtree carries the bit, so the walk goes straight on to its layout
            // children.
            if ((child2.getAggregateChildKindSet$ui() & kindSet) == 0) {
                DelegatableNodeKt.addLayoutNodeChildren(mutableVector2, child2, false);
            } else {
                while (true) {
                    if (child2 != null) {
                        // This is the first node in the chain that carries the bit; the nodes
                        // before it are skipped.
                        if ((child2.getKindSet$ui() & kindSet) != 0) {
                            MutableVector mutableVector = null;
                            Modifier.Node node2 = child2;
                            while (node2 != null) {
                                if (node2 instanceof FocusTargetNode) {
                                    FocusTargetNodeKt.invalidateFocusTarget((FocusTargetNode) node2);
                                } else if ((node2.getKindSet$ui() & kindSet) != 0 && (node2 instanceof DelegatingNode)) {
                                    DelegatingNode delegatingNode = (DelegatingNode) node2;
                                    int count = 0;
                                    for (Modifier.Node delegate = delegatingNode.getDelegate$ui(); delegate != null; delegate = delegate.getChild$ui()) {
                                        if ((delegate.getKindSet$ui() & kindSet) != 0) {
                                            // A single match becomes node2 directly; the local
                                            // vector is only allocated once a second match
                                            // appears.
                                            if (++count == 1) {
                                                node2 = delegate;
                                            } else {
                                                if (mutableVector == null) mutableVector = new MutableVector(new Modifier.Node[16], 0);
                                                // On the second match, the first match held in node2
                                                // moves into the vector too. For delegates A
                                                // (match), B, C (match), the vector ends as [A, C],
                                                // and popping visits C, then A.
                                                if (node2 != null) {
                                                    mutableVector.add(node2);
                                                    node2 = null;
                                                }
                                                mutableVector.add(delegate);
                                            }
                                        }
                                    }
                                    if (count == 1) {
                                        // Exactly one match: loop again with node2 set to that
                                        // delegate, skipping the pop.
                                        continue;
                                    }
                                }
                                // Takes the next queued delegate; the inner loop ends once this
                                // yields null.
                                node2 = DelegatableNodeKt.pop(mutableVector);
                            }
                            // After one matching node has been handled, this branch stops and does
                            // not push anything below it, so only the nearest targets are reached.
                            break;
                        } else {
                            child2 = child2.getChild$ui();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
