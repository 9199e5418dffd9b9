/*
 * Drives creating one backup-cadre file from the list's new button. An employee is picked in the
 * F7, the form fills position and org data and opens the first-period subform, and a save writes
 * the file, its period and the attachments. The seed gives three employees with main files, one
 * primary position for 601 and an effective file for 602. User 1 has org rights only on org 10, so
 * 603, whose file is in org 20, is out of reach.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class AddSingleBakCadrePluginTest {

    /**
     * Fields that make a row effective and current; spliced in as %1$s.
     */
    private static final String FILE = "\"businessstatus\": \"1\", \"iscurrentversion\": \"1\", \"datastatus\": \"1\"";

    /**
     * Adds a primary position, a main file type and initstatus 2 to each employee's file; spliced
     * in as %2$s.
     */
    private static final String ERMANFILE = FILE + ", \"empposrel\": {\"isprimary\": \"1\"}, \"filetype\": {\"ismain\": \"1\"}, \"initstatus\": \"2\"";

    private ListView list;

    private FormView form;

    @BeforeEach
    void open() {
        Host.reset();
        Host.user(1L, "admin");
        Host.seedJson("""
                {"hrpi_person": [{"id": 501, "name": "张三", "personindexid": 9001}],
                 "hrpi_employee": [{"id": 601, "name": "张三", "person": 501}, {"id": 602, "name": "李四", "person": 502},
                   {"id": 603, "name": "王五", "person": 503}],
                 "hspm_ermanfile": [{"id": 701, "employee": 601, "org": {"id": 10, "name": "总部"}, %2$s},
                   {"id": 702, "employee": 602, "org": {"id": 10, "name": "总部"}, %2$s},
                   {"id": 703, "employee": 603, "org": {"id": 20, "name": "分部"}, %2$s}],
                 "hrpi_empposorgrel": [{"id": 801, "employee": 601, "isprimary": "1", %1$s, "company": {"id": 1, "name": "集团"},
                   "adminorg": {"id": 11, "name": "一部"}, "position": {"id": 21, "name": "经理"}, "depemp": {"id": 31}}],
                 "soebs_bakcadrefile": [{"id": 901, "employee": 602, "person": 502, %1$s}],
                 "perm_userorg": [{"user": 1, "org": 10, "entity": "soebs_bakcadrefile", "permitem": "47150e89000000ac"}]}
                """.formatted(FILE, ERMANFILE));
        list = Host.openList("soebs_bakcadrefile", null);
        list.item("tblnew");
        form = list.child();
    }

    @Test
    void pickAnEmployeeAndSaveTheFileWithItsFirstPeriod() {
        ListView f7 = form.f7("employee", -1);
        // Only 601 and 602 are offered, because 603's file lies in org 20, outside the user's org
        // 10.
        assertEquals(List.of(601L, 602L), f7.rows().stream().map(DynamicObject::getPkValue).toList());
        f7.pick(601L);
        // Admin org and position come from 601's primary position 801, and pid 9001 is the
        // person's personindexid.
        assertEquals("一部", form.getModel().getDataEntity().getString("adminorg.name"));
        assertEquals("经理", form.getModel().getDataEntity().getString("position.name"));
        assertEquals(9001L, form.getModel().getDataEntity().getLong("pid"));
        assertEquals("总部", form.getModel().getDataEntity().getString("org.name"));
        assertTrue(form.isVisible("flex_backinfo"));
        FormView period = form.child();
        assertEquals("soebs_addbakcadreperi_inf", period.getFormShowParameter().getFormId());
        period.set("idensubject", "领导力").upload("surveyattachment", "考察.pdf");

        form.item("bar_save");

        assertTrue(form.isClosed());
        assertEquals("保存成功。", list.lastMessage());
        DynamicObject file = Host.rows("soebs_bakcadrefile").get(1);
        // The new file takes the id kept in the page cache as backFileId, which the save operation
        // sets as its id and boid.
        assertEquals(Long.valueOf(form.getPageCache().get("backFileId")), file.getPkValue());
        assertEquals("领导力", file.getString("idensubject"));
        DynamicObject saved = Host.rows("soecs_bakcadreperiod").get(0);
        // The period links to the file through bakcadre, and the attachment's pk is the period's
        // id.
        assertEquals(file.getPkValue(), saved.get("bakcadre"));
        assertEquals("领导力", saved.getDynamicObjectCollection("reportinfo").get(0).getString("idensubject"));
        DynamicObject attachment = Host.rows("bos_attachment").get(0);
        assertEquals(String.valueOf(saved.getPkValue()), attachment.getString("pk"));
        assertEquals("surveyattachment", attachment.getString("panel"));
    }

    @Test
    void thePeriodFormRefusesTheFileWithoutASubject() {
        form.f7("employee", -1).pick(601L);
        FormView period = form.child();
        // The subform has no toolbar of its own: saving runs from the file form, while the subform
        // shows the missing-value tip.
        assertFalse(period.isVisible("toolbarap"));
        period.set("baktraininfo", true);
        form.item("bar_save");
        assertEquals("请填写“认定主题”、培养情况信息。", period.lastMessage());
        // Only the seeded file remains, so the refused save wrote nothing.
        assertEquals(1, Host.rows("soebs_bakcadrefile").size());
    }

    @Test
    void anEmployeeWithAnEffectiveFileIsRefused() {
        // 602 already has effective file 901, so the pick is undone and the no-data panel shows
        // instead of the period subform.
        form.f7("employee", -1).pick(602L);
        assertEquals("该人员已有生效中的后备干部档案。", form.lastMessage());
        assertNull(form.getModel().getValue("employee"));
        assertTrue(form.isVisible("flex_nodata"));
        assertTrue(form.child() instanceof ListView);
    }

    @Test
    void saveWithoutAnEmployeeStopsAtTheCheck() {
        form.item("bar_save");
        assertTrue(!form.isClosed());
        assertEquals(1, Host.rows("soebs_bakcadrefile").size());
    }

    @Test
    void noEmployeeInThePermittedOrgsCancelsTheF7() {
        // User 2 holds only org 30, where no employee's file lies, so the F7 does not open.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 2, \"org\": 30, \"entity\": \"soebs_bakcadrefile\"}]}");
        Host.user(2L, "hr");
        assertNull(form.f7("employee", -1));
        assertEquals("当前组织下无可选的后备干部人员。", form.lastMessage());
    }
}
