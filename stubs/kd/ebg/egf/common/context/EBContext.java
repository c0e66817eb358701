package kd.ebg.egf.common.context;

import lombok.Data;

/** Stand-in for the receipt platform that loads this plug-in:  the bank login of the running task. */
@Data
public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private String bankLoginID;

    public static EBContext getContext() {
        return CONTEXT;
    }
}
