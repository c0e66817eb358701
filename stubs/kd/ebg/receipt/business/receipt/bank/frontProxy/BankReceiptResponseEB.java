package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in for the receipt platform that loads this plug-in:  the bank front's answer. */
@AllArgsConstructor
@Getter
public class BankReceiptResponseEB {
    private Object data;
}
