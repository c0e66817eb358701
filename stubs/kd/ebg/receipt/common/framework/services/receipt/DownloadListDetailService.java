package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/** Stand-in for the receipt platform that loads this plug-in:  the stored details of each task, in memory. */
public class DownloadListDetailService {
    private final Map<Long, List<DownloadListDetail>> details = new HashMap<>();

    public void insert(long refId, DownloadListDetail detail) {
        details.computeIfAbsent(refId, id -> new ArrayList<>()).add(detail);
    }

    public List<DownloadListDetail> selectByRefId(long refId) {
        return details.getOrDefault(refId, List.of());
    }
}
