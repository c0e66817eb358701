package kd.ebg.receipt.banks.citicb.dc.service.receipt;

import lombok.Getter;

/**
 * This bank login's settings for the bank, filled by EBConfigBuilder.
 */
@Getter
public class CITICBDCCommConfig {
    // 回单文件格式，OFD 或 PDF
    private String receiptFileType;
    // DLEDDRSQ 的 userName
    private String receipFitchList_userId;
}
