/*
 * Builds the receipt file list for one download task, which covers one account and one trade date.
 * doBiz loads the task and then pages through the bank's DLEDDRSQ query. getRequestXml builds each
 * page request, parseFileInfo turns the reply rows into file records, and parseNext reads
 * totalCount to decide whether another page follows. Each record is named from the account, the
 * date, the serial number and the credit/debit flag, with a sequence suffix when a name repeats. A
 * detail already stored for the task under the same name is reused, and an empty final list ends
 * the task with an exception.
 */
package kd.ebg.receipt.banks.citicb.dc.service.receipt;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.citicb.dc.service.receipt.api.BankReceiptInfoRequestImpl;
import kd.ebg.receipt.banks.citicb.dc.service.receipt.util.CiticbFileInfo;
import kd.ebg.receipt.banks.citicb.dc.service.receipt.util.ReceiptDetailUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankLoginProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.jdom2.Document;
import org.jdom2.Element;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    /**
     * Both services are set by init, which doBiz calls at its start, so they are only usable after
     * doBiz has begun.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;


    private static final String TRANSCODE = "DLEDDRSQ"; // 交易代码
    private static final String SUCCESS = "AAAAAAA"; // 接口调用成功
    /**
     * Sent as the requested page size on every call, but paging advances by the number of rows the
     * bank actually returns, not by this value.
     */
    private int pageSize = 9;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }


    /**
     * Accepts only a request whose task status equals the PROCESSING id; a null request or a null
     * status is rejected.
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest bankReceiptHandleRequest) {
        init(bankReceiptHandleRequest);

        // 请求参数
        long taskId = bankReceiptHandleRequest.getTaskId();
        DownloadListTask task = downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = task.getAccNo();
        // The bank login from the current context selects both the login properties and the
        // CITICBDCCommConfig used below.
        String bankLogin = EBContext.getContext().getBankLoginID();

        // 业务相关参数
        int startNo = 1;
        boolean hasNext = false;
        int count = 0;

        // 请求地址
        BankLoginProperties loginProperties = EBConfigBuilder.getInstance().buildConfig(BankLoginProperties.class, bankLogin);
        String host = loginProperties.getIp();
        int port = loginProperties.getPort();
        String requestURL = "http://" + host + ":" + port;

        // 构建集合，重跑逻辑过滤
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        // The key is each stored detail's file name, which is unique within a task.
        Map<String, DownloadListDetail> existList = Maps.newHashMapWithExpectedSize(16);
        for(DownloadListDetail detail :downloadListDetails)
        {
            existList.put(detail.getFileName(), detail);
        }

        // 代发场景有很多流水是同一个流水号和借贷标志，导致同名文件，这里记录同名次数避免覆盖
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);


        // 文件格式配置项
        String receiptType = "pdf";
        // The receipt type becomes "ofd" only when the configured type is exactly "OFD", since the
        // comparison is case-sensitive; any other value, including null, keeps "pdf".
        CITICBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(CITICBDCCommConfig.class, bankLogin);
        if(Objects.equals("OFD", config.getReceiptFileType()))
        {
            receiptType = "ofd";
        }

        // The loop runs at least once, and each pass fetches one page that starts at startNo.
        do {
            // 请求xml
            String request = getRequestXml(accNo, task.getTransDate(), startNo, config);
            // 通讯
            BankReceiptRequest receiptRequest = BankReceiptRequest.builder().requestStr(request).build();
            IBankReceipt iBankReceipt = new BankReceiptInfoRequestImpl();
            // The reply data is cast to String and holds the bank's XML, which is parsed three
            // times below: once for rows, once for the row count and once for totalCount.
            String response = (String) ((BankReceiptResponseEB) iBankReceipt.doBiz(receiptRequest)).getData();
            // 解析
            List<CiticbFileInfo> fileInfos = parseFileInfo(response, accNo, task.getTransDate());
            // Rows that parseFileInfo drops for an empty brseqNo still move startNo and count.
            int pageRows = JDomExtUtils.getChildElement(JDomExtUtils.str2DocGBK(response).getRootElement(), "list").getChildren("row").size();
            for (CiticbFileInfo info : fileInfos) {
                // 文件名为账号-日期-交易流水号-借贷标志.文件格式
                StringBuilder builder = new StringBuilder();
                // The date uses BASIC_ISO_DATE (yyyyMMdd), giving a name such as
                // ACC-yyyyMMdd-SEQ-C.pdf.
                builder.append(task.getAccNo()).append("-")
                        .append(task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE)).append("-")
                        .append(info.getReceiptNo()).append("-")
                        .append(info.getCreditDebitFlag()).append(".")
                        .append(receiptType);
                String fileName = builder.toString();


                // For this bizType several rows can share a serial number and flag, so the serial
                // is replaced by "e" and the amount is appended, as in
                // ACC-yyyyMMdd-e-D-100.00.pdf. CITICBDCFileParser reads a literal "e" back as
                // receipt number "e".
                if(Objects.equals(info.getBizType(), "400000")) // 代发场景，可能存在同一流水号和借贷标志对应多个文件
                {

                    String receiptNo = "e";
                    // 文件名为账号-日期-e-借贷标志-金额.文件格式
                    StringBuilder newFileBuilder = new StringBuilder();
                    newFileBuilder.append(task.getAccNo()).append("-")
                            .append(task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE)).append("-")
                            .append(receiptNo).append("-")
                            .append(info.getCreditDebitFlag()).append("-");
                    newFileBuilder.append(info.getAmount()).append(".").append(receiptType);
                    fileName = newFileBuilder.toString();
                }

                // countMap is keyed by the unsuffixed name. The first occurrence is stored with 0
                // and keeps its name, so the second A.pdf becomes A-1.pdf and the third becomes
                // A-2.pdf. Counts start empty on each doBiz call, so a rerun that gets the same
                // rows in the same order rebuilds the same names and finds them in existList.
                if(countMap.containsKey(fileName))
                {
                    Integer recount = countMap.get(fileName);
                    recount = recount+1;
                    countMap.put(fileName, recount);
                    // 同名文件追加序号：原文件名-序号.文件格式
                    StringBuilder newFileBuilder = new StringBuilder();
                    fileName = fileName.replace("." + receiptType,"");
                    newFileBuilder.append(fileName).append("-");
                    newFileBuilder.append(recount).append(".").append(receiptType);
                    fileName = newFileBuilder.toString();
                }else{
                    countMap.put(fileName, 0);
                }

                // A stored detail with the name just built is reused unchanged.
                if(!existList.containsKey(fileName)){
                    // 清单不存在，新建明细
                    DownloadListDetail detail = new DownloadListDetail();
                    // The link combines the account, the row's billType (stored as the info's file
                    // name by parseFileInfo) and the serial number.
                    detail.setFileLink(ReceiptDetailUtil.getMixReceiptInfo(task.getAccNo(), info.getFileName(), info.getReceiptNo()));
                    detail.setFileName(fileName);
                    detail.setTransDate(task.getTransDate());
                    result.add(detail);
                }else{
                    // 清单存在，拿旧值
                    result.add(existList.get(fileName));
                }
            }
            // The next page starts right after this one; count is checked against the bank's
            // totalCount.
            startNo += pageRows;
            // Example: with totalCount 20, pages return 9, 9 and 2 rows, so startNo goes 1, 10, 19
            // and count goes 9, 18, 20, and the loop stops after the third page.
            count += pageRows;
            hasNext = parseNext(response, count);
        } while (hasNext);

        // Reached when no row on any page produced a file, for example when every row lacked
        // brseqNo.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。","BankReceiptFetchListImpl_0","ebg-receipt-banks-citicb-dc",new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Builds a GBK-encoded "stream" request that asks for one page of entries for a single account
     * and day. The amount bounds are wide, billType is 0, and the paging values come from pageSize
     * and startNo.
     */
    private String getRequestXml( String accNo, LocalDate transDate, int startNo, CITICBDCCommConfig config) {
        String userId = config.getReceipFitchList_userId();

        Element root = JDomExtUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", TRANSCODE);
        JDomUtils.addChild(root, "userName", userId);
        // 交易日为当天时查询类型为1，否则为2
        String now = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String tDate = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // The comparison uses the system's current local date, so the same task date switches from
        // 1 to 2 once the day has passed.
        JDomUtils.addChild(root, "qryType", now.equals(tDate) ? "1" : "2");

        JDomUtils.addChild(root, "accNo",accNo);

        JDomUtils.addChild(root, "billType","0");

        // 最小金额 -99999999999.99
        JDomUtils.addChild(root, "minAmt","-99999999999.99");
        // 最大金额 9999999999999.99
        JDomUtils.addChild(root, "maxAmt","9999999999999.99");

        // 开始、结束日期均为交易日
        JDomUtils.addChild(root, "startDate",transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // Start and end dates are both the trade date, so each query covers exactly one day.
        JDomUtils.addChild(root, "endDate",transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        // 当次请求笔数
        JDomUtils.addChild(root, "pageSize", String.valueOf(pageSize));
        JDomUtils.addChild(root, "startNo", String.valueOf(startNo));

        return JDomExtUtils.doc2StrGBK(new Document(root));
    }

    /**
     * On a success status, compared case-insensitively, it returns one CiticbFileInfo per row that
     * has a non-empty brseqNo. Any other status throws a ReceiptException carrying the bank's
     * status and statusText.
     */
    private List<CiticbFileInfo> parseFileInfo(String bankRsp, String accNo, LocalDate transDate) {
        List<CiticbFileInfo> result = new ArrayList<>(16);
        Element root = JDomExtUtils.str2DocGBK(bankRsp).getRootElement();
        String status = JDomExtUtils.getChildText(root, "status");
        String statusText = JDomExtUtils.getChildText(root, "statusText");
        if(SUCCESS.equalsIgnoreCase(status)) {
            Element list = JDomExtUtils.getChildElement(root, "list");
            List<Element> elements = list.getChildren("row");
            for (Element e : elements) {
                String brseqNo = JDomExtUtils.getChildText(e, "brseqNo");
                String billType = JDomExtUtils.getChildText(e, "billType");
                String payerAccNo = JDomExtUtils.getChildText(e, "payerAccNo");
                String payeeAccNo = JDomExtUtils.getChildText(e, "payeeAccNo");
                String tranAmt = JDomExtUtils.getChildText(e, "tranAmt");
                // Compares against the current local date, so it gives the same result for every
                // row in one reply.
                boolean isTodayReceipt = transDate.isEqual(LocalDate.now());



                // Rows without brseqNo are skipped here; doBiz still counts them for paging.
                if (!EBGStringUtils.isEmpty(brseqNo)) {
                    CiticbFileInfo info = new CiticbFileInfo();
                    info.setReceiptNo(brseqNo);
                    // billType fills both the file name and the bizType, which doBiz compares with
                    // 400000 when choosing the name layout.
                    info.setFileName(billType);
                    info.setBizType(billType);
                    info.setAmount(tranAmt);


                    // The flag is C when the task account is the payee and D when it is the payer.
                    // When neither account matches, the flag and the opposite account are left
                    // unset on the info.
                    if(accNo.equals(payeeAccNo)){
                        info.setCreditDebitFlag( "C");
                        info.setOppAccNo(payerAccNo);
                    }
                    else if(accNo.equals(payerAccNo)){
                        info.setCreditDebitFlag("D");
                        info.setOppAccNo(payeeAccNo);
                    }
                    // For a trade date of today, the row's cdfg value replaces the flag derived
                    // above, even when that value is absent.
                    if (isTodayReceipt) {
                        String cdFg = JDomExtUtils.getChildText(e, "cdfg");
                        info.setCreditDebitFlag(cdFg);
                    }
                    result.add(info);
                }
            }
            return result;
        }
        else
        {
            throw new ReceiptException(String.format(ResManager.loadKDString("调用DLEDDRSQ接口获取到银行返回的错误报文，银行返回码[%1$s]：%2$s。", "BankReceiptFetchListImpl_3", "ebg-receipt-banks-citicb-dc", new Object[0]), status, statusText));
        }
    }

    /**
     * Returns true only for a success status whose totalCount is greater than the rows counted so
     * far. A missing or non-numeric totalCount makes Integer.parseInt throw NumberFormatException.
     */
    private boolean parseNext(String bankRsp, int count) {
        boolean flag = false;
        Element root = JDomExtUtils.str2DocGBK(bankRsp).getRootElement();
        String status = JDomExtUtils.getChildText(root, "status");
        if(SUCCESS.equalsIgnoreCase(status)){
            String totalCountStr = JDomExtUtils.getChildText(root, "totalCount");
            int totalCount = Integer.parseInt(totalCountStr);
            flag = count < totalCount;
        }
        return flag;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CITICB_DC_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取中信银行直联版回单文件列表。", "BankReceiptFetchListImpl_2", "ebg-receipt-banks-citicb-dc", new Object[0]);
    }
}
