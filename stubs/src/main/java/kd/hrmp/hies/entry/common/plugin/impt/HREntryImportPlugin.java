// Stand-in for another application's interface kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin: the events of an
// entry import, in the order the engine fires them.
package kd.hrmp.hies.entry.common.plugin.impt;

public interface HREntryImportPlugin {
    default void afterInitContext(AfterInitContextArgs args) {
    }

    default void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
    }

    default void beforeTemplateValidate(BeforeTemplateValidateEventArgs args) {
    }

    default void afterParseBillData(AfterParseBillDataEventArgs args) {
    }

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void afterQueryRefBd(AfterQueryRefBdEventArgs args) {
    }

    default void beforeValidate(BeforeValidateEventArgs args) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    }

    default void afterValidate(AfterValidateEventArgs args) {
    }

    default void beforeBackFillData(BeforeBackFillDataEventArgs args) {
    }

    default void afterBackFillData(AfterBackFillDataEventArgs args) {
    }
}
