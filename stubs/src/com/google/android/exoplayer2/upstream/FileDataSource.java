// Stand-in for ExoPlayer 2 (old API, com.google.android.exoplayer2): a plain stand-in, no media is
// decoded or played; a local file: open checks that the file exists and keeps its uri.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileDataSource implements DataSource {
    private Uri uri;

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(String message) {
            super(message);
        }
    }

    /** Returns the file's length; a missing file throws and leaves the uri unset. */
    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        String path = dataSpec == null || dataSpec.uri == null ? null : dataSpec.uri.getPath();
        if (path == null || !new File(path).isFile()) {
            throw new FileDataSourceException("No such file: " + (dataSpec == null ? null : dataSpec.uri));
        }
        uri = dataSpec.uri;
        return new File(path).length();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
    }
}
