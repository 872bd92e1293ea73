/*
 * Checks phone numbers by pattern. It checks 18-digit ID numbers with weighted-digit checksums,
 * and bank card numbers with the Luhn check. All checks return false for null.
 */
package com.oblania.taskReleaseApp.util;

/**
 * 格式校验：手机号、身份证号、银行卡号
 */
public class CheckFormatUtil {

    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 18位身份证号，校验末位校验码(GB 11643)
     */
    public static boolean IDCardValidate(String id) {
        // Upper-casing first means a trailing lowercase x is also accepted.
        if (id == null || !id.toUpperCase().matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // sum % 11 indexes ID_CHECK. For example, a remainder of 0 expects '1' and a remainder of
        // 2 expects 'X'.
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 银行卡号：12-19位数字并通过Luhn校验
     */
    public static boolean checkBankCard(String card) {
        if (card == null || !card.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        // n counts positions from the rightmost digit, so every second digit from the right is
        // doubled. For example, 8 becomes 16, which gives 7.
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
