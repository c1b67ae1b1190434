package com.academy.coupling.util;

import android.text.Editable;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
* String 관련 Util 모음
*/
public final class StringUtil {

    /**
     * empty string check
     * 
     * @param text
     * @return
     */
    public static boolean isEmpty(CharSequence text) {
        // Null counts as empty, so callers need no separate null check.
        return isNull(text) ? true : text.length() <= 0;
    }

    /**
     * empty string check (trim)
     * 
     * @param text
     * @return
     */
    public static boolean isTrimEmpty(String text) {
        return isNull(text) ? true : text.trim().length() <= 0;
    }

    /**
     * String's byte size (except plus character '+');
     * 
     * @param str
     * @return
     */
    public static int getByteSizeExceptPlus(String str) {
        final char plus = '+';
        int size = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Each OTHER_LETTER character, such as Hangul, counts as 2; every other character
            // counts as 1.
            if (Character.getType(str.charAt(i)) == Character.OTHER_LETTER) {
                size += 2;
            } else if (str.charAt(i) == plus) {
                // '+' 는 세지 않음
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * get string's byte length (OTHER_LETTER 문자는 2byte)
     * 
     * @param str 문자열
     * @return string's byte length
     */
    public static int getByteSize(String str) {
        int size = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (Character.getType(str.charAt(i)) == Character.OTHER_LETTER) {
                size += 2;
            } else {
                size++;
            }
        }
        return size;
    }

    public static int getTextByte(String text) {
        int size = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            // Any char above 0x7F counts as 2, which is a broader rule than getByteSize, so the
            // two can differ for the same string.
            if (text.charAt(i) > 0x7F) {
                size += 2;
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * @param str //푸시 메세지
     * @param charsetFrom //old charset
     * @param charsetTo //new charset
     * @return
     */
    public static String encoding(String str, String charsetFrom, String charsetTo) {

        if (str == null) {
            return null;
        }
        String result = null;
        try {
            // The string is encoded with charsetFrom and the bytes are re-read as charsetTo; an
            // unknown charset returns an unchanged copy.
            result = new String(str.getBytes(charsetFrom), charsetTo);
        } catch (UnsupportedEncodingException e) {
            result = new String(str);
        }
        return result;
    }

    /**
     * substring as ( parameter length ). Non-ASCII 2byte, ASCII 1 byte
     * 
     * @param str subject original string
     * @param index start index
     * @param length output byte size
     * @return sub string
     */
    public static String subStringUseByte(String str, int index, int length) {

        if (str == null) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        int chSize = 0;
        int strSize = str.length();

        // Stops before a 2-byte char that would pass the limit, e.g. "abc가" with length 4 gives
        // "abc", while "ab가" fills the 4 bytes exactly.
        while (chSize < (length)) {
            if (index < strSize) {
                char ch = str.charAt(index);
                if (ch > 0x7F) {
                    chSize = chSize + 2;
                    if (chSize > (length)) {
                        break;
                    }
                } else {
                    chSize++;
                }
                result.append(ch);
                index++;
            } else {
                return result.toString();
            }
        }
        return result.toString();
    }

    /**
     * 바이트단위로 문자열자르기...말줄임표표기..
     * 
     * @param str(String)-subject
     * @param size(Int)-output
     * @return String word...
     */
    public static String convertLongStrUseEllipsis(String str, int size) {
        // Reserves 3 units for "...", so a size of 3 or less yields just "...".
        return subStringUseByte(str, 0, (size - 3)) + "...";
    }


    /**
     * exist balnk check
     * 
     * @param str
     * @return
     */
    public static boolean isExistBlank(String str) {
        char Data[] = str.toCharArray();
        for (char data : Data) {
            if (data == ' ') {
                return true;
            }
        }
        return false;
    }

    /**
     * null 값인 경우 replacement 으로 변환
     * 
     * @param data
     * @param replacement
     * @return
     */
    public static String nvl(String data, String replacement) {
        if (isNull(data) == true) {
            return replacement;
        }

        return data;
    }

    /**
     * Trimming null value check.
     * 
     * @param data
     * @param replacement
     * @return
     */
    public static String nvlTrim(String data, String replacement) {
        if (isTrimEmpty(data) == true) {
            return replacement;
        }
        return data;
    }

    /**
     * Trimming null value check.
     * 
     * @param data
     * @param replacement
     * @return
     */
    public static String nvlTrim(String data, String replacement, boolean isTrim) {
        if (isTrimEmpty(data) == true) {
            return replacement;
        }
        if (isTrim == true) {
            return data.trim();
        }
        return data;
    }

    /**
     * null 값인지 확인
     * 
     * @param args
     * @return
     */
    public static boolean isNull(final CharSequence args) {
        return args == null;

    }

    /**
     * equal check
     * 
     * @param data1
     * @param data2
     * @return
     */
    public static boolean equalData(String data1, String data2) {

        if (data1 == null) { throw new NullPointerException(); }
        if (data2 == null) { throw new NullPointerException(); }

        if (data1.equals(data2)) { return true; }
        return false;
    }

    /**
     * equal check ignore if null.
     * 
     * @param data1
     * @param data2
     * @return
     */
    public static boolean equalDataNull(String data1, String data2) {

        if (data1 == null) { return false; }
        if (data2 == null) { return false; }

        if (data1.equals(data2)) { return true; }
        return false;
    }

    /**
     * equal check ignore case
     * 
     * @param data1
     * @param data2
     * @return
     */
    public static boolean equalIgnoreCaseData(String data1, String data2) {

        if (data1 == null) { throw new NullPointerException(); }
        if (data2 == null) { throw new NullPointerException(); }

        if (data1.equalsIgnoreCase(data2)) { return true; }
        return false;
    }

    /**
     * data1 값 과 data2의 배열 모두를 비교
     * 
     * @param data1
     * @param data2
     * @return if all equal return true
     */
    public static boolean equalData(String data1, String... data2) {
        boolean result = false;
        if (data1 == null) { throw new NullPointerException(); }
        if (data2 == null) { throw new NullPointerException(); }

        int sum = data2.length;
        int equalSum = 0;

        for (String temp : data2) {
            if (temp == null) { throw new NullPointerException(); }

            if (data1.equals(temp)) {
                equalSum++;
            }
        }

        // Every element must match; an empty data2 makes 0 == 0, which returns true.
        if (equalSum == sum) {
            return true;
        }
        return result;
    }

    /**
     * data1 값 과 data2의 배열중 하나라도 동일하면 true
     * 
     * @param data1
     * @param data2
     * @return
     */
    public static boolean equalOneData(String data1, String... data2) {
        boolean result = false;
        if (data1 == null) { throw new NullPointerException(); }
        if (data2 == null) { throw new NullPointerException(); }

        int sum = data2.length;

        for (String temp : data2) {
            if (temp == null) { throw new NullPointerException(); }

            if (data1.equals(temp)) {
                return true;
            }
        }

        // An empty list counts as a match, the same as in equalData.
        if (sum == 0) {
            return true;
        }
        return result;
    }


    /**
     * 하나라도 시작문자가 시작하면 true
     * 
     * @param data1
     * @param data2
     * @return
     */
    public static boolean startsWithData(String data1, String... data2) {

        if (data1 == null) { throw new NullPointerException(); }

        // data2 is not null-checked; a null array throws when iterated, and an empty one returns
        // false.
        for (String temp : data2) {
            if (temp == null) { throw new NullPointerException(); }
            if (data1.startsWith(temp)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * EditText.getText() 이후 사용하는 String 변환 함수
     */
    public static String getEditText2Str(Editable editValue) {
        // A null Editable gives "", never null, and the result is trimmed.
        return (editValue == null ? "" : editValue.toString().trim());
    }
    /**
     * parse short
     * 
     * @param data
     * @param defaultValue
     * @return
     */
    public static short parseShort(String data, short defaultValue) {
        short result = defaultValue;
        if (data == null) { return result; }

        try {
            result = Short.parseShort(data);

        } catch (NumberFormatException e) {
            // 기본값 유지
        }

        return result;
    }

    /**
     * parse Integer
     * 
     * @param data
     * @return
     */
    public static int parseInteger(String data) {
        return parseInteger(data, 0);
    }

    /**
     * parse Integer
     * 
     * @param data
     * @param defaultValue
     * @return
     */
    public static int parseInteger(String data, int defaultValue) {
        int result = defaultValue;
        if (data == null) { return result; }

        try {
            result = Integer.parseInt(data);

        } catch (NumberFormatException e) {
            // 기본값 유지
        }

        return result;
    }

    /**
     * parse Long
     * 
     * @param data
     * @return
     */
    public static long parseLong(String data) {
        return parseLong(data, 0);
    }

    /**
     * parse Long
     * 
     * @param data
     * @param defaultValue
     * @return
     */
    public static long parseLong(String data, int defaultValue) {
        // The default is an int, so it is widened to long.
        long result = defaultValue;
        if (data == null) { return result; }

        try {
            result = Long.parseLong(data);

        } catch (NumberFormatException e) {
            // 기본값 유지
        }

        return result;
    }

    /**
     * change radix to Integer
     * 
     * @param data
     * @param radix
     * @return
     */
    public static int parseRadixInteger(String data, int radix) {
        int result = 0;
        // Blank input, including whitespace only, returns 0, as do invalid digits for the given
        // radix.
        if (isTrimEmpty(data)) { return result; }

        try {
            result = Integer.parseInt(data, radix);

        } catch (NumberFormatException e) {
            // 기본값 유지
        }

        return result;
    }

    /**
     * parse double
     * 
     * @param data
     * @param defaultValue
     * @return
     */
    public static double parseDouble(String data, double defaultValue) {
        double result = defaultValue;
        if (data == null) { return result; }

        try {
            result = Double.parseDouble(data);

        } catch (NumberFormatException e) {
            // 기본값 유지
        }

        return result;
    }

    /**
     * change bytes to string
     * 
     * @param bytes
     * @return null or String
     */
    public static String bytes2String(byte[] bytes) {
        String result = null;
        if (bytes != null) {
            // Decodes with the platform default charset.
            result = new String(bytes);
        }
        return result;
    }

    /**
     * change bytes to String
     * 
     * @param bytes
     * @return
     */
    public static String bytes2StringTrim(byte[] bytes) {
        String result = bytes2String(bytes);
        if (isNull(result) == false) {
            return result.trim();
        }
        return result;
    }

    /**
     * Change Badge Unit KB,MB
     * 
     * @param bytesize
     * @return
     */

    public static String changeSize2FormattedSize(String bytesize) {

        if (bytesize.length() == 0) {
            return null;
        }
        // Throws NumberFormatException on non-numeric input; a size of 0 or below returns null.
        double size = Double.valueOf(bytesize);

        if (size > 0) {
            // The input is bytes, e.g. "2097152" becomes 2048 KB and then "2.00 MB".
            size = size / 1024;
            if (size > 1024) {
                size = size / 1024;
                return String.format("%.2f", size) + " MB";
            } else {
                return String.format("%.2f", size) + " KB";
            }
        }

        return null;
    }

    /**
     * Change Badge Unit KB,MB
     * 
     * @param bytesize
     * @return
     */

    public static String changeLocalSize2Formatted(String bytesize) {

        if (bytesize.length() == 0) {
            return null;
        }

        // The input is already KB, with no zero check, e.g. "2048" becomes "2.00 MB".
        double size = Double.valueOf(bytesize);
        if (size > 1024) {
            size = size / 1024;
            return String.format("%.2f", size) + " MB";
        } else {
            return String.format("%.2f", size) + " KB";
        }
    }

    /**
     * change to uppercase
     * 
     * @param str
     * @return
     */
    public static String toUpperCase(String str) {
        if (str == null) { return null; }
        return str.toUpperCase();
    }

    /**
     * @param timestamp 초 단위 시간
     * @return 로컬시간의 포맷화된 시간 : yyyy-MM-dd HH:mm:ss
     */
    public static String utcTime2FormattedDate(String timestamp) {
        long dateLong = -1;
        if (null == timestamp) { return ""; }
        if (0 == timestamp.length()) { return ""; }

        // Seconds are converted to milliseconds below; any fraction is truncated, and unparseable
        // input becomes the epoch.
        dateLong = (long)parseDouble(timestamp, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis((dateLong * 1000));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(calendar.getTime());

    }
}
