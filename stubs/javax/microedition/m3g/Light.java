/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

public class Light {

	public static final int OMNI = 130;

	/**
	 * Ignored here; M3G's Light keeps the mode.
	 */
	public void setMode(int mode) {
	}

	public void setColor(int color) {
	}

	public void setIntensity(float intensity) {
	}
}
