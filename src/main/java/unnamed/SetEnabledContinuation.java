/*
 * A coroutine body that sets a PredictiveBackCallback's enabled flag to a captured value. create
 * binds the same callback and flag to a new continuation, and invoke runs that copy's body once.
 * The body never suspends, so it finishes within the call.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public final class SetEnabledContinuation extends SuspendLambda implements SuspendFunction2 {
    public final PredictiveBackCallback view;
    public final boolean enabled;

    public SetEnabledContinuation(PredictiveBackCallback predictiveBackCallback, boolean z, Continuation continuation) {
        super(2, continuation);
        this.view = predictiveBackCallback;
        this.enabled = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetEnabledContinuation(this.view, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetEnabledContinuation setEnabledContinuation = (SetEnabledContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setEnabledContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the flag is touched, so on failure the callback keeps
        // its current state.
        ResultKt.throwOnFailure(result);
        this.view.setEnabled(this.enabled);
        return Unit.INSTANCE;
    }
}
