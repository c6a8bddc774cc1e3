/*
 * Checked I/O exception for archive errors, with or without a message.
 */
import java.io.IOException;

public final class ArchiveException extends IOException {

	public ArchiveException () {
		this( null );
	}

	public ArchiveException ( String s ) {
		super( s );
	}
}
