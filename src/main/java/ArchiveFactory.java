/*
 * Picks an archive reader from a file name. indexOfExtension lower-cases the name and matches its
 * ending against the extension table. openArchive switches on that index, so the table's order
 * decides which reader is built.
 */
import java.io.InputStream;

public abstract class ArchiveFactory {

	private static String[] extensions = {"zip","gz","jar"};

	public static String[] getExtensions() {
		return extensions;
	}

	public static int indexOfExtension(String s) {
		for(int n = 0; n < extensions.length; n++) {
			if(s.toLowerCase().endsWith("."+extensions[n])) return n;
		}
		return -1;
	}

	public static EntryReader openArchive(String name, InputStream in) {

		// A name with no listed extension yields -1, so no case matches and null is returned.
		switch(indexOfExtension(name)) {
			case 0: return new ZipArchive(in);
			case 1: return new GzipArchive(name);
			case 2: return new JarArchive(in);
		}
		return null;
	}
}
