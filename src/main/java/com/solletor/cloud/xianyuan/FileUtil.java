/*
 * Two static helpers for file setup: mkFileDir creates a path's missing parent folders before a
 * file is written there, and getRawFile reads a whole raw resource into memory.
 */
package com.solletor.cloud.xianyuan;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {
	/** Makes the folders above a file's path. */
	public static void mkFileDir(String path) {
		File parent = new File(path).getParentFile();
		// A bare name such as "n.d" has no parent, so nothing is made.
		if (parent != null)
			parent.mkdirs();
	}

	/** A raw resource's bytes, or null when it can't be read. */
	public static byte[] getRawFile(Context context, int id) {
		try {
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
