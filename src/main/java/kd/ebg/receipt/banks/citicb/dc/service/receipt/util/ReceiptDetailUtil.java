package kd.ebg.receipt.banks.citicb.dc.service.receipt.util;

/**
 * Builds the file link stored on a DownloadListDetail.
 */
public class ReceiptDetailUtil {
    // None of account, bill type and receipt number holds it, so a later step can split them back.
    private static final String SEPARATOR = "|";

    public static String getMixReceiptInfo(String accNo, String fileName, String receiptNo) {
        return String.join(SEPARATOR, accNo, fileName, receiptNo);
    }
}
