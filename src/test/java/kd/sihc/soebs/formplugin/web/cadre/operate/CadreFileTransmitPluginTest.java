/*
 * Tests the transmit dialog. Of files 101 and 103 only one yields an entry row. The manage org F7
 * lists only the orgs granted to user 7 in perm_userorg. Cancelling the confirmation closes the
 * dialog with no return data and leaves the file's manage org at 1.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreFileTransmitPluginTest {

    @Test
    void rowsForEffectiveFilesPickerOfTheUsersOrgsAndCancelKeepsAll() {
        Host.seed("cadrefile.json");
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 1}, {\"user\": 7, \"org\": 3}]}");
        Host.user(7L, "u");
        FormView dialog = Host.open("soebs_cadrefile_transmit", null, null, Map.of("cadreFileId", List.of(101L, 103L)));
        // Two file ids are passed, but only one becomes an entry row.
        assertEquals(1, dialog.getModel().getEntryEntity("entryentity").size());
        assertEquals("总部", dialog.getModel().getEntryEntity("entryentity").get(0).getString("manageorg.name"));
        assertEquals(List.of(1L, 3L), dialog.f7("manageorg", 0).rows().stream().map(r -> r.getLong("id")).collect(Collectors.toList()));
        // Answering Cancel still closes the dialog but writes nothing, as the unchanged manage org
        // below shows.
        dialog.click("btnok").confirm(MessageBoxResult.Cancel);
        assertTrue(dialog.isClosed());
        assertNull(dialog.returnData());
        assertEquals(1L, Host.rows("soebs_cadrefile").get(0).getLong("manageorg.id"));
    }
}
