// Stands in for ExoPlayer 2.10 (not served by any reachable registry): an HTTP data source.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
