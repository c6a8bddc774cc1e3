/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {

	/** Reads the named resource and gives one Image2D for it; no image is decoded. */
	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) throw new IOException("resource not found: " + name);
		in.close();
		return new Object3D[] { new Image2D() };
	}
}
