package com.mirotec.fitnessbuilder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The streams the older code keeps its image cache through. Every cached image goes in and out
 * through translateBuffer, one place for a storage transform; the cache keeps the bytes as the
 * server sent them, so the transform leaves them as they are and the files stay plain images.
 */
public class FileUtils {

	private FileUtils() {
	}

	/** The storage transform applied to each buffer read from or written to the cache. */
	public static void translateBuffer(byte[] buf) {
		// stored as sent: nothing to change
	}

	/** Reads a cached image file. */
	public static class TranslateInputStream extends FileInputStream {

		public TranslateInputStream(File file) throws FileNotFoundException {
			super(file);
		}

		public TranslateInputStream(String path) throws FileNotFoundException {
			super(path);
		}
	}

	/** Writes a cached image file. */
	public static class TranslateOutputStream extends FileOutputStream {

		public TranslateOutputStream(File file) throws FileNotFoundException {
			super(file);
		}

		public TranslateOutputStream(String path) throws FileNotFoundException {
			super(path);
		}
	}
}
