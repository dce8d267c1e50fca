/*
 * Continuation state object for FlowStateOwner.collectFlow. On resume it records the result and
 * calls collectFlow again with itself, so that method can continue from label.
 */
package unnamed;

public final class FlowStateSuspend extends CoroutineStateBase {
    public final FlowStateOwner owner;
    public Object spilledValue;
    public Object result;
    public Throwable error;
    public int spilledInt;
    public int label;

    public FlowStateSuspend(FlowStateOwner flowStateOwner, CoroutineStateBase coroutineStateBase) {
        super(coroutineStateBase);
        this.owner = flowStateOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        FlowStateOwner flowStateOwner = this.owner;
        return flowStateOwner.collectFlow(null, null, this);
    }
}
