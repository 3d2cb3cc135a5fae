/*
 * Gives the game streams by file name: asset names go to the AssetManager, and other names are
 * appended to the external storage directory path. The stream is opened for the caller, who must
 * close it; open failures surface as IOException.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.dratenor.androidgames.framework.FileIO;

/**
 * Reads the app's assets, and reads and writes files by name on external storage.
 */
public class AndroidFileIO implements FileIO {
	private AssetManager assets;
	private String externalStoragePath;

	public AndroidFileIO(AssetManager assets) {
		this.assets = assets;
		// The path is fixed once, when the object is built, and ends with a separator, so a name
		// such as "note.txt" is appended straight on as a child of that directory.
		this.externalStoragePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}

	@Override
	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		// A missing file throws FileNotFoundException, which is an IOException.
		return new FileInputStream(externalStoragePath + fileName);
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// FileOutputStream creates the file, or truncates it if it already exists.
		return new FileOutputStream(externalStoragePath + fileName);
	}

	@Override
	public String getExternalStoragePath() {
		return externalStoragePath;
	}
}
