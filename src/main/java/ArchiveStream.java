/*
 * Steps through a ZIP stream: nextEntry moves to the next entry and gives only its name as an
 * ArchiveEntry, after which plain reads return that entry's bytes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a ZIP archive entry by entry; as an InputStream it gives the current entry's bytes.
 */
public final class ArchiveStream extends ZipInputStream {

	public ArchiveStream(InputStream in) {
		super(in);
	}

	// Returns null after the last entry.
	public ArchiveEntry nextEntry() throws IOException {
		ZipEntry entry = getNextEntry();
		return (entry == null) ? null : new ArchiveEntry(entry.getName());
	}
}
