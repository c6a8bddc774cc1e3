import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

// directory listing of a ZIP archive
public class ZipArchive implements EntryReader {

	/**
	 * Keys are paths with leading and trailing /, mapped to a Vector of child names; subdirectory
	 * names end in /.
	 */
	public Hashtable directory;

	public ZipArchive(InputStream in) {
		directory = new Hashtable();
		directory.put("/", new Vector());

		try {
			ArchiveStream zipStream = new ArchiveStream(in);
			ArchiveEntry entry;
			while((entry = zipStream.nextEntry()) != null) {
				String path = "/" + entry.name;
				do {
					// Searching from length - 2 skips a trailing /, so "/a/b/" splits into "/a/"
					// and "b/".
					int i = path.lastIndexOf('/', path.length() - 2);
					String name = path.substring(i + 1, path.length());
					path = path.substring(0, i + 1);
					if(directory.get(path)==null) directory.put(path, new Vector());
					Vector files = (Vector) directory.get(path);
					if(!files.contains(name)) files.addElement(name);
				} while(!path.equals("/"));
			}
			zipStream.close();
		} catch(Exception e) {
		}
	}

	/**
	 * Returns list of file names as a string array.
	 * Items ending in / represent directories.
	 */
	public final String[] listEntries(String rootName) {
		Vector files = (Vector) directory.get(rootName);
		String[] names = new String[files.size()];
		files.copyInto(names);
		return names;
	}

	/**
	 * Returns the archive stream positioned at the given entry.
	 */
	public final InputStream openEntry(String entryName, InputStream in) throws IOException{
		// Needs a stream from the start of the archive; if nothing matches, the stream is returned
		// at its end.
		ArchiveStream zipStream = new ArchiveStream(in);
		ArchiveEntry entry;
		while ((entry = zipStream.nextEntry()) != null) {
			if(("/"+entry.name).equals(entryName)) return zipStream;
		}
		return zipStream;
	}

}
