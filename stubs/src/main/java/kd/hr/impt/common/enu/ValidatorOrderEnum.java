// Stand-in for another application's enum kd.hr.impt.common.enu.ValidatorOrderEnum: a validator runs before or after the built-in checks.
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    BEFORE, AFTER
}
