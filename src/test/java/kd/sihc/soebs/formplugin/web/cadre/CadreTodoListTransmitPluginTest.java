/*
 * Opens the to-do transmit dialog for to-do ids 41, 42 and 43, with user 7 holding orgs 1 and 2.
 * Picking org 1 on the second entry and confirming returns a map from person to new manage org,
 * plus the ids of the handled to-dos.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class CadreTodoListTransmitPluginTest {

    @Test
    void returnsEachPendingToDosTargetOrgByPerson() {
        Host.seed("cadrefile.json");
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 1}, {\"user\": 7, \"org\": 2}]}");
        Host.user(7L, "u");
        FormView dialog = Host.open("soebs_cadretodotransmit", null, null, Map.of("cadreFileId", List.of(41L, 42L, 43L)));
        // Three to-do ids give only two entry rows.
        assertEquals(2, dialog.getModel().getEntryEntity("entryentity").size());
        assertEquals("华南", dialog.getModel().getEntryEntity("entryentity").get(1).getString("sysadvicemanageorg.name"));
        ListView f7 = dialog.f7("targetmanageorg", 1);
        // The target F7 on entry row 1 offers the user's two orgs.
        assertEquals(2, f7.rows().size());
        f7.pick(1L);
        dialog.click("btnok").confirm(MessageBoxResult.Yes);
        Map<?, ?> data = (Map<?, ?>) dialog.returnData();
        // Person 11 keeps target org 2 without a pick, and person 12 gets the picked org 1; only
        // ids 41 and 42 come back.
        assertEquals(Map.of(11L, 2L, 12L, 1L), data.get("newManageOrgMap"));
        assertArrayEquals(new Object[] {41L, 42L}, (Object[]) data.get("id"));
    }
}
