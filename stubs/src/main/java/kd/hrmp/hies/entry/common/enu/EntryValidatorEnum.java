// Stand-in for another application's enum kd.hrmp.hies.entry.common.enu.EntryValidatorEnum: the kinds of entry import validators.
package kd.hrmp.hies.entry.common.enu;

public enum EntryValidatorEnum {
    CUSTOM_VALIDATOR
}
