/*
 * Wraps another `Statement` and passes each call through to it unchanged, except for `close` and
 * `bindText`. `close` is expanded into `reset` followed by `finish`. `bindText` rejects null text
 * before the delegate sees it.
 */
package unnamed;

public final class ForwardingStatement implements Statement {
    public final Statement delegate;

    public ForwardingStatement(Statement statement) {
        this.delegate = statement;
    }

    @Override
    public final void bindLong(int i, long j) {
        this.delegate.bindLong(i, j);
    }

    @Override
    public final void bindNull(int i) {
        this.delegate.bindNull(i);
    }

    @Override
    public final void close() {
        Statement statement = this.delegate;
        // Reset comes first so the delegate drops bound values and cursor state before `finish`
        // releases it.
        statement.reset();
        statement.finish();
    }

    @Override
    public final void finish() {
        this.delegate.finish();
    }

    @Override
    public final int getColumnCount() {
        return this.delegate.getColumnCount();
    }

    @Override
    public final String getColumnName(int i) {
        return this.delegate.getColumnName(i);
    }

    @Override
    public final long getLong(int i) {
        return this.delegate.getLong(i);
    }

    @Override
    public final boolean isNull(int i) {
        return this.delegate.isNull(i);
    }

    @Override
    public final void bindText(int i, String str) {
        // Throws `NullPointerException` on null text; to bind SQL NULL use `bindNull`.
        str.getClass();
        this.delegate.bindText(i, str);
    }

    @Override
    public final void reset() {
        this.delegate.reset();
    }

    @Override
    public final String getText(int i) {
        return this.delegate.getText(i);
    }

    @Override
    public final boolean isOpen() {
        return this.delegate.isOpen();
    }

    @Override
    public final boolean step() {
        return this.delegate.step();
    }
}
