/*
 * Imports researchers.csv into the rserentity entry of a report-approval bill that already holds
 * one picked employee, 601. The tests check the per-row errors, which rows become stored
 * researchers, and the values the import leaves in the local cache. The template must ask for the
 * employee number and start date instead of the researcher. Without the modify permission every
 * data row is refused.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.sihc.soebs.common.util.LocalCacheUtils;

class ResearcherEntryImportEditTest {

    private FormView bill;

    @BeforeEach
    void open() {
        Host.seed("researcher.json");
        Host.user(1L, "admin");
        bill = Host.open("soebs_reportappr");
        bill.set("org", 1L);
        bill.item("advconbaradd");
        ((ListView) bill.child()).pick(601L);
    }

    @Test
    void eachRowIsCheckedAndTheGoodOnesBecomeResearchers() {
        // Data rows are 2 to 10, and rows 3 to 10 each fail a different check, so only row 2 is
        // imported.
        List<String> errors = Host.importEntry(bill, "rserentity", "researchers.csv");
        assertEquals(List.of("Sheet1 row 3: 未识别到工号，请正确录入。",
                "Sheet1 row 4: 呈报人员不在人事管理范围内，请核对人员数据。",
                "Sheet1 row 5: 呈报人员属于在途人员，请等待审批完成。",
                "Sheet1 row 6: 系统中已存在呈报人员，请勿重复添加。",
                "Sheet1 row 7: 存在重复人员数据，请核对引入表数据。",
                "Sheet1 row 8: 人员不存在，请核对工号和用工开始日期。",
                "Sheet1 row 9: 用工开始日期时间转换异常，请检查日期格式。",
                "Sheet1 row 10: 未识别到用工开始日期，请正确录入。"), errors);
        // One picked row plus one imported row.
        assertEquals(2, bill.getModel().getEntryEntity("rserentity").size());
        String added = bill.getModel().getEntryEntity("rserentity").get(1).getString("researcher.id");
        assertEquals("李四", Host.rows("soebs_researchernew").get(2).getString("name"));
        assertEquals(added, Host.rows("soebs_researchernew").get(2).getString("id"));
        // The cache entry under the page id lists both researchers' ids in entry order as a
        // bracketed string.
        assertEquals("[" + Host.rows("soebs_researchernew").get(1).getPkValue() + "," + added + "]",
                LocalCacheUtils.createCache().get(bill.getPageId()));
        assertEquals(1L, LocalCacheUtils.createCache().get("ResearcherEntryImportEdit_1"));
    }

    @Test
    void theTemplateAsksForNumberAndStartDateInsteadOfTheResearcher() {
        // Feeding researcher.json as the import file fails the template check on row 1 because the
        // number column is missing.
        assertEquals(List.of("Sheet1 row 1: 模板不匹配，缺少列：*工号"), Host.importEntry(bill, "rserentity", "researcher.json"));
    }

    @Test
    void withoutTheModifyPermissionEveryRowIsRefused() {
        Host.seedJson("{\"perm_userright\": [{\"user\": 1, \"entity\": \"soebs_reportappr\", \"permitem\": \"4715a0df000000ac\", \"allow\": false}]}");
        List<String> errors = Host.importEntry(bill, "rserentity", "researchers.csv");
        // Nine errors cover every data row, 2 to 10, and the entry keeps only the picked row.
        assertEquals(9, errors.size());
        assertEquals("Sheet1 row 10: 您没有呈报审批的修改操作的功能权限。", errors.get(8));
        assertEquals(1, bill.getModel().getEntryEntity("rserentity").size());
    }
}
