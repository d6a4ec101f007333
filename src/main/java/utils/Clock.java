/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package utils;

import java.util.Date;

/** 时间工具类 */
@Deprecated
public final class Clock {
	/** 当前时间 ms */
	public static long now() {
		return new Date().getTime();
	}
}
