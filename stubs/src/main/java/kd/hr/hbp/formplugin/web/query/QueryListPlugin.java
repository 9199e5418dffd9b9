// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.query.QueryListPlugin: base of query list plugins.
package kd.hr.hbp.formplugin.web.query;

import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public abstract class QueryListPlugin extends HRDynamicListBasePlugin {
}
