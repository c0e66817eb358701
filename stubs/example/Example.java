/*
 * Starts a BankFront on a free port and registers bank login "example" and task 1 from the
 * arguments. It then prints each returned detail beside the fields CITICBDCFileParser reads from
 * its name. A ReceiptException prints its message and exits with status 1 after the front stops.
 */
package example;

import java.io.File;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.citicb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.citicb.dc.service.receipt.CITICBDCFileParser;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * The example: does the platform's part for one task and runs the handler against the bank front
 * stand-in. Arguments: rows file, account, date (yyyyMMdd), [receipt file type], [userName].
 */
public class Example {
    public static void main(String[] args) throws Exception {
        BankFront front = new BankFront(0, new File(args[0]));
        int port = front.start();
        boolean failed = false;
        try {
            EBConfigBuilder.getInstance().put("example", Map.of("ip", "127.0.0.1", "port", port,
                    "receiptFileType", args.length > 3 ? args[3] : "PDF",
                    "receipFitchList_userId", args.length > 4 ? args[4] : "user01"));
            EBContext.getContext().setBankLoginID("example");
            SpringContextUtil.getBean(DownloadTaskService.class).save(new DownloadListTask(1L, args[1], LocalDateUtil.parserDate(args[2])));

            BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();
            System.out.println(handler.getBizCode() + ": " + handler.getBizDesc());
            BankReceiptHandleRequest request = new BankReceiptHandleRequest(1L, TaskStatus.PROCESSING.getId());
            boolean match = handler.match(request);
            System.out.println("match: " + match);
            if (match) {
                for (DownloadListDetail detail : handler.doBiz(request).getData()) {
                    CITICBDCFileParser parser = new CITICBDCFileParser();
                    parser.setFileName(detail.getFileName());
                    System.out.printf("%s  link %s  date %s%n    acc %s, date %s, receipt %s, flag %s, amount %s%n",
                            detail.getFileName(), detail.getFileLink(), detail.getTransDate(), parser.getAccNo(),
                            parser.getDate(), parser.getReceiptNo(), parser.getCdFlag(), parser.getAmount());
                }
            }
        } catch (ReceiptException e) {
            System.out.println(e.getMessage());
            failed = true;
        } finally {
            front.stop();
        }
        if (failed) {
            System.exit(1);
        }
    }
}
