/*
 * Checks that the cadre-info configuration form loads the stored record when one exists and
 * otherwise starts a new record with no primary key.
 */
package kd.sihc.soebs.formplugin.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Host;

class CadreInfoConfigPluginTest {

    @Test
    void opensTheStoredRecordElseANewOne() {
        Host.reset();
        // With nothing stored, the form's entity has no primary key.
        assertNull(Host.open("soebs_cadreinfoconfig").getModel().getDataEntity().getPkValue());
        Host.seedJson("{\"soebs_cadreinfoconfig\": [{\"id\": 77}]}");
        assertEquals(77L, Host.open("soebs_cadreinfoconfig").getModel().getDataEntity().getPkValue());
    }
}
