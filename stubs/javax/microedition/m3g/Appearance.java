/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

public class Appearance {

	/**
	 * Ignored in this stub; M3G's Appearance keeps the material.
	 */
	public void setMaterial(Material material) {
	}

	public void setPolygonMode(PolygonMode polygonMode) {
	}

	public void setTexture(int index, Texture2D texture) {
	}
}
