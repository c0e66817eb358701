package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in for the receipt platform that loads this plug-in:  one account's download task for one day. */
@AllArgsConstructor
@Getter
public class DownloadListTask {
    private long id;
    private String accNo;
    private LocalDate transDate;
}
