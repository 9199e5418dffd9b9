// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin: base of list plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class HRDynamicListBasePlugin extends AbstractListPlugin {
}
