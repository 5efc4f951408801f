/*
 * Formats epoch-millisecond timestamps as time, date or date-time strings in the JVM's default
 * time zone, so the same input prints differently on machines set to different zones.
 */
package brivaza.cxtl.common;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateFormatUtils {
	/**
	 * Milliseconds follow a colon, not a dot: in UTC, 1500 ms formats as 00:00:01:500.
	 */
	private final static DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");
	private final static DateTimeFormatter NO_MS_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss");
	private final static DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/**
	 * Date and time are joined by a dash: epoch 0 in UTC gives 1970-01-01-00:00:00.
	 */
	private final static DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm:ss");

	public static String toTime(long milliseconds) {
		return toTime(milliseconds, true);
	}

	public static String toTime(long milliseconds, boolean includeMs) {
		final var formatter = includeMs ? FORMATTER : NO_MS_FORMATTER;
		return formatter.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), ZoneId.systemDefault()));
	}

	public static String toDate(long milliseconds) {
		return DATE_FORMATTER.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), ZoneId.systemDefault()));
	}

	public static String toDateTime(long milliseconds) {
		return DATE_TIME_FORMATTER.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), ZoneId.systemDefault()));
	}
}
