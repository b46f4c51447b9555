package com.allezo.business.utils;

/**
 * 文件工具
 */
public class FileUtils {
	private static FileUtils fileUtils;

	public static FileUtils getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}

	public String md5(String text) {
		return Tools.md5(text);
	}
}
