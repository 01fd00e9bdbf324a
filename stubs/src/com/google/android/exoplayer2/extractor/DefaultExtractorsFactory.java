// Stand-in for ExoPlayer 2 (old API, com.google.android.exoplayer2): a plain stand-in, no media is
// decoded or played; the factory of container readers.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
