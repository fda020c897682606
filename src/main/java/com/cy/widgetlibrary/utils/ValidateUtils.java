package com.cy.widgetlibrary.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobile(CharSequence phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
