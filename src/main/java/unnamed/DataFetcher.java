/*
 * Declares a fetcher whose loadData may throw IOException, and a factory that builds fetchers of
 * the same type.
 */
package unnamed;

import java.io.IOException;

public interface DataFetcher<T> {
    void cleanup();

    T loadData() throws IOException;

    public interface FetcherFactory<T> {
        DataFetcher<T> buildFetcher(T p0);

        Class<T> getDataClass();
    }
}
