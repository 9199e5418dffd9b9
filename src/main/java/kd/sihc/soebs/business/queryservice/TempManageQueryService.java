package kd.sihc.soebs.business.queryservice;

/**
 * Queries over the form templates (表单模板, soebs_temmanage). The template list obtains it through
 * the service factory; no query is called on it yet.
 */
public class TempManageQueryService {
}
