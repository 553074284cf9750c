/** The app's tests and host draw with Android's own graphics code, text included. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.live.livemy4de;

import org.robolectric.annotation.GraphicsMode;
