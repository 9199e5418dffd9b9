/*
 * Drives the archive flow of a cadre resume through the stub host. A seeded record is opened in
 * view mode, and the `bar_onfile` toolbar item opens a child dialog pre-filled with a proposed
 * number. Confirming the dialog closes it, stores a new non-current resume row and stores an
 * attachment row whose url is the same as the new row's.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreCVOnFilePluginTest {

    @Test
    void archivesTheResumeAsAPrintedVersionUnderTheProposedNumber() {
        CadreCVBillEditTest.seed("1", "{\"admissiondate\": \"1998-09-01\"}");
        FormView cv = Host.open("soebs_cadrecv", OperationStatus.VIEW, 7L, null);
        cv.item("bar_onfile");
        FormView onFile = cv.child();
        assertEquals("CV0001", onFile.getModel().getValue("number"));
        onFile.set("name", "2024年版").set("description", "年度存档").click("btnok");
        assertEquals("信息已存档。", Host.mainPage().lastMessage());
        assertTrue(onFile.isClosed());
        // The archived copy is expected as the fourth stored resume row, after the rows the shared
        // seed creates.
        DynamicObject version = Host.rows("soebs_cadrecv").get(3);
        assertEquals("2024年版 CV0001 年度存档 张三", version.getString("name") + " " + version.getString("number") + " "
                + version.getString("description") + " " + version.getString("fullname"));
        // The archived row is a snapshot: it is not the current version, yet it keeps the copied
        // education entry rows.
        assertFalse(version.getBoolean("iscurrentversion"));
        assertEquals(1, version.getDynamicObjectCollection("eduexpentry").size());
        assertTrue(version.getString("url").endsWith("/2015年版干部履历表-张三.pdf"));
        // The version row and the attachment row must point at one and the same printed file.
        assertEquals(version.getString("url"), Host.rows("bos_attachment").get(0).getString("url"));
    }
}
