/*
 * Sums the byte size of a file or a whole directory tree, then converts it to B, KB, MB or GB,
 * rounded to two decimals.
 */
package com.galmeto.tongyou.utils;

import java.io.File;

/**
 * 获取文件或文件夹的大小
 */
public class GetFileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 获取文件或文件夹的大小, type 1 B, 2 KB, 3 MB, 4 GB
	 */
	public static double getFileOrFilesSize(String filePath, int type) {
		return formatSize(getSize(new File(filePath)), type);
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			// For a path that does not exist, File.length returns 0.
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static double formatSize(long size, int type) {
		double value = size;
		// One division by 1024 per step above bytes: type 3 divides twice, so 1572864 bytes become
		// 1.5; a type of 1 or less leaves bytes.
		for (int i = SIZETYPE_B; i < type; i++) {
			value /= 1024;
		}
		// Multiplying by 100, rounding, then dividing keeps two decimals: 1.23456 becomes 1.23.
		return Math.round(value * 100) / 100.0;
	}
}
