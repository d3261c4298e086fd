/*
 * Stand-in for the request-encryption library (its native part can't be had here): setTdcn stores
 * the key bytes in the named file.
 */
package com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RequestEncryption {
	public static void setTdcn(String dir, String name, byte[] data) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
