/*
 * Ignores its context and params and builds a fresh `DefaultDispatcher` per call.
 */
package unnamed;

public final class DefaultFactory implements TransactionFactory {
    @Override
    public final Dispatcher create(FactoryContext context, Params params) {
        return new DefaultDispatcher();
    }
}
