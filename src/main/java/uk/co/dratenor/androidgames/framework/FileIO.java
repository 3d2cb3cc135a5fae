/*
 * Abstracts file access: input streams from assets or files, output streams to files, and the
 * external storage root that PhotoManager builds its album path on.
 */
package uk.co.dratenor.androidgames.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	public InputStream readAsset(String fileName) throws IOException;

	public InputStream readFile(String fileName) throws IOException;

	public OutputStream writeFile(String fileName) throws IOException;
	
	public String getExternalStoragePath();
}
