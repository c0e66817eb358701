/*
 * Reads the account, date, receipt number, credit/debit flag and amount back out of
 * hyphen-separated receipt file names, such as those built by BankReceiptFetchListImpl, by
 * position: index 0 to 4 in that order.
 */
package kd.ebg.receipt.banks.citicb.dc.service.receipt;

import java.time.LocalDate;
import java.util.Objects;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class CITICBDCFileParser extends AbstractFileParser {


    public String getAccNo() {
        return getParsedString(0);
    }

    public LocalDate getDate() {
        return LocalDateUtil.parserDate(getParsedString(1));
    }

    public String getReceiptNo() {

        // An empty or "e" segment yields "e". Otherwise a segment shorter than 30 characters
        // yields its characters at index 8 to 21, and a longer one yields index 22 to 35, 14
        // characters in each case.
        if(!EBGStringUtils.isEmpty(getParsedString(2)) && !Objects.equals(getParsedString(2),"e"))
        {
            String transNo ="";
            if(getParsedString(2).length()<30)// 不足30位时取第8至22位
            {
                transNo = getParsedString(2).substring(8,22);
            }else{// 否则取第22至36位
                transNo = getParsedString(2).substring(22,36);
            }

            return transNo;
        }
        return "e";
    }

    public String getAmount() {
        String amount = getParsedString(4);
        // An empty amount segment falls back to "e", the same marker used for receipt numbers.
        if(EBGStringUtils.isEmpty(amount))
        {
            amount = "e";
        }
        return amount;
    }

    public String getCdFlag() {
        return getParsedString(3);
    }

    public String getFileSplit() {
        return "-";
    }

    public String getBankVersion() {
        return "CITIC_DC";
    }
}
