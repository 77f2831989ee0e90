/*
 * Works on the file tree of a cache: sums file sizes recursively, turns a byte count into a text
 * with a unit, and deletes a directory's contents depth-first.
 */
package com.unicom.wagarpass.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理：计算目录大小、格式化大小、删除目录内容
 */
public class DataCleanManager {

	/**
	 * 目录(或文件)的总字节数
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles is null for a plain file or for a missing or unreadable path. A file then
			// gives its length, and anything else gives 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 字节数转为可读大小，如"0.0Byte"、"12.35KB"、"1.20MB"
	 */
	public static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			// Under 1024 bytes the raw double is printed, so 512 becomes "512.0Byte".
			return size + "Byte";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			// Example: 12648 bytes is 12.351... KB, which rounds to "12.35KB".
			return scale(kb) + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return scale(mb) + "MB";
		}
		double tb = gb / 1024;
		if (tb < 1) {
			return scale(gb) + "GB";
		}
		return scale(tb) + "TB";
	}

	private static String scale(double value) {
		// Rounds from the printed decimal form using HALF_UP and always keeps two places, so 1.2
		// becomes "1.20".
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 删除目录下的所有文件；deleteThisPath为true时连同该目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are removed first, because File.delete cannot remove a directory that
				// still has contents.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			// Failures are ignored, since the return value of delete is not checked.
			file.delete();
		}
	}
}
