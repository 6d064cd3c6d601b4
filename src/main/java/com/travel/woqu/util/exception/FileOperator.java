/*
 * Writes text or bytes into a Travel folder on external storage. write appends text and creates
 * the folder if needed, while writeBinFile overwrites a whole file and relies on the folder
 * already existing. Both report failure by returning false instead of throwing.
 */
package com.travel.woqu.util.exception;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 文件操作类
 */
public final class FileOperator {
	/**
	 * Lock shared by folder creation and text writes, so threads in this process do not interleave
	 * them.
	 */
	private static Object syncObj = new Object();

	private FileOperator() {
	}

	public static boolean isSDCardReady() {
		// The storage directory must exist and be writable; write creates the Travel folder in it.
		File file = Environment.getExternalStorageDirectory();
		if (file.exists() && file.canWrite()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends data to a file in the root directory.
	 * 
	 * @param fileUrl
	 *            file name
	 * @param fileData data to append
	 * @return success: true
	 */
	public static final boolean write(String fileUrl, String fileData) {
		// Returns false before touching the folder when storage is missing or read-only.
		if (!isSDCardReady()) {
			return false;
		}
		File fetionDir = new File(getRoot());
		if (!fetionDir.exists() || !fetionDir.isDirectory()) {
			try {
				synchronized (syncObj) {
					// mkdir creates only the Travel level; its parent was checked above.
					if (!fetionDir.mkdir()) {
						return false;
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			synchronized (syncObj) {
				// The true flag opens the file in append mode, so repeated calls add to the end.
				fw = new FileWriter(fetionDir.getPath() + "/" + fileUrl, true);
				pw = new PrintWriter(fw);
				pw.print(fileData);
				pw.flush();
				pw.close();
				fw.close();
			}
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			// Closing again only matters when an exception skipped the closes inside the lock;
			// close errors are ignored.
			if (pw != null) {
				try {
					pw.close();
				} catch (Exception ex) {

				}
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception ex) {

				}
			}
		}
	}
	
	/**
	 * @param fileUrl
	 * @param fileData
	 * @return
	 */
	public static final boolean writeBinFile(String fileUrl, byte[] fileData) {
		// Checks only the mount state, unlike write, which also requires a writable directory.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		// For example, "a.bin" becomes the storage path plus /Travel/a.bin; if the Travel folder
		// is missing, the open fails and false is returned.
		fileUrl = getRoot() + "/" + fileUrl;
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileUrl)));
					out.write(fileData);
			out.close();
		} catch (final Exception excp) {
			return false;
		}
		return true;
	}


	
	public static String getRoot() {
		// Rebuilt from the storage directory on each call rather than cached.
		return	Environment.getExternalStorageDirectory() + File.separator + "Travel" ;
	}
}
