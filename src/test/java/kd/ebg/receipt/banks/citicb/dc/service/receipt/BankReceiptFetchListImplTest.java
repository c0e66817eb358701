/*
 * Runs BankReceiptFetchListImpl end to end against a local BankFront that serves a fixed set of
 * rows. Each test registers the bank login "test" with its own file type and userName and saves a
 * task under a fresh id. Account 6001 has these rows on DAY: one with an empty sequence number,
 * ten plain credit rows, one row where it is payee, and three identical debit rows of bill type
 * 400000. The tests cover matching by status, file names and links, reuse of stored details on a
 * rerun, and the two failure messages.
 */
package kd.ebg.receipt.banks.citicb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import example.BankFront;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class BankReceiptFetchListImplTest {
    /**
     * The day most rows are dated, in the yyyyMMdd form the front compares as text.
     */
    private static final String DAY = "20261201";
    /**
     * One row is dated today so that a task for today's date can be checked against a task for a
     * past day.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * Appending a two-digit counter gives 22-character sequence numbers such as
     * 2026120100000000000010.
     */
    private static final String SEQ = "20261201000000000000";
    private static BankFront front;
    private static int port;
    private static long taskId;
    private final BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();

    private static String row(String date, String seq, String billType, String payer, String payee, String amt, String cdfg) {
        return String.format("<row><tranDate>%s</tranDate><brseqNo>%s</brseqNo><billType>%s</billType><payerAccNo>%s</payerAccNo>"
                + "<payeeAccNo>%s</payeeAccNo><tranAmt>%s</tranAmt><cdfg>%s</cdfg></row>", date, seq, billType, payer, payee, amt, cdfg);
    }

    @BeforeAll
    static void startFront(@TempDir Path dir) throws Exception {
        // The first row has an empty brseqNo. Together with the rows below it, 6001 matches 15
        // rows on DAY, yet only 14 details are expected.
        StringBuilder rows = new StringBuilder("<rows>" + row(DAY, "", "100001", "6001", "7001", "1.00", "C"));
        for (int i = 10; i < 20; i++) {
            rows.append(row(DAY, SEQ + i, "100001", "6001", "7001", "1.00", "C"));
        }
        // Here 6001 is the payee and cdfg is D, the reverse of the rows above.
        rows.append(row(DAY, SEQ + 20, "100001", "7001", "6001", "2.00", "D"));
        for (int i = 21; i < 24; i++) {
            // These three rows are identical, so names built from their fields alone would
            // collide.
            rows.append(row(DAY, SEQ + i, "400000", "6001", "7002", "5.00", "D"));
        }
        rows.append(row(TODAY, SEQ + 30, "100001", "6002", "7001", "3.00", "C"));
        rows.append(row(DAY, SEQ + 31, "100001", "6003", "7001", "4.00", "C"));
        rows.append(row(DAY, SEQ + 32, "100001", "6003", "7001", "4.00", "C"));
        Path file = Files.writeString(dir.resolve("rows.xml"), rows + "</rows>");
        // Port 0 lets the server pick a free port; start returns the one actually bound.
        front = new BankFront(0, file.toFile());
        port = front.start();
    }

    @AfterAll
    static void stopFront() {
        front.stop();
    }

    private BankReceiptHandleRequest task(String accNo, String date, String fileType, String userId) {
        // Each call replaces the settings of login "test", so the file type and userName apply
        // only to this task.
        EBConfigBuilder.getInstance().put("test", Map.of("ip", "127.0.0.1", "port", port,
                "receiptFileType", fileType, "receipFitchList_userId", userId));
        EBContext.getContext().setBankLoginID("test");
        // A new id per call keeps each task, and any details stored against it, apart from the
        // others. The services come from SpringContextUtil as shared instances, so the ids must
        // not repeat.
        SpringContextUtil.getBean(DownloadTaskService.class).save(new DownloadListTask(++taskId, accNo, LocalDateUtil.parserDate(date)));
        // The request carries only the id and status, so the account and date have to come from
        // the task saved just above.
        return new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId());
    }

    @Test
    void matchesOnlyProcessingTasks() {
        // Only the PROCESSING status is expected to match; another status, a null status and a
        // null request do not.
        assertTrue(handler.match(new BankReceiptHandleRequest(1L, TaskStatus.PROCESSING.getId())));
        assertFalse(handler.match(new BankReceiptHandleRequest(1L, TaskStatus.PROCESSING.getId() + 1)));
        assertFalse(handler.match(new BankReceiptHandleRequest(1L, null)));
        assertFalse(handler.match(null));
    }

    @Test
    void pagesAndNamesEveryRow() {
        List<DownloadListDetail> details = handler.doBiz(task("6001", DAY, "PDF", "u1")).getData();
        List<String> names = details.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList());
        // 15 rows match, minus the row with the empty brseqNo, gives 14. The first name is
        // sequence 10, so that row yields no detail.
        assertEquals(14, names.size());
        // All names must be distinct, including those of the three identical rows.
        assertEquals(14, new HashSet<>(names).size());
        // Row 10 has cdfg C, but 6001 is its payer, and the name is expected to carry D.
        assertEquals("6001-20261201-" + SEQ + "10-D.pdf", names.get(0));
        // The link is account, bill type and brseqNo joined by "|", as
        // ReceiptDetailUtil.getMixReceiptInfo builds it.
        assertEquals("6001|100001|" + SEQ + "10", details.get(0).getFileLink());
        // Row 20 has cdfg D with 6001 as payee, and the expected flag is C.
        assertEquals("6001-20261201-" + SEQ + "20-C.pdf", names.get(10));
        // Bill type 400000 rows are named with "e", the flag and the amount instead of a sequence
        // number. From the second one on, a counter suffix -1, -2 is added.
        assertEquals(List.of("6001-20261201-e-D-5.00.pdf", "6001-20261201-e-D-5.00-1.pdf", "6001-20261201-e-D-5.00-2.pdf"),
                names.subList(11, 14));
    }

    @Test
    void takesOfdAndTodaysFlagFromTheRow() {
        List<DownloadListDetail> details = handler.doBiz(task("6002", TODAY, "OFD", "u1")).getData();
        // 6002 is the payer of row 30, yet for today's date the flag is expected to be C, the
        // row's own cdfg.
        assertEquals("6002-" + TODAY + "-" + SEQ + "30-C.ofd", details.get(0).getFileName());
    }

    @Test
    void reusesEachStoredDetailOnARerun() {
        BankReceiptHandleRequest request = task("6001", DAY, "PDF", "u1");
        List<DownloadListDetail> first = handler.doBiz(request).getData();
        // Stores the first run's details under this task's id, as a finished earlier run would
        // have.
        first.forEach(d -> SpringContextUtil.getBean(DownloadListDetailService.class).insert(taskId, d));
        List<DownloadListDetail> rerun = handler.doBiz(request).getData();
        assertEquals(first.size(), rerun.size());
        for (int i = 0; i < first.size(); i++) {
            // assertSame requires the stored instances themselves back, not equal copies.
            assertSame(first.get(i), rerun.get(i), first.get(i).getFileName());
        }
    }

    @Test
    void failsOnABankErrorAndOnNoRows() {
        // An empty userName makes the front refuse the request with status ED12001.
        ReceiptException bankError = assertThrows(ReceiptException.class, () -> handler.doBiz(task("6001", DAY, "PDF", "")));
        assertTrue(bankError.getMessage().contains("[ED12001]：userName is empty"), bankError.getMessage());
        // No row is dated 20261130, so the list comes back empty.
        ReceiptException empty = assertThrows(ReceiptException.class, () -> handler.doBiz(task("6001", "20261130", "PDF", "u1")));
        assertEquals("本次任务获取的回单文件列表为空。", empty.getMessage());
    }
}
