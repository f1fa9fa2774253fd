/*
 * Null-tolerant string helpers: emptiness and blank tests, prefix and suffix checks, literal
 * replace and strip, separator splitting, marker extraction, random hex IDs, joining, Locale.ROOT
 * case conversion and ASCII character-class tests. Several public methods are thin wrappers that
 * fix the ignoreCase flag on shared private helpers, and the contains tests for digits, letters
 * and special characters all delegate to one scan that takes a character predicate.
 */
package net.torlenix.framework.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串工具类
 *
 * <p>所有方法均可接受null参数</p>
 */
public abstract class StringUtils {

    /**
     * 是否为null或空字符串
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 是否为null、空字符串或只包含空白字符
     */
    public static boolean isBlank(CharSequence cs) {
        // Character.isWhitespace decides blankness, so tabs and line breaks count as blank but a
        // non-breaking space does not.
        if (isEmpty(cs)) {
            return true;
        }
        for (int i = 0, length = cs.length(); i < length; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去掉首尾空白, null返回null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * 是否以指定前缀开头(两者都为null时为true, 任一为null时为false; 前缀为空字符串时为true)
     */
    public static boolean startsWith(CharSequence str, CharSequence prefix) {
        return startsWith(str, prefix, false);
    }

    /**
     * 是否以指定前缀开头, 忽略大小写
     */
    public static boolean startsWithIgnoreCase(CharSequence str, CharSequence prefix) {
        return startsWith(str, prefix, true);
    }

    /**
     * 是否以指定后缀结尾(两者都为null时为true, 任一为null时为false; 后缀为空字符串时为true)
     */
    public static boolean endsWith(CharSequence str, CharSequence suffix) {
        return endsWith(str, suffix, false);
    }

    /**
     * 是否以指定后缀结尾, 忽略大小写
     */
    public static boolean endsWithIgnoreCase(CharSequence str, CharSequence suffix) {
        return endsWith(str, suffix, true);
    }

    /**
     * 是否包含指定字符串, 任一为null时为false
     */
    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return false;
        }
        // toString lets seq be any CharSequence, e.g. a StringBuilder, since String.contains needs
        // a String receiver.
        return seq.toString().contains(searchSeq);
    }

    /**
     * 替换全部指定字符串(按字面值, 非正则表达式)
     *
     * @param text 原字符串
     * @param searchString 被替换的字符串, null或空字符串时不替换
     * @param replacement 替换后的字符串, null时不替换
     * @return 替换后的字符串
     */
    public static String replace(String text, String searchString, String replacement) {
        // An empty search string is refused because String.replace would insert the replacement
        // between every character: "ab" with "" and "x" would become "xaxbx".
        if (isEmpty(text) || isEmpty(searchString) || replacement == null) {
            return text;
        }
        return text.replace(searchString, replacement);
    }

    /**
     * 去掉开头的指定字符串(不以其开头时原样返回)
     */
    public static String removeStart(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove)) {
            return str;
        }
        // Example: "/app/a" with "/app" gives "/a"; "/b" with "/app" is returned unchanged.
        return str.startsWith(remove) ? str.substring(remove.length()) : str;
    }

    /**
     * 去掉开头的指定字符串, 忽略大小写
     */
    public static String removeStartIgnoreCase(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove)) {
            return str;
        }
        // Cutting remove.length() characters is right because the case-insensitive match covered a
        // region of exactly that length.
        return startsWithIgnoreCase(str, remove) ? str.substring(remove.length()) : str;
    }

    /**
     * 去掉结尾的指定字符串(不以其结尾时原样返回)
     */
    public static String removeEnd(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove)) {
            return str;
        }
        // Example: "file.pdf" with ".pdf" gives "file".
        return str.endsWith(remove) ? str.substring(0, str.length() - remove.length()) : str;
    }

    /**
     * 按分隔字符拆分字符串, 分隔字符串中的每个字符都是分隔符, 空的片段被丢弃
     *
     * <p>例: split("a,,b;c", ",;") 为 ["a", "b", "c"]</p>
     *
     * @param str 字符串, null时返回null
     * @param separatorChars 分隔字符, null时按空白字符拆分
     * @return 拆分后的数组
     */
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        final List<String> list = new ArrayList<>();
        // start holds the index where the current non-separator run began, or -1 between runs; a
        // run is emitted when a separator ends it, so consecutive separators produce nothing. With
        // null separators, " a  b " yields ["a", "b"].
        int start = -1;
        for (int i = 0, length = str.length(); i < length; i++) {
            final char c = str.charAt(i);
            final boolean separator = separatorChars == null ? Character.isWhitespace(c) : separatorChars.indexOf(c) >= 0;
            if (separator) {
                if (start >= 0) {
                    list.add(str.substring(start, i));
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
        }
        // Emits the last run when the string does not end with a separator.
        if (start >= 0) {
            list.add(str.substring(start));
        }
        return list.toArray(new String[0]);
    }

    /**
     * 查找所有被开始和结束标记包围的子字符串
     *
     * <p>例: substringsBetween("[a][b]", "[", "]") 为 ["a", "b"]</p>
     *
     * @return 子字符串列表, 无匹配时为空列表
     */
    public static List<String> substringsBetween(String str, String open, String close) {
        final List<String> list = new ArrayList<>();
        if (isEmpty(str) || isEmpty(open) || isEmpty(close)) {
            return list;
        }
        int pos = 0;
        // Matches never overlap or nest: the close marker is searched after the open one and
        // scanning resumes after the close, so "[a[b]c]" yields ["a[b"]. An open marker without a
        // close ends the scan.
        while (pos < str.length()) {
            final int start = str.indexOf(open, pos);
            if (start < 0) {
                break;
            }
            final int end = str.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            list.add(str.substring(start + open.length(), end));
            pos = end + close.length();
        }
        return list;
    }

    /**
     * 生成随机UUID(32位小写十六进制字符, 不含"-")
     */
    public static String randomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 生成指定长度的随机十六进制字符串
     *
     * @param length 长度
     */
    public static String randomUUID(int length) {
        // Whole 32-character chunks are appended until length is reached, then the surplus is cut:
        // length 40 builds 64 characters and keeps the first 40, while length 0 yields an empty
        // string.
        final StringBuilder sb = new StringBuilder(length + 32);
        while (sb.length() < length) {
            sb.append(randomUUID());
        }
        return sb.substring(0, Math.max(length, 0));
    }

    /**
     * 以分隔符连接各元素, null元素按空字符串连接
     *
     * @return 连接后的字符串, iterable为null时返回null
     */
    public static String join(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            final Object item = iterator.next();
            // A null element adds nothing but its separator is still written, so [a, null, b] with
            // "," gives "a,,b"; a null separator simply concatenates.
            if (item != null) {
                sb.append(item);
            }
            if (iterator.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * 转大写, null返回null
     */
    public static String upperCase(String str) {
        // Locale.ROOT makes the result independent of the default locale, e.g. "i" becomes "I"
        // rather than a dotted capital under a Turkish locale.
        return str == null ? null : str.toUpperCase(Locale.ROOT);
    }

    /**
     * 转小写, null返回null
     */
    public static String lowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ROOT);
    }

    /**
     * 首字母小写
     */
    public static String uncapitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        // Only the first character changes: "UserName" becomes "userName" and "URL" becomes "uRL".
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * 是否包含数字(0-9)
     */
    public static boolean containsNumber(String str) {
        return containsAny(str, c -> c >= '0' && c <= '9');
    }

    /**
     * 是否包含小写字母(a-z)
     */
    public static boolean containsLowercaseLetter(String str) {
        return containsAny(str, c -> c >= 'a' && c <= 'z');
    }

    /**
     * 是否包含大写字母(A-Z)
     */
    public static boolean containsCapitalLetter(String str) {
        return containsAny(str, c -> c >= 'A' && c <= 'Z');
    }

    /**
     * 是否包含特殊字符(字母和数字以外的字符)
     */
    public static boolean containsSpecialCharacter(String str) {
        // Anything outside ASCII letters and digits counts, including spaces, underscores and
        // non-ASCII letters such as "é".
        return containsAny(str, c -> !((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')));
    }

    /* ********************************************************************************
     * Private Methods
     **********************************************************************************/
    private static boolean startsWith(CharSequence str, CharSequence prefix, boolean ignoreCase) {
        if (str == null || prefix == null) {
            // One side is known to be null here, so the reference comparison is true only when
            // both are null.
            return str == prefix;
        }
        if (prefix.length() > str.length()) {
            return false;
        }
        // The length check above keeps the region inside str; regionMatches then compares the
        // first prefix.length() characters without building a substring.
        return str.toString().regionMatches(ignoreCase, 0, prefix.toString(), 0, prefix.length());
    }

    private static boolean endsWith(CharSequence str, CharSequence suffix, boolean ignoreCase) {
        if (str == null || suffix == null) {
            return str == suffix;
        }
        if (suffix.length() > str.length()) {
            return false;
        }
        // The region starts where the suffix would begin: "report.PDF" with ".pdf" and ignoreCase
        // compares from index 10 - 4 = 6.
        return str.toString().regionMatches(ignoreCase, str.length() - suffix.length(), suffix.toString(), 0, suffix.length());
    }

    private interface CharPredicate {
        boolean test(char c);
    }

    private static boolean containsAny(String str, CharPredicate predicate) {
        // null yields false for every contains test; an empty string also yields false because the
        // loop never runs.
        if (str == null) {
            return false;
        }
        for (int i = 0, length = str.length(); i < length; i++) {
            if (predicate.test(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
