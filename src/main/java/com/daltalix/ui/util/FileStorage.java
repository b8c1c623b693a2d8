/*
 * Reads and writes whole files as byte arrays, logging failures instead of throwing them. The
 * path-and-name overloads first go through getOrCreateFile, which makes missing directories and an
 * empty file, so reading by name can leave a new empty file behind. Reading buffers 1024 bytes at
 * a time into memory, and writing replaces the file's contents.
 */
package com.daltalix.ui.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileStorage {

	/**
	 * Returns the whole file as a byte[] typed as Object, or null if any read fails; the file is
	 * closed in finally either way.
	 */
	public Object readFile(File file) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		Object buffer = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 1024);
			bos = new ByteArrayOutputStream();
			int len = 0;
			byte[] data = new byte[1024];
			// read returns -1 only at end of stream; each chunk copies just len bytes, so a short
			// last read adds no leftover bytes from the previous chunk.
			while ((len = bis.read(data)) != -1) {
				bos.write(data, 0, len);
			}
			bos.flush();
			buffer = bos.toByteArray();
			bos.close();
			bis.close();
			fis.close();
		} catch (Exception e) {
			LogUtil.e("DevFileBaseOpreation", e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
					LogUtil.e("DevFileBaseOpreation", e2.getMessage());
				}
			}
		}
		return buffer;
	}

	public Object readFile(String path, String name) {
		File file = getOrCreateFile(path, name);
		// An empty or uncreatable file gives null, the same result as a failed read.
		if(file != null && file.length() > 0){
			return readFile(file);
		}
		return null;
	}

	public boolean writeFile(File file, byte[] data) {
		FileOutputStream fos = null;
		try {
			// Opening without append truncates any existing content before the new bytes are
			// written.
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			return true;
		} catch (Exception e) {
			LogUtil.e("DevFileBaseOpreation", e.getMessage());
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
					LogUtil.e("DevFileBaseOpreation", e2.getMessage());
				}
			}
		}
	}

	public boolean writeFile(String path, String name, byte[] data) {
		File file = getOrCreateFile(path, name);
		if (file != null) {
			return writeFile(file, data);
		}
		return false;
	}

	/**
	 * Returns the existing regular file or a newly created empty one; a directory with that name
	 * or a failed createNewFile gives null. The mkdirs result is not checked, so a missing parent
	 * shows up as a createNewFile exception, which is logged.
	 */
	protected File getOrCreateFile(String path, String name) {
		File baseDir = new File(path);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		File res = new File(baseDir, name);
		try {
			if ((res.isFile() && res.exists()) || res.createNewFile()) {
				return res;
			}
		} catch (Exception e) {
			LogUtil.e("DevFileBaseOpreation", e.getMessage());
		}

		return null;
	}
}
