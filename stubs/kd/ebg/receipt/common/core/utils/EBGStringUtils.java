package kd.ebg.receipt.common.core.utils;

/** Stand-in for the receipt platform that loads this plug-in:  string helpers. */
public class EBGStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
