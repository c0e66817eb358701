package kd.ebg.receipt.business.receipt.entity;

/** Stand-in for the receipt platform that loads this plug-in:  a download task's status. */
public enum TaskStatus {
    PROCESSING(1);

    private final int id;

    TaskStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
