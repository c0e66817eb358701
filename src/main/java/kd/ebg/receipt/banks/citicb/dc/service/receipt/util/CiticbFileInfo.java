package kd.ebg.receipt.banks.citicb.dc.service.receipt.util;

import lombok.Data;

/**
 * One row of the bank's DLEDDRSQ answer.
 */
@Data
public class CiticbFileInfo {
    private String receiptNo;
    private String fileName;
    private String bizType;
    private String amount;
    private String creditDebitFlag;
    private String oppAccNo;
}
