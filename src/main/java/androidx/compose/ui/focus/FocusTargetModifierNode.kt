/*
 * Keeps a focus state in k, which starts Inactive, is read through g0 and h0 and is replaced only
 * through k0. When T runs, an Active or Captured state calls the focus owner's l(true);
 * ActiveParent and Inactive states run j0 instead, and ActiveParent is also reset to Inactive. o
 * runs i0 and calls g.b only if the state read before i0 differs from the one after. i0 gathers
 * properties with e0 inside d1.a and calls l(true) for an Active or Captured target whose
 * properties' o() is false. e0 and j0 share one walk: they start at the node after m() and go
 * through each later node of the current layout node, then move to the parent layout node from p0
 * and restart at its m0().o(). FocusTargetModifierElement is a stateless singleton that builds a
 * fresh node in a() and returns the given node unchanged in c.
 */
package androidx.compose.ui.focus

import androidx.compose.ui.node.c1
import androidx.compose.ui.node.d1
import androidx.compose.ui.node.r0
import androidx.compose.ui.node.z0

class FocusTargetModifierNode :
    androidx.compose.ui.h.c(),
    c1,
    androidx.compose.ui.modifier.i {
    /**
     * Only k0 writes this field, so T's reset to Inactive is the one other place it changes.
     */
    private var k: a0 = a0.Inactive

    override fun T() {
        val state = g0()
        if (state == a0.Active || state == a0.Captured) {
            androidx.compose.ui.node.i.i(this).focusOwner.l(true)
        } else if (state == a0.ActiveParent) {
            j0()
            // Set after j0 has already walked the ancestors, so the walk runs while the state is
            // still ActiveParent.
            k = a0.Inactive
        } else if (state == a0.Inactive) {
            j0()
        }
    }

    override fun o() {
        val previous = g0()

        // Resolve the focus properties of the focus target.
        i0()
        val current = g0()

        // Only when the focus state changed.
        if (previous != current) {
            g.b(this)
        }
    }

    fun i0() {
        val state = g0()
        if (state == a0.Active || state == a0.Captured) {
            // The lambda given to d1.a must assign this before the next line reads it, or Kotlin
            // throws UninitializedPropertyAccessException.
            lateinit var focusProperties: p
            d1.a(this) { focusProperties = e0() }
            if (!focusProperties.o()) {
                androidx.compose.ui.node.i.i(this).focusOwner.l(true)
            }
        }
    }

    /**
     * Collects the properties of the ancestor nodes of kind 2048, stopping at the first
     * ancestor of kind 1024.
     */
    fun e0(): p {
        val focusProperties = q()
        // Both bits are in the mask so that layout nodes holding either kind are searched, and the
        // kind-1024 stop in the inner loop can be reached.
        val mask = z0.a(2048) or z0.a(1024)
        // Throws IllegalStateException when m().Q() is false, before any walking starts.
        check(m().Q())
        var node: androidx.compose.ui.h.c? = m().O()
        var layoutNode: androidx.compose.ui.node.f0? = androidx.compose.ui.node.i.h(this)
        while (layoutNode != null) {
            // A layout node whose H() has neither bit is skipped whole, and the walk goes straight
            // to its parent.
            if ((layoutNode.m0().l().H() and mask) != 0) {
                while (node != null) {
                    if ((node.M() and mask) != 0) {
                        // For example, with a kind-2048 node followed by a kind-1024 node, only
                        // the first one's p is applied before returning.
                        if ((z0.a(1024) and node.M()) != 0) {
                            return focusProperties
                        }
                        check(node is s)
                        node.p(focusProperties)
                    }
                    node = node.O()
                }
            }
            layoutNode = layoutNode.p0()
            // When p0 gives null, node is also null and the outer loop ends, so the properties so
            // far are returned.
            node = layoutNode?.m0()?.o()
        }
        return focusProperties
    }

    /**
     * Hands every ancestor node of kind 4096 that is not of kind 1024 to the focus owner.
     */
    fun j0() {
        val mask = z0.a(4096) or z0.a(1024)
        check(m().Q())
        var node: androidx.compose.ui.h.c? = m().O()
        var layoutNode: androidx.compose.ui.node.f0? = androidx.compose.ui.node.i.h(this)
        while (layoutNode != null) {
            if ((layoutNode.m0().l().H() and mask) != 0) {
                while (node != null) {
                    // Unlike e0, a kind-1024 node is only skipped here and does not stop the walk,
                    // so matching nodes past it are still handed over.
                    if ((node.M() and mask) != 0 && (z0.a(1024) and node.M()) == 0) {
                        check(node is f)
                        androidx.compose.ui.node.i.i(this).focusOwner.b(node)
                    }
                    node = node.O()
                }
            }
            layoutNode = layoutNode.p0()
            node = layoutNode?.m0()?.o()
        }
    }

    /**
     * g0 and h0 return the same value, k; g0 only widens the type to z.
     */
    fun g0(): z = k

    fun h0(): a0 = k

    fun k0(k: a0) {
        this.k = k
    }

    /**
     * Reads the modifier local [androidx.compose.ui.layout.d.a] for this node.
     */
    fun f0(): androidx.compose.ui.layout.c? =
        h(androidx.compose.ui.layout.d.a()) as androidx.compose.ui.layout.c?

    object FocusTargetModifierElement : r0<FocusTargetModifierNode>() {
        override fun a(): FocusTargetModifierNode = FocusTargetModifierNode()

        // Nothing is copied or reset on update, because the element has no fields to apply.
        override fun c(node: FocusTargetModifierNode): FocusTargetModifierNode = node

        override fun equals(other: Any?): Boolean {
            // Equality is identity, and the hash is a constant, so every use of this object
            // compares equal.
            return (other === this)
        }

        override fun hashCode(): Int {
            return 1739042953
        }
    }
}
