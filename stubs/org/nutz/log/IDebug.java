package org.nutz.log;

/**
 * Stand-in for org.nutz.log.IDebug, which no nutz release holds: it hands the error on to
 * nutz's own logging.
 */
public final class IDebug {

	public static void e(Throwable e, String msg) {
		Logs.get().error(msg, e);
	}
}
