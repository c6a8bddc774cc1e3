/**
 * Builds a ResourceLoader for a base path, choosing a FileConnectionLoader when the caller allows
 * it and the platform reports FileConnection support; the flag and the latest loader are kept in
 * static fields.
 */
public abstract class LoaderFactory{
    private static boolean useFileConnection=true;
    private static ResourceLoader current=null;
    
    public static ResourceLoader create(String path){
        // Passing false means this overload always yields a plain ResourceLoader.
        return create(false, null, path);
    }
    public static ResourceLoader create(boolean useFileConnection, String[] extensions, String basePath){
        // The flag is stored statically, so it also decides later isFileConnectionAvailable calls
        // until the next create.
        LoaderFactory.useFileConnection=useFileConnection;
        current=null;
        if (isFileConnectionAvailable()){
            current=new FileConnectionLoader(extensions, basePath);
        }else{
            current=new ResourceLoader(extensions, basePath);
        }
        return current;
    }
    
    public static boolean isFileConnectionAvailable() {
        if (LoaderFactory.useFileConnection && (System.getProperty("microedition.io.file.FileConnection.version")!=null)){
            return true;
        }else{
            return false;
        }
    }
}
