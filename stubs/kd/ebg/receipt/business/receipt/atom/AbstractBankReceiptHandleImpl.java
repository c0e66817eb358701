package kd.ebg.receipt.business.receipt.atom;

/** Stand-in for the receipt platform that loads this plug-in:  base of the step handlers. */
public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
}
