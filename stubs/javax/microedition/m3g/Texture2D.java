/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

public class Texture2D {

	public static final int FILTER_NEAREST = 210;
	public static final int WRAP_CLAMP = 240;
	public static final int FUNC_ADD = 224;

	/**
	 * The image is ignored; M3G rejects null.
	 */
	public Texture2D(Image2D image) {
	}

	public void setFiltering(int levelFilter, int imageFilter) {
	}

	public void setWrapping(int wrapS, int wrapT) {
	}

	public void setBlending(int func) {
	}
}
