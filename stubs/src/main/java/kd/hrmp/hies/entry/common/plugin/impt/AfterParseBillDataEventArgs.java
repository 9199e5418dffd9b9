// Stand-in for another application's class kd.hrmp.hies.entry.common.plugin.impt.AfterParseBillDataEventArgs: an entry import event.
package kd.hrmp.hies.entry.common.plugin.impt;

public class AfterParseBillDataEventArgs extends EntryImportEventArgs {
}
