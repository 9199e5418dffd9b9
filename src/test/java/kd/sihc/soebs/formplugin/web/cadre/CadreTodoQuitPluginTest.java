/*
 * Tests the quit dialog opened from the cadre to-do list. For each given to-do, the current cadre
 * file gets business status "-1", the reason and the quit type, and the to-do's operate status
 * becomes "2". A file the user no longer manages is left unchanged and reported in the list's
 * message.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class CadreTodoQuitPluginTest {

    private ListView todos;

    @BeforeEach
    void seed() {
        Host.seed("cadrefile.json");
        Host.user(7L, "u");
        todos = Host.openList("soebs_cadretodolist", null);
    }

    /**
     * Opens the quit dialog with the ids as a Long array and fills quit type 5 and the reason. It
     * then clicks labelap, then OK, then Yes, and returns the dialog.
     */
    private FormView quit(Long... ids) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("soebs_cadretodoquit");
        parameter.setCustomParam("cadreFileId", ids);
        todos.showForm(parameter);
        FormView dialog = todos.child();
        dialog.set("quittype", 5L).set("quitreason", "调离").click("labelap");
        return dialog.click("btnok").confirm(MessageBoxResult.Yes);
    }

    @Test
    void quitsEachToDosCurrentFileAndClosesTheToDo() {
        // The dialog closes after a successful quit.
        assertTrue(quit(41L, 42L).isClosed());
        assertEquals("干部退出成功。", todos.lastMessage());
        // Row 0 is marked quit, and row 1 carries the reason and quit type 5.
        assertEquals("-1", Host.rows("soebs_cadrefile").get(0).getString("businessstatus"));
        assertEquals("调离", Host.rows("soebs_cadrefile").get(1).getString("quitreason"));
        assertEquals(5L, Host.rows("soebs_cadrefile").get(1).getLong("quittype.id"));
        assertEquals("2", Host.rows("soebs_cadretodolist").get(0).getString("operatestatus"));
    }

    @Test
    void aFileNoLongerManagedIsLeftAndReported() {
        // With only org 3 seeded for user 7, file 42 is no longer managed.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 3}]}");
        quit(42L);
        assertTrue(todos.lastMessage().startsWith("干部退出: failed; 已不是您当前管理的在任干部。"), todos.lastMessage());
        // The refused file and its to-do both keep status "1".
        assertEquals("1", Host.rows("soebs_cadrefile").get(1).getString("businessstatus"));
        assertEquals("1", Host.rows("soebs_cadretodolist").get(1).getString("operatestatus"));
    }
}
