/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

public class Material {

	public static final int SPECULAR = 8192;

	/**
	 * Ignored here; M3G's Material stores the colour.
	 */
	public void setColor(int target, int color) {
	}

	public void setShininess(float shininess) {
	}
}
