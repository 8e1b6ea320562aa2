/**
 * pelbezo's tests. All of them run in one Robolectric sandbox (native graphics here, the umeng
 * instrumentation in pelbezo/robolectric.properties): VPUtils loads the native cadlib stand-in, and
 * a native library can be loaded by one class loader only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package pelbezo;

import org.robolectric.annotation.GraphicsMode;
