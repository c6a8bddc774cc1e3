/*
 * Serves a .gz file as an archive of one entry, named like the archive without its ".gz" ending;
 * every listing gives that one name, and opening any entry decompresses the whole stream.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipArchive implements EntryReader{
    private String[] names;
    public GzipArchive(String archiveName){
        this.names=new String[1];
        // The ".gz" ending is found whatever its case. For example, "data.txt.gz" gives "data.txt"
        // and "DATA.TXT.GZ" gives "DATA.TXT".
        this.names[0]=archiveName.substring(0, archiveName.toLowerCase().lastIndexOf(".gz"));
    }
    public final String[] listEntries(String archiveName){
        return this.names;
    }

    /**
     * The entry name is ignored and the whole archive is decompressed.
     */
    public final InputStream openEntry(String entryName, InputStream archive) throws IOException{
        return new GZIPInputStream(archive);
    }
}
