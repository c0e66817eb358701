package kd.ebg.receipt.common.framework.frame;

/** Stand-in for the receipt platform that loads this plug-in:  its logger; logs nothing. */
public class EBGLogger {
    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
