/*
 * Tests the to-be-into-pool list. It checks the columns and filters it trims, and the meeting
 * button and column that follow the parameter switch. With no manual into-pool parameter it shows
 * no rows and closes on Cancel. It also covers generating files after a confirm on changed
 * positions, opening the single or multi meeting form and the two hyperlinks. Data comes from
 * intopool.json; each test reopens the list, and some add rows or change config.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class TobeIntoPoolListPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        Host.seed("intopool.json");
        list = Host.openList("soebs_intopoolperson", null);
    }

    /**
     * Maps filter columns to their field names so whole lists can be compared.
     */
    private static List<String> names(List<FilterColumn> columns) {
        return columns.stream().map(FilterColumn::getFieldName).toList();
    }

    private static DynamicObject person(long id) {
        return HRBaseServiceHelper.create("soebs_intopoolperson").queryOne(id);
    }

    @Test
    void listTrimsColumnsAndFiltersAndFollowsTheMeetingSwitch() {
        // The number and name columns are removed and only `fullname` stays a fast filter. The
        // manage-org filter defaults to "1" and the org filter is empty.
        assertEquals(List.of(12L, 11L, 13L), list.rows().stream().map(DynamicObject::getPkValue).toList());
        assertFalse(list.columns().stream().anyMatch(c -> c.getListFieldKey().equals("number") || c.getListFieldKey().equals("name")));
        assertEquals(List.of("fullname"), names(list.fastFilterColumns()));
        assertEquals(List.of("manageorg.number", "org.number"), names(list.filterColumns()));
        assertEquals("1", list.filterColumns().get(0).getDefaultValue());
        assertEquals("", list.filterColumns().get(1).getDefaultValue());
        assertEquals("true", list.filterF7("manageorg.number").get("struct_project_is_to_all_areas"));
        assertTrue(list.isVisible("entermeetinfo") && list.isVisible("meetsubject"));
        assertEquals(4, list.schemeFilterColumns().size());

        // Turning the `process` switch off in config record 1 and reopening hides the meeting
        // button and column, and leaves `fullname` as the only scheme filter out of the four.
        HRBaseServiceHelper config = HRBaseServiceHelper.create("soebs_bakparamconfig");
        DynamicObject switches = config.loadDynamicObject(1L);
        switches.set("process", false);
        config.saveOne(switches);
        list = Host.openList("soebs_intopoolperson", null);
        assertFalse(list.isVisible("entermeetinfo") || list.isVisible("meetsubject"));
        assertEquals(List.of("fullname"), names(list.schemeFilterColumns()));
    }

    @Test
    void withManualIntoPoolOffTheListShowsNoRowsAndClosesOnCancel() {
        // After the reset no parameter config exists, so the list loads no rows and warns.
        // Answering Cancel closes the list.
        Host.reset();
        Host.seedJson("{\"soebs_intopoolperson\": [{\"id\": 11, \"fullname\": \"张三\"}]}");
        list = Host.openList("soebs_intopoolperson", null);
        assertTrue(list.rows().isEmpty());
        assertTrue(list.lastMessage().startsWith("未开启手动入池参数设置"));
        list.confirm(MessageBoxResult.Cancel);
        assertTrue(list.isClosed());
    }

    @Test
    void generationConfirmsAChangedMainPositionAndCreatesTheFiles() {
        // With nothing selected, generation returns no result and shows the selection prompt.
        assertNull(list.item("generation"));
        assertEquals("请选择要执行的数据。", list.lastMessage());
        list.select(11L, 12L);
        // The first run only asks for confirmation about a changed main position; no file is
        // stored until Yes is answered.
        assertFalse(list.item("generation").isSuccess());
        assertTrue(list.lastMessage().startsWith("所选人员主任职信息已变化"));
        assertTrue(Host.rows("soebs_bakcadrefile").isEmpty());
        list.confirm(MessageBoxResult.Yes);
        assertEquals("操作成功。", list.lastMessage());
        // One file per selected person, in employee order 601 and 602, with person and `depemp`
        // ids taken from the seeded data. The new period links to the first file by its pk, and
        // person 12's file status turns "1", which the refreshed list also shows.
        List<DynamicObject> files = Host.rows("soebs_bakcadrefile");
        assertEquals(List.of(601L, 602L), files.stream().map(f -> f.getLong("employee.id")).toList());
        assertEquals(502L, files.get(1).getLong("person.id"));
        assertEquals(8699L, files.get(1).getLong("depemp.id"));
        assertEquals("1", files.get(1).getString("businessstatus"));
        DynamicObject period = Host.rows("soecs_bakcadreperiod").get(0);
        assertEquals(files.get(0).getPkValue(), period.getLong("bakcadre"));
        assertEquals("党委会", period.getString("meetsubject"));
        assertEquals("1", person(12L).getString("filestatus"));
        assertEquals("1", list.rows().get(0).getString("filestatus"));
    }

    @Test
    void generationFailuresNameEachPersonWhenSeveralAreSelected() {
        // An effective current file for employee 601 makes person 11 fail, and person 13 fails as
        // already generated.
        Host.seedJson("{\"soebs_bakcadrefile\": [{\"id\": 90, \"employee\": 601, \"businessstatus\": \"1\", \"iscurrentversion\": \"1\","
                + " \"datastatus\": \"1\"}]}");
        list.select(11L, 13L);
        OperationResult result = list.item("generation");
        // With several persons selected each message is prefixed with name（number）; with one
        // person only the name is prefixed.
        assertEquals(List.of("张三（E001）：该人员已有生效中的后备干部档案。", "王五（E003）：该人员已生成过后备干部档案信息。"),
                result.getAllErrorInfo().stream().map(e -> e.getMessage()).toList());
        list.select(13L);
        assertEquals("王五：该人员已生成过后备干部档案信息。", list.item("generation").getAllErrorInfo().get(0).getMessage());
        // Nothing was generated, so storage holds just the seeded file and person 11 keeps file
        // status "0".
        assertEquals(1, Host.rows("soebs_bakcadrefile").size());
        assertEquals("0", person(11L).getString("filestatus"));
    }

    @Test
    void enterOpensTheSingleOrMultiFormAndRefreshesOnReturn() {
        list.select(11L);
        list.item("entermeetinfo");
        // One selection opens the single form and several the multi form. `param_id` carries the
        // ids as a comma-joined string.
        assertEquals("soebs_ptycmmteinfo_single", list.child().getFormShowParameter().getFormId());
        assertEquals("11", list.child().getFormShowParameter().getCustomParam("param_id"));
        list.select(11L, 12L);
        list.item("entermeetinfo");
        FormView multi = list.child();
        assertEquals("soebs_ptycmmteinfo_multi", multi.getFormShowParameter().getFormId());
        assertEquals("11,12", multi.getFormShowParameter().getCustomParam("param_id"));
        // Person 13 is deleted behind the list, so the two rows after closing prove the list
        // reloads on return.
        HRBaseServiceHelper.create("soebs_intopoolperson").deleteByFilter(new QFilter("id", "=", 13L).toArray());
        multi.close();
        assertEquals(2, list.rows().size());
    }

    @Test
    void hyperlinksOpenTheIntoPoolPageAndTheApprovalBill() {
        // The name link opens the view form with the person row Base64-serialized under "info".
        list.hyperlink("fullname", 11L);
        FormView view = list.child();
        assertEquals("soebs_intopoolperson_view", view.getFormShowParameter().getFormId());
        assertEquals("张三的入池信息", view.title());
        DynamicObject info = (DynamicObject) SerializationUtils.deSerializeFromBase64(view.getFormShowParameter().getCustomParam("info"));
        assertEquals(11L, info.getPkValue());
        // The approval link opens the bill with pk "901" as a string. After person 12 is deleted,
        // the link fails with a message instead.
        list.hyperlink("appform", 11L);
        assertEquals("soebs_reportappr", list.child().getFormShowParameter().getFormId());
        assertEquals("901", ((BillShowParameter) list.child().getFormShowParameter()).getPkId());
        HRBaseServiceHelper.create("soebs_intopoolperson").deleteByFilter(new QFilter("id", "=", 12L).toArray());
        list.hyperlink("appform", 12L);
        assertEquals("呈报审批单打开失败。", list.lastMessage());
    }
}
