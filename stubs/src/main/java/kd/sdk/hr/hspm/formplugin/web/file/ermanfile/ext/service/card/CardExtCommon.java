// Stand-in for another application's class kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon:
// the extension point where installed extensions reset a person file page's side bar; the stand-in installs none.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;

public class CardExtCommon {
    /** Lets the installed extensions change the side bar data in place; with none installed it stays as built. */
    public void reSetSideBarData(SideBarDataDTO sideBarDataDTO) {
        // no extension is installed in the stand-in
    }
}
