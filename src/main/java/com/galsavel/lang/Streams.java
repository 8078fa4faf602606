package com.galsavel.lang;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件流 {@link InputStream}/{@link OutputStream}/{@link Closeable}
 * 操作类
 * 
 *
 */
public final class Streams {

	/**
	 * 将一个输入流转换成一个{@link BufferedInputStream}的缓冲流.<br>
	 * <b>请注意</b>：如果<code>ins</code> 已经是{@link BufferedInputStream}，
	 * 则会返回原来的处理流！<br>
	 * 否则就会创建一个新的{@link BufferedInputStream}缓冲流
	 * 
	 * @param ins
	 *            输入流
	 * @return {@link BufferedInputStream}
	 * @throws NullPointerException
	 *             如果<code>ins</code>为null
	 */
	public static BufferedInputStream buff(InputStream ins) {
		if (ins == null) {
			throw new NullPointerException("ins is null!");
		}
		// A stream that is already buffered is returned as is, so it is never double-wrapped.
		// Closing the result closes ins.
		if (ins instanceof BufferedInputStream) {
			return (BufferedInputStream) ins;
		}
		return new BufferedInputStream(ins);
	}

	/**
	 * 将一个输出流转换为{@link BufferedOutputStream}的缓冲流.<br>
	 * <b>请注意</b>：如果<code>ops</code>已经是{@link BufferedOutputStream}，那
	 * 么就会返回原来的对象。否则就会返回一个新的{@link BufferedOutputStream}
	 * 
	 * @param ops
	 *            输出流
	 * @return {@link BufferedOutputStream}
	 * @throws NullPointerException
	 *             如果<code>ops</code>为null
	 */
	public static BufferedOutputStream buff(OutputStream ops) {
		if (ops == null) {
			throw new NullPointerException("ops is null!");
		}
		if (ops instanceof BufferedOutputStream) {
			return (BufferedOutputStream) ops;
		}
		return new BufferedOutputStream(ops);
	}

	/**
	 * 将file创建一个带缓冲的输入流.
	 * <ul>
	 * <li>使用完成后请记得调用{@link Streams#safeClose(Closeable)}，
	 * <li>如果调用出现异常，那么返回null
	 * </ul>
	 * 
	 * @param file
	 * @return 使用完成后请记得调用{@link Streams#safeClose(Closeable)}，否则容易导致内存溢出.<br>
	 *         如果调用出现异常，那么返回Null.
	 */
	public static InputStream fileIn(File file) {
		BufferedInputStream ins = null;
		try {
			// Any failure, including a missing file, yields null rather than an exception. Callers
			// must handle null; safeClose accepts it.
			ins = buff(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ins;
	}

	/**
	 * 将file创建一个带缓冲的输出流.
	 * <ul>
	 * <li>如果没有file不存在，则会创建file，注意异常</li>
	 * <li>使用完成后请记得调用{@link Streams#safeClose(Closeable)}，
	 * </ul>
	 * 
	 * @param file
	 * @return 使用完成后请记得调用{@link Streams#safeClose(Closeable)}，否则容易导致内存溢出.<br>
	 * @throws RuntimeException
	 *             异常，如果调用出现异常，那么抛出exception
	 */
	public static OutputStream fileOut(File file) {
		try {
			// FileOutputStream truncates an existing file and creates a missing one.
			// FileNotFoundException is rethrown unchecked.
			return buff(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 请用于连接，或者流
	 * 
	 * @param cb
	 */
	public static boolean safeClose(Closeable cb) {
		// null counts as closed, so finally blocks can pass a stream that never opened.
		if (cb == null) {
			return true;
		}
		try {
			cb.close();
		} catch (IOException e) {
			// A close failure is reported by returning false, never thrown.
			return false;
		}
		return true;
	}

	/**
	 * 刷新{@link Flushable}，忽略异常
	 * 
	 * @param fa
	 */
	public static void safeFlush(Flushable fa) {
		if (fa == null) {
			return;
		}
		try {
			fa.flush();
		} catch (IOException e) {
		}
	}
}
