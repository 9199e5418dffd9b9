/*
 * Checks the document background picture list. Rows are sorted newest createtime first. The name
 * hyperlink opens the record in VIEW or reports a missing record. Enable, disable and delete act
 * on the selection, and at most 200 rows are allowed.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class DocBgPicListPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        Host.reset();
        Host.seedJson("{\"soebs_docbackpic\": [{\"id\": 21, \"name\": \"P1\", \"createtime\": \"2024-01-01\"},"
                + "{\"id\": 22, \"name\": \"P2\", \"createtime\": \"2024-05-01\"}]}");
        list = Host.openList("soebs_docbackpic", null);
    }

    @Test
    void newestFirstAndTheNameLinkOpensTheRecordOrTellsItIsGone() {
        // Record 22 was created later and is listed first; pk 99 does not exist and gives the
        // not-found message.
        assertEquals(List.of(22L, 21L), list.rows().stream().map(r -> r.getPkValue()).toList());
        list.hyperlink("name", 22L);
        assertEquals("P2", list.child().getModel().getValue("name"));
        assertEquals(OperationStatus.VIEW, list.child().getFormShowParameter().getStatus());
        list.hyperlink("name", 99L);
        assertEquals("您要读取的公文背景图数据在系统中不存在，可能已经被删除。", list.lastMessage());
    }

    @Test
    void bulkOperationsTakeAtMost200Rows() {
        // The selection of 21 is kept, so tblenable turns the same record back on. 201 selected
        // keys fail with the limit message. The 200-key selection holds 21 and 22 for i 0 and 1,
        // then 1002 to 1199; it succeeds and both stored records are deleted.
        list.select(21L).item("tbldisable");
        assertEquals("0", Host.rows("soebs_docbackpic").get(0).getString("enable"));
        list.item("tblenable");
        assertEquals("1", Host.rows("soebs_docbackpic").get(0).getString("enable"));
        assertFalse(list.select(LongStream.range(0, 201).boxed().toArray()).item("tbldel").isSuccess());
        assertEquals("最多可选择200条数据执行。", list.lastMessage());
        Object[] pks = LongStream.range(0, 200).map(i -> i < 2 ? 21 + i : 1000 + i).boxed().toArray();
        assertTrue(list.select(pks).item("tbldel").isSuccess());
        assertTrue(Host.rows("soebs_docbackpic").isEmpty());
    }
}
