package com.ixbetro.smartcam.utilcode.util;

import java.util.regex.Pattern;

/**
 * Input format checks for the account screens and the device key dialog. A null input never
 * matches.
 */
public final class RegexUtils {

    /** Account: letters and digits, 7 to 20 characters (the screens send only accounts longer than 6). */
    private static final Pattern ACC = Pattern.compile("^[A-Za-z0-9]{7,20}$");
    /** Password: no spaces, 7 to 20 characters (PwChangeDialog also needs more than 6). */
    private static final Pattern PW = Pattern.compile("^\\S{7,20}$");
    /** Name: starts with a letter (any script), then letters, spaces or dots, 2 to 20 characters. */
    private static final Pattern USERNAME = Pattern.compile("^\\p{L}[\\p{L} .·]{1,19}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Mobile number: 09 followed by 8 digits. */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^09\\d{8}$");
    /** Device key: no spaces, 6 to 8 characters ("請確認金鑰的長度需在6~8碼"). */
    private static final Pattern KEY = Pattern.compile("^\\S{6,8}$");

    private RegexUtils() {
    }

    public static boolean isAcc(CharSequence input) {
        return matches(ACC, input);
    }

    public static boolean isPw(CharSequence input) {
        return matches(PW, input);
    }

    public static boolean isUsername(CharSequence input) {
        return matches(USERNAME, input);
    }

    public static boolean isEmail(CharSequence input) {
        return matches(EMAIL, input);
    }

    public static boolean isMobileSimple(CharSequence input) {
        return matches(MOBILE_SIMPLE, input);
    }

    public static boolean isKey(CharSequence input) {
        return matches(KEY, input);
    }

    private static boolean matches(Pattern pattern, CharSequence input) {
        return input != null && pattern.matcher(input).matches();
    }
}
