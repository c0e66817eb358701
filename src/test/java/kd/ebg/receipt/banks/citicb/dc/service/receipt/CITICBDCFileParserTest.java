/*
 * Checks how CITICBDCFileParser reads account, date, receipt number, flag and amount back from
 * file names of the form the fetch step produces.
 */
package kd.ebg.receipt.banks.citicb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class CITICBDCFileParserTest {
    private static CITICBDCFileParser parse(String fileName) {
        CITICBDCFileParser parser = new CITICBDCFileParser();
        parser.setFileName(fileName);
        return parser;
    }

    @Test
    void readsAnOrdinaryName() {
        CITICBDCFileParser parser = parse("6001-20261201-2026120100000000000010-D.pdf");
        assertEquals("6001", parser.getAccNo());
        assertEquals(LocalDate.of(2026, 12, 1), parser.getDate());
        // Of the 22-character sequence, only the last 14 characters are expected as the receipt
        // number.
        assertEquals("00000000000010", parser.getReceiptNo());
        assertEquals("D", parser.getCdFlag());
        assertEquals("e", parser.getAmount());
    }

    @Test
    void readsAnENameWithItsAmount() {
        CITICBDCFileParser parser = parse("6001-20261201-e-C-5.00-1.ofd");
        // For an "e" name, the amount is the fifth dash-separated part, and the -1 counter after
        // it does not affect the fields.
        assertEquals("e", parser.getReceiptNo());
        assertEquals("C", parser.getCdFlag());
        assertEquals("5.00", parser.getAmount());
    }

    @Test
    void slicesFurtherOnInALongReceiptNumber() {
        // With 36 characters, the expected receipt number is again the last 14.
        assertEquals("12345678901234", parse("6001-20261201-" + "A".repeat(22) + "12345678901234-D.pdf").getReceiptNo());
    }
}
