package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Getter;

/** Stand-in for the receipt platform that loads this plug-in:  where a bank login's bank front listens. */
@Getter
public class BankLoginProperties {
    private String ip;
    private int port;
}
