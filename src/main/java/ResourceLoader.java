/*
 * Reads files bundled on the classpath under a base path and filters names by extension. listFiles
 * loads a name list from basePath plus filelist.ini through readResourceLines, which splits the
 * stream into tokens byte by byte and converts high bytes with mapByteToChar. openResource opens
 * one resource and records its name in resourcePath when it exists.
 */
import java.io.InputStream;
import java.util.Vector;

public class ResourceLoader{
    public String basePath, resourcePath;
    public String[] extensions;
    
    public ResourceLoader(String[] extensions, String basePath){
        this.setExtensions(extensions);
        this.basePath=basePath;
        this.resourcePath="";
    }
    
    public final void setExtensions(String[] extensions){
        if (extensions!=null){
            // Extensions are kept lowercased and trimmed so listFiles and extensionIndex can
            // compare them with lowercased file names, making matching case-insensitive.
            this.extensions=new String[extensions.length];
            for (int i=0; i<this.extensions.length; i++) {
                this.extensions[i]=extensions[i].toLowerCase().trim();
            }
        }else{
            this.extensions=null;
        }
    }
    
    public String[] listFiles(String path){
        // Only the root listing is supported; any non-empty path yields null rather than an empty
        // array.
        if (!path.equals("")) {
            return null;
        }
        String[] names = this.readResourceLines(this.basePath+"filelist.ini");
        Vector vector = new Vector();
        // Matches are grouped by extension order, so with extensions {"png","txt"} every .png name
        // precedes any .txt name regardless of their order in the list.
        if (this.extensions!=null){
            for (int i=0; i<this.extensions.length; i++) {
                String ext="."+this.extensions[i];
                for (int j=0; j<names.length; j++) {
                    String name=names[j];
                    if (name.toLowerCase().endsWith(ext)){
                        vector.addElement(name);
                    }
                }
            }
        }else{
            for (int i=0; i<names.length; i++) {
                vector.addElement(names[i]);
            }
        }
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }
    
    
    /**
     * Returns the index of the first configured extension the name ends with, or -1 when none
     * match or no extensions are set.
     */
    public int extensionIndex(String filename){
        if (this.extensions!=null){
            for (int i=0; i<this.extensions.length; i++) {
                String ext="."+this.extensions[i];
                if (filename.toLowerCase().endsWith(ext)){
                    return i;
                }
            }
        }
        return -1;
    }
    
    public InputStream openResource(String resource){
        InputStream is = this.getClass().getResourceAsStream(this.basePath+resource);
        if (is!=null){
            // resourcePath changes only on a successful open, so a missing resource leaves the
            // previous name in place.
            this.resourcePath=resource;
        }
        return is;
    }
    public String getBasePath(){
        return this.basePath;
    }
    
    /**
     * Unlike openResource, the path is used as given, without basePath prepended.
     */
    public final String[] readResourceLines(String path){
        return readTokens(this.getClass().getResourceAsStream(path));
    }
    
    // Splits the stream into trimmed tokens; '=' and control characters act as separators.
    private String [] readTokens(InputStream input){
        Vector vector=new Vector();
        try{
            int b=0;
            while (b!=-1){
                b=input.read();
                if (b=='=') b=13;
                // A token starts at a byte above 0x20 and runs while bytes stay above 0x1F, so
                // inner spaces are kept until trim; '=' has become 13 and ends it. For "key =
                // value\n" this yields "key" and "value".
                if (b > 0x20){
                    StringBuffer sb = new StringBuffer();
                    while (b>0x1F){
                        sb.append(mapByteToChar(b));
                        b=input.read();
                        if (b=='=') b=13;
                    }
                    vector.addElement(new String(sb).trim());
                }
            }
        }catch(Exception ex) { }
        try{ input.close(); }catch(Exception ex) { }
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }
    
    // Maps a Windows-1251 byte to its Cyrillic Unicode character.
    private static char mapByteToChar(int b){
        if (b<0x80){
            return (char)b;
        }else{
            switch(b){
                case 0xA8: return '\u0401';                                             //Ё
                case 0xAA: return '\u0404';                                             //Є
                case 0xAF: return '\u0407';                                             //Ї
                case 0xB2: return '\u0406';                                             //І
                case 0xB3: return '\u0456';                                             //і
                case 0xB8: return '\u0451';                                             //ё
                case 0xBA: return '\u0454';                                             //є
                case 0xBF: return '\u0457';                                             //ї
                // Other high bytes are shifted up by 0x350, so 0xC0 becomes U+0410 and 0xFF
                // becomes U+044F.
                default: return (char)(b+0x350);
            }
        }
    }
    
    
}
