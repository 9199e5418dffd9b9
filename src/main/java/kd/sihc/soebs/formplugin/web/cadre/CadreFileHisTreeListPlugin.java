package kd.sihc.soebs.formplugin.web.cadre;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * The list plugin of the cadre files' history tree list. No form registers it yet; the manage-org
 * tree list (SIHCManageOrgTreeListPlugin) writes its log under this class's name.
 */
public class CadreFileHisTreeListPlugin extends AbstractListPlugin {
}
