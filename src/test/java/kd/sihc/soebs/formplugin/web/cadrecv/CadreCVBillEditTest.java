/*
 * Tests the cadre CV bill form. seed() builds view config 50 (caption, visibility and required
 * flag per field), a current CV 7 with a given resumeviewconf and education rows, and non-current
 * CVs 8 (person 1) and 9 (person 2). The tests cover rendering, the version view, save validation,
 * entry row limits, archiving, preview and the version list.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.bos.stub.Meta;

class CadreCVBillEditTest {

    /**
     * The first %s receives the resumeviewconf value and the second the education entry rows.
     */
    static final String CV = "{\"id\": 7, \"person\": {\"id\": 1, \"name\": \"张三\"}, \"fullname\": \"张三\", \"idnumber\": \"11010519491231002X\","
            + "\"resumeviewconf\": \"%s\", \"viewconfid\": 50, \"iscurrentversion\": true, \"eduexpentry\": [%s]}";

    /**
     * seed() resets first, so a test can reseed with another version or other rows and then reopen
     * the form.
     */
    static void seed(String version, String eduRows) {
        Host.reset();
        Host.seedJson("{\"soebs_viewconf\": [{\"id\": 50, \"entryentity\": ["
                + "{\"fieldnumber\": \"fullname\", \"viewname\": \"姓名\", \"visable\": true, \"mustinput\": true},"
                + "{\"fieldnumber\": \"idnumber\", \"viewname\": \"公民身份号码\", \"visable\": true, \"mustinput\": true},"
                + "{\"fieldnumber\": \"inworktime\", \"viewname\": \"参加工作时间\", \"visable\": false}]}],"
                + "\"soebs_cadrecv\": [" + String.format(CV, version, eduRows) + ","
                + "{\"id\": 8, \"person\": 1, \"fullname\": \"张三\", \"name\": \"v1\", \"resumeviewconf\": \"0\", \"iscurrentversion\": false},"
                + "{\"id\": 9, \"person\": 2, \"fullname\": \"李四\", \"name\": \"v1\", \"iscurrentversion\": false}]}");
    }

    private FormView form;

    @BeforeEach
    void open() {
        // The default seed is version "1" with one education row whose admission date precedes its
        // graduation date.
        seed("1", "{\"admissiondate\": \"1998-09-01\", \"gradutiondate\": \"2002-07-01\"}");
        form = Host.open("soebs_cadrecv", OperationStatus.VIEW, 7L, null);
    }

    @Test
    void theViewShowsTheConfiguredFieldsAnchorsAndThe1999DateMasks() {
        // Reseeds with version "0" and no education rows, the case whose 1999-style date masks are
        // checked below.
        seed("0", "");
        form = Host.open("soebs_cadrecv", OperationStatus.VIEW, 7L, null);
        assertEquals("国内外主要社会关系情况", ((AnchorControl) form.getControl("anchorcontrolap")).getItems().get(5).getCaption());
        // The caption and required flag come from view config 50. inworktime is hidden because its
        // visable flag is false.
        assertEquals("公民身份号码", ((FieldEdit) form.getControl("idnumber")).getCaption().getLocaleValue());
        assertTrue(((FieldEdit) form.getControl("idnumber")).isMustInput());
        assertFalse(form.isVisible("inworktime"));
        assertEquals("{mask=YYYY年MM月DD日, df=YYYY年M月D日}", form.controlMetadata("birthday").get("item").toString());
        // Entry column formats are pushed to the client as setColEditorProp calls rather than
        // stored in the control metadata.
        assertTrue(form.clientCalls().contains("eduexpentry.setColEditorProp[admissiondate, df, YYYY年M月]"));
        assertTrue(form.controlMetadata("headportrait").get("item").toString().endsWith("/hr/images/pc/other/hr_defsquare.png}"));
    }

    @Test
    void aVersionViewTakesItsCaptionAndHidesTheEditItems() {
        // buttonVisible false hides the edit items, and concat becomes the form title.
        Map<String, Object> params = new HashMap<>();
        params.put("buttonVisible", false);
        params.put("concat", "v1-张三");
        form = Host.open("soebs_cadrecv", OperationStatus.VIEW, 8L, params);
        assertEquals("v1-张三", form.title());
        assertFalse(form.isVisible("bar_save") || form.isVisible("bar_modify") || form.isVisible("bar_onfile") || form.isVisible("bar_preview"));
    }

    @Test
    void saveRefusesWrongDateRangesAndIdentityNumbersElseRecordsTheChangedFields() {
        form.item("bar_modify");
        // Row 0's admission date now falls after its graduation date. A single error shows as a
        // plain message.
        form.set("admissiondate", "2003-09-01", 0);
        form.item("bar_save");
        assertEquals("学习简历-第1行，入学日期不能晚于毕业日期。", form.lastMessage());
        // With two errors, a bos_operationresult child lists them all in errorMsg. Row index 0 is
        // reported as row 1.
        form.set("startdate", "2010-01-01", form.getModel().createNewEntryRow("workexpentry")).set("enddate", "2009-01-01", 0);
        form.item("bar_save");
        assertEquals("bos_operationresult", form.child().getFormShowParameter().getFormId());
        assertEquals(List.of("学习简历-第1行，入学日期不能晚于毕业日期。", "工作经历-第1行，开始日期不能晚于结束日期。"),
                form.child().getFormShowParameter().getCustomParam("errorMsg"));
        form.set("admissiondate", "2001-09-01", 0).set("enddate", "2011-01-01", 0);
        // This number differs from the valid one only in its last character and is refused.
        form.set("idnumber", "110105194912310021").item("bar_save");
        assertEquals("公民身份号码格式有误，请重新填写。", form.lastMessage());
        // A valid save returns the form to VIEW status. diffjson records only the changed field,
        // fullname.
        form.set("idnumber", "11010519491231002X").set("fullname", "张三丰").item("bar_save");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertEquals("[\"fullname\"]", Host.rows("soebs_cadrecv").get(0).getString("diffjson"));
    }

    @Test
    void anEntryStopsAt100Rows() {
        // With 100 education rows, adding one more is refused and the count stays at 100. Each
        // other entry still accepts its first row.
        seed("1", String.join(",", java.util.Collections.nCopies(100, "{}")));
        form = Host.open("soebs_cadrecv", OperationStatus.EDIT, 7L, null);
        form.item("advconbaradd_eduexp");
        assertEquals("最多可添加100行数据。", form.lastMessage());
        assertEquals(100, form.getModel().getEntryRowCount("eduexpentry"));
        for (String entry : new String[] {"workexp", "socialrel", "elect", "othmem"}) {
            form.item("advconbaradd_" + entry);
        }
        assertEquals(List.of(1, 1, 1, 1), java.util.stream.Stream.of("workexpentry", "socialrelentry", "electcondentry", "othmementry")
                .map(form.getModel()::getEntryRowCount).toList());
    }

    @Test
    void archivingKeepsDataRuleErrorsOrAsksForTheRequiredFieldsElseOpensTheArchiveForm() {
        form.item("bar_modify");
        // Archiving with required fields empty is refused, and the form is left in VIEW status.
        form.set("fullname", null).set("idnumber", null).item("bar_onfile");
        assertEquals("您有必填项未填写，请维护完整后再存档。", form.lastMessage());
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        // The data rule is added to the shared onfile metadata only for one click. finally removes
        // it so later tests don't inherit it.
        JSONObject onfile = Meta.of("soebs_cadrecv").section("operations").getJSONObject("onfile");
        onfile.put("rules", JSON.parseArray("[{\"filter\": [\"resumeviewconf\", \"=\", \"0\"], \"message\": \"不满足数据规则：仅1999年版可存档。\"}]"));
        // The message count is taken first so that only messages from this click are compared.
        int shown = form.messages().size();
        try {
            form.item("bar_onfile");
        } finally {
            onfile.remove("rules");
        }
        assertEquals(List.of("不满足数据规则：仅1999年版可存档。"), form.messages().subList(shown, form.messages().size()));
        // With the required fields filled and no rule in place, archiving opens soebs_onfile with
        // cadrecvid 7.
        form.set("fullname", "张三").set("idnumber", "11010519491231002X").item("bar_onfile");
        assertEquals("soebs_onfile", form.child().getFormShowParameter().getFormId());
        assertEquals(7L, (Long) form.child().getFormShowParameter().getCustomParam("cadrecvid"));
    }

    @Test
    void previewAndTheVersionListOpenInNewTabs() {
        form.item("bar_preview");
        // The preview tab's title is built from the CV's fullname.
        assertEquals("打印预览-张三", form.child().title());
        assertEquals("3W6E4CQL7AST", form.child().getFormShowParameter().getCustomParam("printfid"));
        // The version list shows only CV 8, person 1's non-current version. CV 9 belongs to person
        // 2.
        form.item("bar_viewonfilever");
        ListView versions = (ListView) form.child();
        assertEquals("张三-存档版本", versions.title());
        assertEquals(1, versions.rows().size());
        assertEquals(8L, versions.rows().get(0).getPkValue());
    }
}
