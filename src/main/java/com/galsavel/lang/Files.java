package com.galsavel.lang;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files 文件相关工具类<br>
 * 
 *
 */
public final class Files {

	/**
	 * 如果file不存在，那么就会创建文件 <br>
	 * 仅仅会创建文件，如果不是文件则抛出<code>RuntimeException</code>
	 * 
	 * @param file
	 * @return 如果file为null，则直接返回null!
	 * @throws IOException
	 */
	public static File createFileIfNoExists(File file) throws IOException {
		// A null file is passed straight through, not treated as an error.
		if (file != null) {
			if (!file.exists()) {
				createNewFile(file);
			}
			// A directory at this path ends up here and fails with RuntimeException, not
			// IOException.
			if (!file.isFile()) {
				throw new RuntimeException(String.format("'%s' should be a file!", file));
			}
		}
		return file;
	}

	/**
	 * Create new file if doesn't exist;<br>
	 * 
	 * @param file
	 * @return true:创建成功;false:<code> file</code>
	 *         存在，或者<code>file</code>为null!
	 * @throws IOException
	 */
	public static boolean createNewFile(File file) throws IOException {
		boolean is = false;
		if (file != null && !file.exists()) {
			// Missing parent directories are made first, because File.createNewFile does not
			// create them.
			makeDir(file.getParentFile());
			is = file.createNewFile();
		}
		return is;
	}

	/**
	 * Delete file from disk !<br>
	 * <b>Be carefull!</b>
	 * 
	 * @param file
	 * @return true:删除成功;false:<code> file</code>
	 *         不存在，或者<code>file</code>为null;or Error!
	 */
	public static boolean deleteFile(File file) {
		boolean r = false;
		if (file == null) {
			return r;
		}
		try {
			if (file.exists()) {
				r = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 从classpath中，或者相对目录中查找file.
	 * 
	 * @param filePath
	 * @return 返回null：表示没有找到该资源
	 */
	public static InputStream findFileAsStream(String filePath) {
		return findFileAsStream(filePath, Files.class, Encoding.defaultEncoding());
	}

	/**
	 * 从classpath中，或者相对目录中查找file，如果找到了，那么可以直接返回inputstream。<br>
	 * <ul>
	 * <li/>优先会按照相对路径的方式从当前目录下查找filePath.
	 * <li/>没有的话，才会从 klass的ClassLoader中查找资源
	 * <li/>如果还是没有的话，那么就会从
	 * <code>Thread.currentThread().getContextClassLoader()</code>查看.
	 * <li/>最后从系统ClassLoader中查找.
	 * </ul>
	 * 
	 * @param filePath
	 * @param klass
	 * @param charset
	 * @return 如果没有找到，返回null!
	 */
	public static InputStream findFileAsStream(String filePath, Class<?> klass, String charset) {
		// A relative filePath resolves against the process working directory. Only when no such
		// file exists are the class loaders searched, in the order klass, context, system.
		File file = new File(filePath);
		InputStream is = null;
		if (file.exists()) {
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
			}
		} else {
			if (klass != null) {
				is = klass.getClassLoader().getResourceAsStream(filePath);
				if (is == null) {
					is = Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath);
				}
				if (is != null) {
					return is;
				}
			}
			is = ClassLoader.getSystemResourceAsStream(filePath);
		}
		return is;
	}

	/**
	 * 获取文件的名称，而不是文件的路径。请注意一定要根据实际情况来使用 <br>
	 * 比如：<br>
	 * <ol>
	 * <li>{@code e:\\docs\\dworker.txt}，那么该方法会返回:
	 * {@code "galsavel.txt"};
	 * <li>{@code ~/Documents/log/system.log}，那么该方法会返回:
	 * {@code "system.log"};
	 * </ol>
	 * 
	 * @param file
	 *            文件，不能为null
	 * @return 文件的名称，而不是文件的路径
	 */
	public static String getName(File file) {
		return getName(file.getPath());
	}

	/**
	 * 获取路径中的文件名称，不管这个文件是不是存在。<br>
	 * 比如：<br>
	 * <ol>
	 * <li>{@code e:\\docs\\dworker.txt}，那么该方法会返回:
	 * {@code "galsavel.txt"};
	 * <li>{@code ~/Documents/log/system.log}，那么该方法会返回:
	 * {@code "system.log"};
	 * </ol>
	 * 
	 * @param filepath
	 *            文件的路径
	 * @return 文件的名称，而不是文件的路径;如果<code>filepath</code>为空或者null，则原样返回
	 */
	public static String getName(String filepath) {
		if (Strings.isBlank(filepath)) {
			return filepath;
		}
		// Backslashes count as separators too, so "a\\b/c.txt" gives "c.txt". A path ending in a
		// separator gives "".
		int pos = filepath.replace('\\', '/').lastIndexOf('/');
		if (pos != -1) {
			return filepath.substring(pos + 1);
		}
		return filepath;
	}

	/**
	 * 给文件重命名
	 * 
	 * @param src
	 *            原始文件
	 * @param displayName
	 *            显示名称
	 * @return true：表示重命名成功，false:表示新名称的文件已经存在，或者重命名失败
	 */
	public static boolean rename(File src, String displayName) {

		if (src == null || displayName == null || !src.exists()) {
			return false;
		}
		// The target sits in src's own directory. A displayName containing '/' points into a
		// subdirectory, which makeDir creates.
		File dFile = new File(src.getParentFile(), displayName);
		//如果目标文件不存在，则进行重命名操作
		if (!dFile.exists()) {
			makeDir(dFile.getParentFile());
			return src.renameTo(dFile);
		}
		return false;
	}

	public static boolean makeDir(File parentFile) {
		// false means either the directory already existed or mkdirs failed; the result does not
		// tell these apart.
		if (parentFile != null && !parentFile.exists()) {
			return parentFile.mkdirs();
		}
		return false;
	}
}
