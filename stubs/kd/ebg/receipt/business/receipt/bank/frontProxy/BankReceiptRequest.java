package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.Builder;
import lombok.Getter;

/** Stand-in for the receipt platform that loads this plug-in:  a request to the bank front. */
@Builder
@Getter
public class BankReceiptRequest {
    private String requestStr;
}
