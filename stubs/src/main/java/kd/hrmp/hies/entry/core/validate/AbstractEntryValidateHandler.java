// Stand-in for another application's class kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler: a validator of imported entry rows.
package kd.hrmp.hies.entry.core.validate;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;

public abstract class AbstractEntryValidateHandler {
    public abstract ValidatorOrderEnum setValidatorRole();

    public abstract void validate(List<ImportBillData> billDataList, ImportLog importLog);
}
