package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.util.regex.Pattern;

/** Stand-in for the receipt platform that loads this plug-in:  reads the parts of a receipt file name. */
public abstract class AbstractFileParser {
    private String[] parts = new String[0];

    public void setFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        parts = name.split(Pattern.quote(getFileSplit()));
    }

    public String getParsedString(int index) {
        return index < parts.length ? parts[index] : null;
    }

    public abstract String getFileSplit();

    public abstract String getBankVersion();
}
