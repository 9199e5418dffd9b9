/*
 * Tests the reserve-cadre configuration form. Its rules are rows of `groupentity`, each with org
 * scopes and training-objective rows in `subentryentity`. A single set of view fields mirrors
 * whichever rule row is clicked. Deletes and saves go through confirmations. Saving can rewrite
 * the training period and reminder days on existing reserve-cadre files and switches a scheduled
 * job on or off. `periods` renders each file as "trainperiod/reminderdays" in stored order, so one
 * list captures every file's state.
 */
package kd.sihc.soebs.formplugin.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BakCadreConfigPluginTest {

    private FormView form;

    @BeforeEach
    void open() {
        // The seeded data has two rules (the first named 规则A), four files at 12/30, 6/10, 3/5 and
        // 12/30, and one schedule row.
        Host.seed("bakparamconfig.json");
        form = Host.open("soebs_bakparamconfig");
    }

    private List<Object> periods() {
        return Host.rows("soebs_bakcadrefile").stream().map(f -> f.getInt("trainperiod") + "/" + f.getInt("reminderdays")).collect(Collectors.toList());
    }

    private static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    @Test
    void opensStoredRecordInViewAndEditsThePickedRule() {
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertEquals("后备干部配置", form.title());
        assertTrue(form.isVisible("flex_bakrule"));
        assertFalse(form.isVisible("flex_addrule"));
        // The view fields show the rule in row 0 when the form opens.
        assertEquals("规则A", form.getModel().getValue("groupnameview").toString());
        form.item("bar_modify");
        assertTrue(form.isVisible("flex_addrule"));
        form.rowClick("groupentity", 1);
        assertEquals("按目标", form.getModel().getValue("groupdescview").toString());
        form.set("groupnameview", "规则B2");
        // Editing the view field writes back only to the clicked rule row; row 0 keeps its name.
        assertEquals("规则B2", form.getModel().getValue("groupname", 1).toString());
        assertEquals("规则A", form.getModel().getValue("groupname", 0).toString());
    }

    @Test
    void movePoolOffClearsAndLocksTheProcess() {
        form.item("bar_modify");
        form.set("movepool", false);
        assertEquals(false, form.getModel().getValue("process"));
        // Turning `movepool` off both clears `process` and disables it, so it cannot be set again
        // while off.
        assertFalse(form.isEnabled("process"));
    }

    @Test
    void unifiedPeriodSwitchSeedsOrEmptiesTheObjectiveRows() {
        form.item("bar_modify");
        form.set("isunifyptime", "2", 0);
        // Value "2" zeroes the rule's own period and seeds one objective row for per-objective
        // periods. Value "1" goes back to a unified period and empties those rows.
        assertEquals(0, form.getModel().getValue("trainperiod", 0));
        assertEquals(1, form.getModel().getEntryEntity("subentryentity").size());
        form.set("isunifyptime", "1", 0);
        assertEquals(0, form.getModel().getEntryEntity("subentryentity").size());
    }

    @Test
    void f7sLeaveOutOtherRulesOrgsAndChosenObjectives() {
        form.item("bar_modify");
        form.rowClick("groupentity", 1);
        // For rule 1, the org picker offers only 503 and 504, so orgs already used by the other
        // rule are left out.
        assertEquals(List.of(503L, 504L), ids(form.f7("orgscopes", 0).rows()));
        // The objective picker offers only 903, leaving out objectives this rule already has.
        assertEquals(List.of(903L), ids(form.f7("trainobjective", 0).rows()));
    }

    @Test
    void lastObjectiveCannotBeDeleted() {
        form.item("bar_modify");
        form.rowClick("groupentity", 1);
        // With both objective rows selected, the delete is refused, because at least one objective
        // must remain.
        form.rowClick("subentryentity", 0, 1).item("btndelperiod");
        assertEquals("不可删除，请至少配置一个培养目标。", form.lastMessage());
        form.rowClick("subentryentity", 1).item("btndelperiod");
        // Deleting just row 1 is allowed and leaves one objective.
        assertEquals(1, form.getModel().getEntryEntity("subentryentity").size());
    }

    @Test
    void deletingARuleWithOrgsAsksFirstAndNamesAffectedFiles() {
        form.item("bar_modify");
        form.rowClick("groupentity", 0).item("btndelrule");
        // Rule 0 has orgs with existing files, so the first prompt warns about the affected files.
        // The rule stays until Yes is confirmed.
        assertTrue(form.lastMessage().startsWith("删除后会对已存在的后备干部档案产生影响"));
        assertEquals(2, form.getModel().getEntryEntity("groupentity").size());
        form.confirm(MessageBoxResult.Yes);
        assertEquals(1, form.getModel().getEntryEntity("groupentity").size());
        form.item("btnaddrule");
        form.set("orgscopes", new Object[] {504L}, 0);
        form.rowClick("groupentity", 1).item("btndelrule");
        // A newly added rule with an org but no files gets only the plain cannot-be-undone
        // warning.
        assertTrue(form.lastMessage().startsWith("删除后将无法恢复"));
    }

    @Test
    void changedPeriodsAskThenUpdateTheFilesAndSwitchTheJobOn() {
        form.item("bar_modify");
        form.rowClick("groupentity", 1);
        form.rowClick("subentryentity", 1).item("btndelperiod");
        form.set("trainperiodenty", 8, 0);
        form.rowClick("groupentity", 0);
        form.set("trainperiod", 24, 0);
        form.item("bar_save");
        assertEquals("检测到您有更改的内容，保存后将更新数据。", form.lastMessage());
        // Before confirmation, no file has changed.
        assertEquals(List.of("12/30", "6/10", "3/5", "12/30"), periods());
        form.confirm(MessageBoxResult.Yes);
        // org 501 unified, 503 per objective (902 deleted); the exited file of 502 stays
        assertEquals(List.of("24/30", "8/10", "0/0", "12/30"), periods());
        // Saving with rules that have periods turns the scheduled job on and returns the form to
        // view.
        assertTrue(Host.rows("sch_schedule").get(0).getBoolean("enable"));
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertFalse(form.isVisible("flex_addrule"));
    }

    @Test
    void removingEveryRuleClearsTheFilesAndSwitchesTheJobOff() {
        form.item("bar_modify");
        form.rowClick("groupentity", 0).item("btndelrule");
        form.confirm(MessageBoxResult.Yes);
        form.rowClick("groupentity", 0).item("btndelrule");
        form.confirm(MessageBoxResult.Yes);
        form.item("bar_save");
        form.confirm(MessageBoxResult.Yes);
        // With no rules left, every active file is reset to 0/0, the exited file stays at 12/30,
        // and the job is switched off.
        assertEquals(List.of("0/0", "0/0", "0/0", "12/30"), periods());
        assertFalse(Host.rows("sch_schedule").get(0).getBoolean("enable"));
        assertTrue(form.isVisible("viewnodata"));
    }

    @Test
    void unchangedPeriodsOrRulesKeptOutOfUpdateSavePlainly() {
        form.item("bar_modify");
        form.set("groupnameview", "规则A2");
        // Value "2" on rule 0 keeps it out of file updates, so changing its period causes no
        // prompt and leaves the files unchanged. The rename is still stored.
        form.set("isupdatefile", "2", 0);
        form.set("trainperiod", 24, 0);
        form.item("bar_save");
        assertEquals(null, form.lastMessage());
        DynamicObject rule = Host.rows("soebs_bakparamconfig").get(0).getDynamicObjectCollection("groupentity").get(0);
        assertEquals("规则A2", rule.getString("groupname"));
        assertEquals(List.of("12/30", "6/10", "3/5", "12/30"), periods());
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
    }

    @Test
    void theFirstConfigurationIsAddedAndStored() {
        // Deleting every stored configuration makes the form open a new, empty record.
        HRBaseServiceHelper.create("soebs_bakparamconfig").deleteByFilter(new QFilter[0]);
        form = Host.open("soebs_bakparamconfig");
        form.item("btnaddrule");
        form.set("groupnameview", "规则C").f7("orgscopes", 0).pick(504L);
        form.item("bar_save");
        // Even the first save asks for confirmation before storing the rule.
        form.confirm(MessageBoxResult.Yes);
        assertEquals("规则C", Host.rows("soebs_bakparamconfig").get(0).getDynamicObjectCollection("groupentity").get(0).getString("groupname"));
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
    }
}
