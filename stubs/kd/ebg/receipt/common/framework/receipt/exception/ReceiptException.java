package kd.ebg.receipt.common.framework.receipt.exception;

/** Stand-in for the receipt platform that loads this plug-in:  a failed receipt step. */
public class ReceiptException extends RuntimeException {
    public ReceiptException(String message) {
        super(message);
    }
}
