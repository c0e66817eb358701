package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;

/** Stand-in for the receipt platform that loads this plug-in:  one call to the bank front. */
public interface IBankReceipt {
    Object doBiz(BankReceiptRequest request);
}
