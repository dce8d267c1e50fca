/*
 * Runs a suspend block that hands each element along the holder's linked entry chain to a
 * collector, one per step, setting the cursor's current index before each emit. The walk starts at
 * the set's head and follows next indices packed into the links array until it reaches
 * Integer.MAX_VALUE. Between steps the position and references are kept in fields with label set
 * to 1, so a suspended emit resumes at the saved entry. create must run before invokeSuspend so
 * that the collector field is set.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Walks the holder's linked entries from the head, handing each element to the collector in turn
class ItemScanCoroutine(
    val holder: ItemIndexHolder,
    val accumulator: ItemCursor,
    completion: Continuation<Any?>?
) : SuspendLambdaBase(completion), Function2<Any?, Any?, Any?> {

    /**
     * These fields carry the walk's locals across a suspended emit. Label 0 marks the first run
     * and 1 marks resuming after an emit.
     */
    var savedCursor: Any? = null
    var savedHolder: Any? = null
    var savedLinks: Any? = null
    var index: Int = 0
    var label: Int = 0
    var collector: Any? = null

    /**
     * Builds a fresh instance for the same holder and accumulator, and stores the passed value as
     * the collector that invokeSuspend reads.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return ItemScanCoroutine(
            holder,
            accumulator,
            completion as Continuation<Any?>?
        ).also { it.collector = value }
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // Casting scope to FlowCollector2 fails for any other type before the walk starts.
        return (create(scope as FlowCollector2, completion as Continuation<Unit>) as ItemScanCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val index: Int
        val links: LongArray
        val owner: ItemIndexHolder
        val cursor: ItemCursor
        val scope: FlowCollector2
        // On the first run, the links array and head are read from the holder's set once, and
        // later steps reuse the saved array.
        if (this.label == 0) {
            wr0.t(result)
            scope = this.collector as FlowCollector2
            owner = this.holder
            val entries = owner.set
            links = entries.links
            index = entries.head
            cursor = this.accumulator
        } else if (this.label == 1) {
            index = this.index
            links = this.savedLinks as LongArray
            owner = this.savedHolder as ItemIndexHolder
            cursor = this.savedCursor as ItemCursor
            scope = this.collector as FlowCollector2
            wr0.t(result)
        } else {
            // Any label other than 0 or 1 is logged and ends the call with null, without emitting.
            Logger.e("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        // Integer.MAX_VALUE ends the walk, whether it came from head or from a saved next index.
        if (index == Integer.MAX_VALUE) {
            return Unit
        }

        // The index of the following entry sits in bits 31..61 of the current link
        val next = ((links[index] shr 31) and 0x7fffffffL).toInt()
        // For example, a link of 3 shl 31 (0x180000000) gives next = 3. The cursor is set before
        // the emit, so the collector sees the position of the element it receives.
        cursor.currentIndex = index
        val element: Any? = owner.set.elements[index]

        this.collector = scope
        this.savedCursor = cursor
        this.savedHolder = owner
        this.savedLinks = links
        // The saved index is next, not the current one, so resuming at label 1 moves on to the
        // following entry.
        this.index = next
        this.label = 1
        // An emit that completes without suspending goes straight on to the following entry.
        if (scope.emit(element, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        return invokeSuspend(Unit)
    }
}
