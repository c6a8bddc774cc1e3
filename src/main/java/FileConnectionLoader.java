import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Loads files from the phone's file system (JSR-75), with names resolved under
 * "file://" + basePath. Profiles and locales are still read from the jar by readResourceLines.
 */
public class FileConnectionLoader extends ResourceLoader{

	public FileConnectionLoader(String[] extensions, String basePath){
		super(extensions, basePath);
	}

	/**
	 * Lists a folder: sub-folders (ending in /) and the files whose ending is one of the
	 * extensions, or every file when no extensions are set. Returns null if the folder can't be
	 * read.
	 */
	public String[] listFiles(String path){
		Vector vector = new Vector();
		try{
			FileConnection fc = (FileConnection) Connector.open("file://" + this.basePath + path, Connector.READ);
			Enumeration names = fc.list();
			while (names.hasMoreElements()){
				String name = (String) names.nextElement();
				// Names ending in "/" are folders and are always kept; files stay when extensions
				// is null or extensionIndex matches, so "c.NES" passes for "nes" and "b.txt" does
				// not.
				if (name.endsWith("/") || this.extensions == null || this.extensionIndex(name) >= 0){
					vector.addElement(name);
				}
			}
			fc.close();
		}catch(Exception ex){
			return null;
		}
		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}

	public InputStream openResource(String resource){
		try{
			InputStream is = Connector.openInputStream("file://" + this.basePath + resource);
			// resourcePath is updated only when the file was opened.
			this.resourcePath=resource;
			return is;
		}catch(Exception ex){
			return null;
		}
	}
}
