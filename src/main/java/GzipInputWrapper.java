import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Gives the uncompressed bytes of a gzip stream.
 */
public final class GzipInputWrapper extends GZIPInputStream {

	public GzipInputWrapper(InputStream in) throws IOException {
		super(in);
	}
}
