// Stand-in for the platform class kd.bos.print.core.service.PrtAttach: the task id of a print job and the files it wrote.
package kd.bos.print.core.service;

import java.util.ArrayList;
import java.util.List;

public class PrtAttach {
    private final String taskId;
    private final List<AttachDetail> attachDetail = new ArrayList<>();

    public PrtAttach(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<AttachDetail> getAttachDetail() {
        return attachDetail;
    }

    /** A file the print wrote. */
    public static class AttachDetail {
        private final String attachId;
        private final String fileName;
        private final String filePath;

        public AttachDetail(String attachId, String fileName, String filePath) {
            this.attachId = attachId;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public String getAttachId() {
            return attachId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
