/*
 * Contract for archive readers: list one directory's names, or open a named entry.
 */
import java.io.IOException;
import java.io.InputStream;

public interface EntryReader {

	String[] listEntries(String rootName);

	InputStream openEntry(String entryName, InputStream entryStream) throws IOException;

}
