/*
 * Tests the quit dialog, opened with the cadreFileId list from the cadrefile.json fixture. Rows
 * whose end date is editable must get one before OK goes through. After the confirmation, the
 * dialog returns an OperationResult and writes business status -1, end dates, quit type and reason
 * onto the files.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreFileQuitPluginTest {

    @Test
    void quitsTheFilesWithEndDateTypeAndReasonOnceEachServingCadreHasAnEndDate() {
        Host.seed("cadrefile.json");
        Host.user(7L, "u");
        // The ids are passed as 102 then 101. The index checks below show that row 0 holds file
        // 101.
        FormView dialog = Host.open("soebs_cadrefile_quit", null, null, Map.of("cadreFileId", List.of(102L, 101L)));
        // 101 is a serving cadre (editable end date), 102's relation ended on 2024-06-30
        assertTrue(dialog.isEnabled("enddate[0]"));
        assertFalse(dialog.isEnabled("enddate[1]"));
        assertNull(dialog.getModel().getValue("enddate", 0));
        dialog.set("quittype", 5L).set("quitreason", "到龄").click("labelap");
        dialog.click("btnok");
        // OK with the editable row's end date still empty is refused with a prompt, and the dialog
        // stays open.
        assertEquals("请填写结束日期", dialog.lastMessage());
        // The write only happens after the confirmation box is answered Yes.
        dialog.set("enddate", "2025-01-31", 0).click("btnok").confirm(MessageBoxResult.Yes);
        assertTrue(((OperationResult) dialog.returnData()).isSuccess());
        assertTrue(dialog.isClosed());
        List<DynamicObject> files = Host.rows("soebs_cadrefile");
        // File row 0 takes the end date typed into dialog row 0. File row 1 keeps the end date its
        // ended relation already had.
        assertEquals("-1", files.get(0).getString("businessstatus"));
        assertEquals("2025-01-31", files.get(0).getString("enddate"));
        assertEquals("2024-06-30", files.get(1).getString("enddate"));
        assertEquals("退休", files.get(1).getString("quittype.name"));
        assertEquals("到龄", files.get(1).getString("quitreason"));
    }
}
