/*
 * Formats java.time values and java.util.Date with fixed patterns, and parses loosely formatted
 * text into LocalDateTime, LocalDate, LocalTime or Date. Every parse path trims the text and ends
 * in either DATE_TIME_PARSER through parseLocalDateTime or TIME_PARSER. All-digit text is read as
 * epoch milliseconds, slashes become hyphens, and a missing time part defaults to midnight.
 * Offsets in the text, epoch milliseconds and Date values are all converted using the system
 * default zone. The formatters are immutable statics, so concurrent callers can share them.
 */
package net.torlenix.framework.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * 日期时间工具类
 *
 * <p>格式化: 日期时间为"yyyy-MM-dd HH:mm:ss", 日期为"yyyy-MM-dd", 时间为"HH:mm:ss"(均按系统默认时区)</p>
 * <p>解析: 除上述格式外, 还接受"/"分隔的日期、一位数的月日时、省略秒、带小数秒、ISO格式的"T"分隔及时区
 * (按系统默认时区换算)以及毫秒数; 空白文本解析为null</p>
 */
public abstract class DateTimeUtils {

    /**
     * 日期时间格式
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期格式
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 时间格式
     */
    public static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * 日期序列号格式(文件存储路径中的日期目录)
     */
    public static final String DATE_SERIAL_NUMBER_PATTERN = "yyyyMMdd";

    /**
     * These pattern formatters are used only for output. Parsing uses the two builder-made parsers
     * below, which accept more forms.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_PATTERN);
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_PATTERN);
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern(TIME_PATTERN);
    private static final DateTimeFormatter DATE_SERIAL_NUMBER_FORMATTER = DateTimeFormatter.ofPattern(DATE_SERIAL_NUMBER_PATTERN);

    /**
     * HH:mm[:ss[.fraction]]
     */
    private static final DateTimeFormatter TIME_PARSER = new DateTimeFormatterBuilder()
        .appendValue(ChronoField.HOUR_OF_DAY, 1, 2, SignStyle.NOT_NEGATIVE)
        .appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
        .optionalStart()
        .appendLiteral(':')
        .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
        .optionalStart()
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
        .optionalEnd()
        .optionalEnd()
        .toFormatter()
        .withResolverStyle(ResolverStyle.STRICT);

    /**
     * yyyy-M-d[( |T)H:mm[:ss[.fraction]]][offset]
     */
    private static final DateTimeFormatter DATE_TIME_PARSER = new DateTimeFormatterBuilder()
        .appendValue(ChronoField.YEAR, 4)
        .appendLiteral('-')
        .appendValue(ChronoField.MONTH_OF_YEAR, 1, 2, SignStyle.NOT_NEGATIVE)
        .appendLiteral('-')
        .appendValue(ChronoField.DAY_OF_MONTH, 1, 2, SignStyle.NOT_NEGATIVE)
        .optionalStart()
        .optionalStart().appendLiteral('T').optionalEnd()
        .optionalStart().appendLiteral(' ').optionalEnd()
        .append(TIME_PARSER)
        .optionalStart().appendOffsetId().optionalEnd()
        .optionalEnd()
        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
        .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
        .toFormatter()
        .withResolverStyle(ResolverStyle.STRICT);

    /* ********************************************************************************
     * Format
     **********************************************************************************/

    /**
     * 格式化日期时间(yyyy-MM-dd HH:mm:ss), null返回null
     */
    public static String formatLocalDateTime(LocalDateTime dateTime) {
        return dateTime == null ? null : DATE_TIME_FORMATTER.format(dateTime);
    }

    /**
     * 格式化日期(yyyy-MM-dd), null返回null
     */
    public static String formatLocalDate(LocalDate date) {
        return date == null ? null : DATE_FORMATTER.format(date);
    }

    /**
     * 格式化时间(HH:mm:ss), null返回null
     */
    public static String formatLocalTime(LocalTime time) {
        return time == null ? null : TIME_FORMATTER.format(time);
    }

    /**
     * 格式化java.util.Date为日期时间(yyyy-MM-dd HH:mm:ss), null返回null
     */
    public static String formatDateTime(Date date) {
        return date == null ? null : formatLocalDateTime(toLocalDateTime(date));
    }

    /**
     * 格式化java.util.Date为时间(HH:mm:ss), null返回null
     */
    public static String formatTime(Date date) {
        return date == null ? null : formatLocalTime(toLocalDateTime(date).toLocalTime());
    }

    /**
     * 日期序列号(yyyyMMdd), 用作文件存储路径中的日期目录
     */
    public static String getDateSerialNumber(LocalDateTime dateTime) {
        return dateTime == null ? null : DATE_SERIAL_NUMBER_FORMATTER.format(dateTime);
    }

    /* ********************************************************************************
     * Parse
     **********************************************************************************/

    /**
     * 解析日期时间, 日期文本按当天零点解析
     *
     * @param text 文本, 空白时返回null
     * @return 日期时间
     * @throws java.time.format.DateTimeParseException 无法解析时
     */
    public static LocalDateTime parseLocalDateTime(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        final String value = text.trim();
        // This check runs before date parsing, so any all-digit text, including eight digits in
        // the yyyyMMdd serial form, is taken as milliseconds since the epoch.
        if (isEpochMillis(value)) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(value)), ZoneId.systemDefault());
        }
        // Slashes become hyphens, so "yyyy/M/d" text goes through the same parser.
        final TemporalAccessor temporal = DATE_TIME_PARSER.parse(value.replace('/', '-'));
        final LocalDateTime dateTime = LocalDateTime.of(LocalDate.from(temporal), LocalTime.from(temporal));
        // An offset is present only when the text ended with one. The wall time is shifted to the
        // system zone: on a system at +08:00, a time of 08:00 with "Z" becomes 16:00.
        if (temporal.isSupported(ChronoField.OFFSET_SECONDS)) {
            final ZoneOffset offset = ZoneOffset.ofTotalSeconds(temporal.get(ChronoField.OFFSET_SECONDS));
            return dateTime.atOffset(offset).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        return dateTime;
    }

    /**
     * 解析日期, 日期时间文本取其日期部分
     *
     * @param text 文本, 空白时返回null
     * @return 日期
     */
    public static LocalDate parseLocalDate(String text) {
        // Because this goes through date-time parsing, times and offsets are accepted too, and an
        // offset shift can move the resulting date across midnight.
        final LocalDateTime dateTime = parseLocalDateTime(text);
        return dateTime == null ? null : dateTime.toLocalDate();
    }

    /**
     * 解析时间(HH:mm[:ss[.SSS]]), 日期时间文本取其时间部分
     *
     * @param text 文本, 空白时返回null
     * @return 时间
     */
    public static LocalTime parseLocalTime(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        final String value = text.trim();
        // A hyphen or slash after the first character means a date is present. Negative epoch text
        // such as "-5" has its hyphen at index 0, so it is routed here by isEpochMillis instead.
        if (value.indexOf('-') > 0 || value.indexOf('/') > 0 || isEpochMillis(value)) {
            return parseLocalDateTime(value).toLocalTime();
        }
        // Time-only text, e.g. "8:05" gives 08:05:00.
        return LocalTime.from(TIME_PARSER.parse(value));
    }

    /**
     * 解析为java.util.Date, 只有时间的文本按1970-01-01当天解析
     *
     * @param text 文本, null或空白时返回null
     * @return java.util.Date
     */
    public static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        final String value = text.trim();
        // A colon with no date separator counts as time-only, anchored to 1970-01-01 in the system
        // zone. Anything else, including epoch digits, goes through parseLocalDateTime.
        final LocalDateTime dateTime = value.indexOf(':') > 0 && value.indexOf('-') < 0 && value.indexOf('/') < 0
            ? LocalDateTime.of(LocalDate.of(1970, 1, 1), parseLocalTime(value))
            : parseLocalDateTime(value);
        // The local time is resolved in the system zone. A time that falls in a daylight-saving
        // gap is moved forward by the length of the gap, as ZonedDateTime does.
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /* ********************************************************************************
     * Private Methods
     **********************************************************************************/
    private static LocalDateTime toLocalDateTime(Date date) {
        // getTime() rather than toInstant(), which java.sql.Date and java.sql.Time refuse
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
    }

    /**
     * Accepts an optional leading minus followed only by digits, at most 19 characters in total.
     * Digit strings beyond the long range still pass this check, and Long.parseLong then throws
     * NumberFormatException.
     */
    private static boolean isEpochMillis(String value) {
        if (value.isEmpty() || value.length() > 19) {
            return false;
        }
        for (int i = value.charAt(0) == '-' ? 1 : 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        // Requires at least one digit, so a bare "-" is not epoch text.
        return value.length() > (value.charAt(0) == '-' ? 1 : 0);
    }
}
