/*
 * Compresses and restores whole byte arrays with java.util.zip. Each call uses its own Deflater or
 * Inflater and frees its native memory with end().
 */
package com.sollenia.android.Minesweeper.base;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib-format compression of whole byte arrays.
 */
public class DeflateUtil {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);
		deflater.finish();
		// The starting capacity is only a guess; the stream grows as needed.
		ByteArrayOutputStream result = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[1024];
		// finish() has been called, so the loop drains all output and stops once the stream
		// trailer is written.
		while (!deflater.finished()) {
			int count = deflater.deflate(buf);
			result.write(buf, 0, count);
		}
		deflater.end();
		return result.toByteArray();
	}

	/**
	 * Returns null for null, and for input that is corrupt or cut short: Minefield.loadState
	 * calls it outside its try block.
	 */
	public static byte[] decompress(byte[] data) {
		if (data == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream result = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buf);
				// Producing no output while needing input or a dictionary means the data ended
				// early or needs a preset dictionary. Looping on would never end.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return null;
				}
				result.write(buf, 0, count);
			}
		} catch (DataFormatException e) {
			return null;
		} finally {
			inflater.end();
		}
		return result.toByteArray();
	}
}
