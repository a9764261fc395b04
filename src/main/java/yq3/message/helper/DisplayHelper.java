/*
 * Static file helpers: one reads a whole file into memory, and the other returns the text after
 * the last dot in a file name.
 */
package yq3.message.helper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DisplayHelper {
	/**
	 * 读取图片文件内容
	 */
	public static byte[] convert(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * 获取文件后缀
	 */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot gives an empty string; "a.tar.gz" gives "gz" and ".bmp" gives
		// "bmp".
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
