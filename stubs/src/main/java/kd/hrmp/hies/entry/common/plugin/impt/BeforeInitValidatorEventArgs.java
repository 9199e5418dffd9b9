// Stand-in for another application's class kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs: a plugin
// adds its validators of the imported rows.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

public class BeforeInitValidatorEventArgs extends EntryImportEventArgs {
    private final Map<EntryValidatorEnum, AbstractEntryValidateHandler> validators = new LinkedHashMap<>();

    public void setValidator(EntryValidatorEnum kind, AbstractEntryValidateHandler validator) {
        validators.put(kind, validator);
    }

    public Map<EntryValidatorEnum, AbstractEntryValidateHandler> validators() {
        return validators;
    }
}
