package kd.ebg.receipt.business.receipt.bank.task;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in for the receipt platform that loads this plug-in:  the task a step runs for. */
@AllArgsConstructor
@Getter
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
}
