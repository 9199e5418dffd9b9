/*
 * Checks the plan drawer soebs_reportplanconfig opened from the roster report. It covers which
 * plans are listed, which plan opens first, switching cards with an unsaved-change prompt, add
 * mode, refusal after a data permission change, and closing. seed loads OWN_PLANS as user 7 and
 * opens roster_host. drawer and pk are static so the other report tests can open a drawer and read
 * which plan its child shows. The tests also expect preset plan 1001 of type 1 and plan 1002 of
 * another type.
 */
package kd.sihc.soebs.formplugin.web.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ReportPlanConfigPluginTest {

    /**
     * Plan 2001 belongs to user 7 and has four display rows, seq 1 to 4. Plan 2002 belongs to user
     * 8 and has no rows. Both are type 1 and not system preset.
     */
    static final String OWN_PLANS = "{\"soebs_reportplan\": ["
            + "{\"id\": 2001, \"name\": \"甲\", \"type\": \"1\", \"person\": 7, \"issyspreset\": false, \"detailshowentity\": ["
            + "{\"seq\": 1, \"shownodeid\": \"person.name\", \"systemalias\": \"姓名\", \"displayalias\": \"姓名\"},"
            + "{\"seq\": 2, \"shownodeid\": \"person.number\", \"systemalias\": \"工号\", \"displayalias\": \"工号\"},"
            + "{\"seq\": 3, \"shownodeid\": \"org.name\", \"systemalias\": \"所属组织\", \"displayalias\": \"所属组织\"},"
            + "{\"seq\": 4, \"shownodeid\": \"manageorg.name\", \"systemalias\": \"管理组织\", \"displayalias\": \"管理组织\"}]},"
            + "{\"id\": 2002, \"name\": \"乙\", \"type\": \"1\", \"person\": 8, \"issyspreset\": false}]}";

    FormView report;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson(OWN_PLANS);
        Host.user(7L, "zhang");
        // The user is set before the report opens, so plan ownership is compared against user 7.
        report = Host.open("roster_host");
    }

    /** Opens the plan drawer from the roster report as its plan field's vector does. */
    static FormView drawer(FormView report, Map<String, Object> params) {
        // params carries type for the report type, op_type (modify or new) and id for the plan to
        // open. showForm makes the drawer the report's child.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("soebs_reportplanconfig");
        parameter.setCustomParams(params);
        report.showForm(parameter);
        return report.child();
    }

    /**
     * Reads the pk id that the drawer's child plan form was opened with; in add mode it is null.
     */
    static Object pk(FormView form) {
        return ((BillShowParameter) form.getFormShowParameter()).getPkId();
    }

    @Test
    void listsOwnAndPresetPlansAndOpensTheDefault() {
        // With no op_type the drawer opens preset plan 1001 and stores its id as a string.
        // cache_planinfo holds quoted ids for the user's own plans and the presets of the
        // requested type only.
        FormView drawer = drawer(report, Map.of("type", "1"));
        assertEquals("1001", drawer.getPageCache().get("cache_selectid"));
        assertEquals(1001L, pk(drawer.child()));
        String plans = drawer.getPageCache().get("cache_planinfo");
        assertTrue(plans.contains("\"2001\"") && plans.contains("\"1001\""));
        assertFalse(plans.contains("\"2002\""), "another user's plan");
        assertFalse(plans.contains("\"1002\""), "the other report type's plan");
    }

    @Test
    void opensTheRequestedPlanTheFirstOrAddMode() {
        // modify with an id opens that plan. new opens a blank plan and shows flex_new. Once every
        // system preset plan is deleted, the first own plan, 2001, opens instead.
        assertEquals(2001L, pk(drawer(report, Map.of("type", "1", "op_type", "modify", "id", 2001L)).child()));
        FormView adding = drawer(report, Map.of("type", "1", "op_type", "new"));
        assertNull(pk(adding.child()));
        assertTrue(adding.isVisible("flex_new"));
        HRBaseServiceHelper.create("soebs_reportplan").deleteByFilter(new QFilter("issyspreset", "=", true).toArray());
        assertEquals(2001L, pk(drawer(report, Map.of("type", "1")).child()), "no preset plan: the first");
    }

    @Test
    void cardClickSwitchesPlanAndAsksFirstWhenTheShownPlanChanged() {
        // Clicking a card label switches plans at once. After the shown plan's name changes,
        // clicking another card first asks for confirmation. The plan stays 2001 until Yes, and
        // only then do the child and cache_selectid move to 1001.
        FormView drawer = drawer(report, Map.of("type", "1"));
        drawer.click("lbl_plan2001");
        assertEquals(2001L, pk(drawer.child()));
        drawer.child().set("name", "甲2");
        drawer.click("flex_plan1001");
        assertEquals("方案暂未保存，请确定是否要切换至其他方案?", drawer.lastMessage());
        assertEquals(2001L, pk(drawer.child()));
        drawer.confirm(MessageBoxResult.Yes);
        assertEquals(1001L, pk(drawer.child()));
        assertEquals("1001", drawer.getPageCache().get("cache_selectid"));
    }

    @Test
    void addOpensABlankPlanFormAndGreysTheAddEntry() {
        // Add mode opens an ADDNEW plan with type copied from the drawer's parameter, shows
        // flex_new and disables flex_add, so add cannot be started twice.
        FormView drawer = drawer(report, Map.of("type", "1"));
        drawer.click("lbl_add");
        FormView plan = drawer.child();
        assertEquals(OperationStatus.ADDNEW, plan.getFormShowParameter().getStatus());
        assertEquals("1", plan.getModel().getDataEntity().getString("type"));
        assertTrue(drawer.isVisible("flex_new"));
        assertFalse(drawer.isEnabled("flex_add"));
    }

    @Test
    void addingIsRefusedOnceTheDataPermissionChanged() {
        FormView drawer = drawer(report, Map.of("type", "1"));
        // The cancelled data right is set on the report's show parameter, not the drawer's. Add is
        // still refused with a tip, and the shown plan stays 1001.
        report.getFormShowParameter().setCancelDataRight(true);
        drawer.click("lbl_add");
        assertEquals("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", drawer.lastMessage());
        assertEquals(1001L, pk(drawer.child()));
    }

    @Test
    void closingWithUnsavedEditsAsksAndClosingTheDetailClosesTheDrawer() {
        // With unsaved edits, the first close only asks and the drawer stays open until Yes.
        // Closing the child plan form also closes the drawer.
        FormView drawer = drawer(report, Map.of("type", "1", "op_type", "modify", "id", 2001L));
        drawer.child().set("name", "甲2");
        drawer.close();
        assertFalse(drawer.isClosed());
        assertEquals("检测到您有更改内容，是否不保存直接退出？", drawer.lastMessage());
        drawer.confirm(MessageBoxResult.Yes);
        assertTrue(drawer.isClosed());

        FormView other = drawer(report, Map.of("type", "1"));
        other.child().close();
        assertTrue(other.isClosed());
    }

    @Test
    void aPresetPlansEditsNeverAsk() {
        // The shown plan is preset 1001, so its edited name does not stop the close.
        FormView drawer = drawer(report, Map.of("type", "1"));
        drawer.child().set("name", "改");
        drawer.close();
        assertTrue(drawer.isClosed());
    }
}
