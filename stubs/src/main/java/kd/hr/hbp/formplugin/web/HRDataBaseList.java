// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.HRDataBaseList: base of base-data list plugins.
package kd.hr.hbp.formplugin.web;

public abstract class HRDataBaseList extends HRDynamicListBasePlugin {
}
