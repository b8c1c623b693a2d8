/*
 * File helpers that write to external storage, create files and directories, and read bytes back.
 * Every method that touches the disk directly first checks that external storage is mounted and
 * returns false without doing anything when it is not. Byte reads and saveBytes go through a
 * FileStorage helper that the private constructor stores in a static field, so they need
 * getInstance to have been called once.
 */
package com.daltalix.ui.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件读写工具类
 * 
 */
public class DevFileUtil {
	/**
	 * Created lazily by getInstance.
	 */
	private static DevFileUtil instance = null;

	private DevFileUtil() {
		fileHelper = new FileStorage();
		cacheHelper = new DefaultFileStorage();
	}

	/**
	 * Static, but set only in the private constructor, so it is null until the first instance
	 * exists.
	 */
	private static FileStorage fileHelper = null;
	private static DefaultFileStorage cacheHelper = null;

	public static DevFileUtil getInstance() {
		if (instance == null) {
			instance = new DevFileUtil();
		}

		return instance;
	}

	/** 写文件 */
	public synchronized boolean writeFile(File file, byte[] fileBuf)
			throws IOException {
		boolean blnSuccess = false;
		FileOutputStream fos = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				fos = new FileOutputStream(file);
				fos.write(fileBuf);
				fos.flush();
				blnSuccess = true;
			} catch (Exception e) {
				LogUtil.error(
						DevFileUtil.class.getName(),
						e.toString());
				file.delete();
			} finally {
				if (fos != null)
					fos.close();
			}
		}
		return blnSuccess;
	}

	/**
	 * Returns true when the path is already a directory or mkdirs creates it; a path that exists
	 * as a plain file makes mkdirs return false.
	 */
	public boolean makeDirs(String dir) {
		boolean success = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File finalImageDir = new File(dir);
			try {
				if (finalImageDir.exists() && finalImageDir.isDirectory()) {
					success = true;
				} else {
					success = finalImageDir.mkdirs();
				}
			} catch (Exception e) {
				LogUtil.error("DevFileUtil", e);
			}
		}
		return success;
	}

	public boolean saveBytes(String dir, String fileName, byte[] bytes) {
		return fileHelper.writeFile(dir, fileName, bytes);
	}

	/**
	 * 将文件写为二进制形式，保存到指定文件
	 */
	public boolean writeBytes(byte bytes[], File outFile) {

		boolean flag = false;
		FileOutputStream output = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// Writing an empty string first creates or truncates the file before the byte
				// stream opens it.
				FileWriter fw = new FileWriter(outFile);
				fw.write("");
				fw.close();

				output = new FileOutputStream(outFile);
				// The 20480-byte buffer batches writes before they reach the file stream.
				BufferedOutputStream stream = new BufferedOutputStream(output,
						20480);
				stream.write(bytes, 0, bytes.length);
				stream.flush();
				stream.close();
				output.close();
				flag = true;

			} catch (Exception ex) {
				LogUtil.error("GEFileUtil",
						ex.toString());
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						LogUtil.error("GEFileUtil", e.toString());
					}
				}
			}

		}
		return flag;

	}

	/**
	 * 读取文件二进制数据
	 */
	public byte[] readBytes(File inFile) {
		// The helper returns an Object, so the cast assumes it holds a byte array.
		return (byte[]) fileHelper.readFile(inFile);
	}

	/**
	 * 读取文件二进制数据
	 */
	public byte[] readBytes(String inFile, String fileName) {
		return (byte[]) fileHelper.readFile(inFile, fileName);
	}

	/**
	 * Builds a fresh empty file at dir + "/" + fileName, for example "/sdcard/a" and "b.txt" give
	 * "/sdcard/a/b.txt"; returns false when storage is unmounted or any step fails.
	 */
	public boolean createFile(String dir, String fileName) {
		boolean ret = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fdir = new File(dir);
			File f = new File(dir + "/" + fileName);
			try {
				// Any existing file is removed first, so the result starts empty.
				if (f.exists() == true) {
					f.delete();
				}
				if (fdir.exists() == true && fdir.isDirectory()) {
					ret = true;
				} else {
					ret = fdir.mkdirs();
				}
				if (ret) {
					// Only reached if the delete above failed; the old file is then kept and
					// counts as success.
					if (f.exists() == true && f.isFile() == true) {

					} else {
						ret = f.createNewFile();
					}
				}
			} catch (Exception e) {
				ret = false;
				LogUtil.error("DevFileUtil", e);
			}
		}

		return ret;
	}

	/**
	 * 删除文件的监听器
	 */
	public interface OnFileChangeListener {

		public void onDeleteFiled(String fileName);

		public void onDeleteDirectoryed(String fileName);
	}
}
