/*
 * Tests the cadre-info host page. On opening it embeds the management-org list, and each panel
 * click swaps in another child page. If the current child has unsaved edits, the host asks before
 * dropping them. Closing the embedded child closes the host as well.
 */
package kd.sihc.soebs.formplugin.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreInfoBusConfigPluginTest {

    @Test
    void panelsOpenTheirPagesAskingBeforeDroppingChangesAndAClosedPageClosesTheHost() {
        Host.reset();
        // The sort-rule configuration is stored under the same fixed key the sort page loads. Its
        // row 1 has `effect` unset.
        Host.seedJson("{\"soebs_cadresortrulecnf\": [{\"id\": 1832740956953137152, \"entryentity\": [{\"sortnum\": 1, \"effect\": true}, {\"sortnum\": 2}]}]}");
        FormView host = Host.open("soebs_cadreinfobusconfig");
        assertEquals("soebs_manageorg", ((ListShowParameter) host.child().getFormShowParameter()).getBillFormId());
        host.click("flexactive1");
        FormView sort = host.child();
        assertEquals(1832740956953137152L, sort.getModel().getDataEntity().getPkValue());
        sort.item("bar_modify");
        // Ticking `effect` on row 1 leaves an unsaved change in the sort page.
        sort.set("effect", true, 1);
        host.click("flexactive2");
        // The prompt text is followed by its two button labels in brackets.
        assertEquals("检测到您有更改内容，是否不保存直接退出？若不保存，将丢失这些更改。 [返回编辑, 直接退出]", host.lastMessage());
        host.confirm(MessageBoxResult.Cancel);
        // Cancel keeps the edited sort page as the host's child.
        assertEquals(sort, host.child());
        // Yes drops the edits and opens the version configuration page.
        host.click("flexactive2").confirm(MessageBoxResult.Yes);
        assertEquals("soebs_resumeversionconfig", host.child().getFormShowParameter().getFormId());
        host.child().close();
        assertTrue(host.isClosed());
    }
}
