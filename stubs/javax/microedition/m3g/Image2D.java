/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

/**
 * Holds no pixels here, unlike M3G's Image2D.
 */
public class Image2D extends Object3D {
}
