import java.io.InputStream;
import java.util.Vector;

public final class JarArchive extends ZipArchive implements EntryReader {

	public JarArchive(InputStream in) {
		super(in);
		// hide the META-INF directory from the root listing
		Vector files = (Vector) directory.get("/");
		// Only the root listing drops it; the "/META-INF/" key itself stays in directory.
		files.removeElement("META-INF/");
	}

}
