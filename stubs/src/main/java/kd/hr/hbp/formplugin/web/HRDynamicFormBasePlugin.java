// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin: base of dynamic form plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
