/*
 * Checks the template list. Rows are sorted newest first, and the usage scene filter offers only
 * some scenes. The name link opens the record in its own main tab with a page id built from the
 * pk. Bulk actions stop at 200 rows, and the lookup form leaves out the log column.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class TempManageListPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        Host.reset();
        // Scenes 1 and 4 are template type 1 with business scene 1010 or 1020. Scene 2 has 1030
        // and scene 3 is type 2, and the filter expects only 1 and 4.
        Host.seedJson("{\"soebs_usescene\": [{\"id\": 1, \"name\": \"任免\", \"busscen\": 1010, \"tpltype\": \"1\"},"
                + "{\"id\": 2, \"name\": \"考察\", \"busscen\": 1030, \"tpltype\": \"1\"},"
                + "{\"id\": 3, \"name\": \"备案\", \"busscen\": 1020, \"tpltype\": \"2\"},"
                + "{\"id\": 4, \"name\": \"调配\", \"busscen\": 1020, \"tpltype\": \"1\"}],"
                + "\"soebs_temmanage\": [{\"id\": 11, \"name\": \"T1\", \"usescene\": 1, \"createtime\": \"2024-01-01\"},"
                + "{\"id\": 12, \"name\": \"T2\", \"usescene\": 2, \"createtime\": \"2024-03-01\"}]}");
        list = Host.openList("soebs_temmanage", null);
    }

    @Test
    void newestFirstWithUsageScenesOfTheTemplateScenesOnly() {
        assertEquals(List.of(12L, 11L), list.rows().stream().map(r -> r.getPkValue()).toList());
        assertEquals(List.of("1", "4"), ((CommonBaseDataFilterColumn) list.filterColumns().get(0)).getComboItems().stream()
                .map(i -> i.getValue()).toList());
    }

    @Test
    void nameLinkOpensTheTemplateInItsOwnTab() {
        // The page id is the list's root page id followed by _soebs_soebs_temmanage_ and the pk,
        // here 11.
        list.hyperlink("name", 11L);
        FormView record = list.child();
        assertEquals("T1", record.getModel().getValue("name"));
        assertEquals(ShowType.MainNewTabPage, record.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(list.getFormShowParameter().getRootPageId() + "_soebs_soebs_temmanage_11", record.getPageId());
    }

    @Test
    void bulkLimitAndLookupColumns() {
        // 201 keys get the limit message. Disabling 11 and then deleting with 11 still selected
        // leaves one template. The normal list shows viewlogap, but the lookup list has only name
        // and usescene.name.
        list.select(LongStream.range(0, 201).boxed().toArray()).item("tblenable");
        assertEquals("最多可选择200条数据执行。", list.lastMessage());
        list.select(11L).item("tbldisable");
        assertEquals("0", Host.rows("soebs_temmanage").get(0).getString("enable"));
        list.item("tbldel");
        assertEquals(1, Host.rows("soebs_temmanage").size());
        assertEquals(List.of("name", "usescene.name", "viewlogap"), list.columns().stream().map(c -> c.getListFieldKey()).toList());
        ListShowParameter lookup = new ListShowParameter();
        lookup.setBillFormId("soebs_temmanage");
        lookup.setLookUp(true);
        ListView f7 = (ListView) FormView.show(lookup, null);
        assertEquals(List.of("name", "usescene.name"), f7.columns().stream().map(c -> c.getListFieldKey()).toList());
    }
}
