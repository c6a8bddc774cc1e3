/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

public class Transform {

	/**
	 * Keeps no matrix, unlike M3G's Transform.
	 */
	public void setIdentity() {
	}

	public void postTranslate(float tx, float ty, float tz) {
	}

	public void postRotate(float angle, float ax, float ay, float az) {
	}
}
