package com.elvonia.winhighly.utils;

/**
 * Writes whole numbers in Chinese numerals, e.g. for "第三道工序" or "权限管理十二".
 */
public final class DigitalConversionUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    private DigitalConversionUtil() {
    }

    /**
     * 0 gives "零", 10 "十", 12 "十二", 20 "二十", 105 "一百零五", 10010 "一万零一十".
     */
    public static String int2chineseNum(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + int2chineseNum(-number);
        }
        String result = "";
        int section = 0;
        int n = number;
        while (n > 0) {
            int part = n % 10000;
            n /= 10000;
            String text;
            if (part == 0) {
                // one "零" stands for a run of empty sections between non-empty ones
                text = result.isEmpty() || result.startsWith("零") ? "" : "零";
            } else {
                text = sectionText(part) + SECTIONS[section];
                if (n > 0 && part < 1000) {
                    // a higher section follows and this one has leading gaps, e.g. 10010 -> 一万零一十
                    text = "零" + text;
                }
            }
            result = text + result;
            section++;
        }
        String s = result;
        // 10..19 are read "十", "十一", ... rather than "一十", "一十一"
        if (s.startsWith("一十")) {
            s = s.substring(1);
        }
        return s;
    }

    private static String sectionText(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int d = part / (int) Math.pow(10, i) % 10;
            if (d == 0) {
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[d]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
