/*
 * Holds a data source plus two volatile cache slots, whose writes are visible across threads.
 */
package unnamed;

public final class ServiceHolder {
    public final sk dataSource;
    public volatile b5 cachedStore;
    public volatile mz cachedSession;

    public ServiceHolder(sk dataSource) {
        this.dataSource = dataSource;
    }
}
