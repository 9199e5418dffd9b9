// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit: base of bill edit plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRCoreBaseBillEdit extends AbstractFormPlugin {
}
