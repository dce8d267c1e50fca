/*
 * A three-argument suspend lambda that sets a shared BooleanHolder to true whenever it is invoked,
 * ignoring the collector and the Throwable it receives.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectFlagLambda extends SuspendLambda implements ColumnContent {
    public final BooleanHolder flag;

    public FlowCollectFlagLambda(BooleanHolder mutableBoolean, Continuation continuation) {
        super(3, continuation);
        this.flag = mutableBoolean;
    }

    @Override
    public final Object invoke(Object collectorArg, Object errorArg, Object continuationArg) {
        FlowCollector collector = (FlowCollector) collectorArg;
        Throwable error = (Throwable) errorArg;
        Continuation continuation = (Continuation) continuationArg;
        // A fresh instance is built for each call with the given continuation and runs to
        // completion at once, because invokeSuspend never suspends.
        FlowCollectFlagLambda lambda = new FlowCollectFlagLambda(this.flag, continuation);
        Unit result = Unit.INSTANCE;
        lambda.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.flag.value = true;
        return Unit.INSTANCE;
    }
}
