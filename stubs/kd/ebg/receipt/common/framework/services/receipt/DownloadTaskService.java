package kd.ebg.receipt.common.framework.services.receipt;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.receipt.common.model.receipt.DownloadListTask;

/** Stand-in for the receipt platform that loads this plug-in:  the download tasks, in memory. */
public class DownloadTaskService {
    private final Map<Long, DownloadListTask> tasks = new HashMap<>();

    public void save(DownloadListTask task) {
        tasks.put(task.getId(), task);
    }

    public DownloadListTask findById(long id) {
        return tasks.get(id);
    }
}
