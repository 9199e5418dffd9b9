// Stand-in for another application's class kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateHeaderColumnEventArgs: the
// import template's columns, which a plugin may change.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.KeyValue;

public class BeforeCreateHeaderColumnEventArgs extends EntryImportEventArgs {
    private final List<KeyValue> headerWriterFormats = new ArrayList<>();

    public List<KeyValue> getHeaderWriterFormats() {
        return headerWriterFormats;
    }
}
