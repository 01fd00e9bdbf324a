// Stand-in for ExoPlayer 2 (old API, com.google.android.exoplayer2): a plain stand-in, no media is
// decoded or played; a media source given to the player.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
