/*
 * Sends a request string to the bank front of the bank login set in the current EBContext and
 * wraps the reply text. The login's ip and port come from EBConfigBuilder. The body is sent over
 * one HTTP POST, and both request and reply are converted in GBK. Any I/O failure is turned into a
 * ReceiptException.
 */
package kd.ebg.receipt.banks.citicb.dc.service.receipt.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.bank.BankLoginProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

/**
 * Posts one GBK request to the bank front of the current bank login and returns its answer.
 */
public class BankReceiptInfoRequestImpl implements IBankReceipt {
    /**
     * Used both to encode the request and to decode the reply, so the front must read and write
     * this charset.
     */
    private static final String CHARSET = "GBK";

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String bankLogin = EBContext.getContext().getBankLoginID();
        BankLoginProperties loginProperties = EBConfigBuilder.getInstance().buildConfig(BankLoginProperties.class, bankLogin);
        try {
            // The URL has no path, so the front has to answer on its root.
            URL url = new URL("http://" + loginProperties.getIp() + ":" + loginProperties.getPort());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // getOutputStream throws ProtocolException unless output is enabled first.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getRequestStr().getBytes(CHARSET));
            }
            // The request stream is closed before the reply is read, so the whole body has been
            // written by then.
            try (InputStream in = conn.getInputStream()) {
                return new BankReceiptResponseEB(new String(in.readAllBytes(), CHARSET));
            }
        } catch (IOException e) {
            // Only the message of the IOException is passed on; its cause is not attached.
            throw new ReceiptException(e.getMessage());
        }
    }
}
