/*
 * Tests the resume version list. A row is selected, then one toolbar item opens it read-only and
 * another opens its print preview with a fixed template id. If the selected row was deleted after
 * it was selected, the list shows a refresh message and opens nothing.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ResumeVersionListPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        CadreCVBillEditTest.seed("1", "");
        list = Host.openList("soebs_cadrecv", null);
    }

    @Test
    void opensAVersionReadOnlyOrItsPrintPreview() {
        // With the shared seed, the list shows two version rows.
        assertEquals(2, list.rows().size());
        list.select(8L).item("tblviewresume");
        FormView version = list.child();
        // The view title joins the version name and the person's full name with a dash.
        assertEquals("v1-张三", version.title());
        assertEquals(OperationStatus.VIEW, version.getFormShowParameter().getStatus());
        assertFalse(version.isVisible("bar_save"));
        list.item("tblprintfresume");
        assertEquals("打印预览-张三", list.child().title());
        // The preview receives the same template id that produced the 1999 layout in the print
        // tests.
        assertEquals("3W5XGTAH/H/C", list.child().getFormShowParameter().getCustomParam("printfid"));
        // The first client call the list records carries the preview caption.
        assertEquals("etCaption[打印预览-张三]", list.clientCalls().get(0));
    }

    @Test
    void aDeletedVersionIsRefused() {
        list.select(9L);
        // The row is deleted after it is selected, so the selection points at data that no longer
        // exists.
        new HRBaseServiceHelper("soebs_cadrecv").deleteByFilter(new QFilter("id", "=", 9L).toArray());
        list.item("tblviewresume");
        assertEquals("数据已不存在，请刷新页面。", list.lastMessage());
        list.item("tblprintfresume");
        // The print item is refused the same way and opens no child.
        assertNull(list.child());
    }
}
