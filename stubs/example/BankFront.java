package example;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Stand-in for the bank's direct-connect front: answers DLEDDRSQ in GBK XML over HTTP on
 * 127.0.0.1, with the rows of an XML data file (rows/row, each with its tranDate).
 */
public class BankFront {
    private final HttpServer server;
    private final List<Element> rows;

    public BankFront(int port, File rowsFile) throws IOException, JDOMException {
        rows = new SAXBuilder().build(rowsFile).getRootElement().getChildren("row");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Element request = JDomExtUtils.str2DocGBK(new String(exchange.getRequestBody().readAllBytes(), "GBK")).getRootElement();
        byte[] body = JDomExtUtils.doc2StrGBK(new Document(answer(request))).getBytes("GBK");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Element answer(Element request) {
        Element stream = new Element("stream");
        String accNo = request.getChildText("accNo");
        String refused = !"DLEDDRSQ".equals(request.getChildText("action")) ? "unknown action " + request.getChildText("action")
                : EBGStringUtils.isEmpty(request.getChildText("userName")) ? "userName is empty"
                : EBGStringUtils.isEmpty(accNo) ? "accNo is empty" : null;
        if (refused != null) {
            JDomUtils.addChild(stream, "status", "ED12001");
            JDomUtils.addChild(stream, "statusText", refused);
            return stream;
        }
        String startDate = request.getChildText("startDate");
        String endDate = request.getChildText("endDate");
        List<Element> kept = rows.stream()
                .filter(r -> accNo.equals(r.getChildText("payerAccNo")) || accNo.equals(r.getChildText("payeeAccNo")))
                .filter(r -> r.getChildText("tranDate").compareTo(startDate) >= 0 && r.getChildText("tranDate").compareTo(endDate) <= 0)
                .collect(Collectors.toList());
        int from = Math.min(Integer.parseInt(request.getChildText("startNo")) - 1, kept.size());
        int to = Math.min(from + Integer.parseInt(request.getChildText("pageSize")), kept.size());
        JDomUtils.addChild(stream, "status", "AAAAAAA");
        JDomUtils.addChild(stream, "statusText", "rows " + (from + 1) + " to " + to + " of " + kept.size());
        JDomUtils.addChild(stream, "totalCount", String.valueOf(kept.size()));
        Element list = JDomUtils.addChild(stream, "list", null);
        kept.subList(from, to).forEach(r -> list.addContent(r.clone()));
        return stream;
    }
}
