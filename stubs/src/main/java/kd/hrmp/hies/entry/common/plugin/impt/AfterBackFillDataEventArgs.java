// Stand-in for another application's class kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs: an entry import event.
package kd.hrmp.hies.entry.common.plugin.impt;

public class AfterBackFillDataEventArgs extends EntryImportEventArgs {
}
