// Stand-in for ExoPlayer r1's BehindLiveWindowException (not served by any registry): the live
// stream has moved past the position being loaded.
package com.google.android.exoplayer;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
