// Stand-in for another application's class kd.hr.impt.common.dto.ImportLog: the error messages of an import, by row.
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.List;

public class ImportLog {
    private final List<String> messages = new ArrayList<>();
    private final List<Integer> failedRows = new ArrayList<>();

    public void writeRowLog(String sheetName, int startIndex, int endIndex, String message) {
        messages.add(sheetName + " row " + startIndex + ": " + message);
        for (int i = startIndex; i <= endIndex; i++) {
            failedRows.add(i);
        }
    }

    public List<String> messages() {
        return messages;
    }

    public boolean failed(int rowIndex) {
        return failedRows.contains(rowIndex);
    }
}
