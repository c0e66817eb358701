package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

/** Stand-in for the receipt platform that loads this plug-in:  one receipt file of a task. */
@Data
public class DownloadListDetail {
    private String fileName;
    private String fileLink;
    private LocalDate transDate;
}
