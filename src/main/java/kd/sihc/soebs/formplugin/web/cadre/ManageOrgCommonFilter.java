package kd.sihc.soebs.formplugin.web.cadre;

import kd.sihc.soebs.formplugin.web.bakcadre.ManageOrgFilter;

/**
 * Limits a list's manage-org filter column to the orgs the current user holds the list entity's permission in: the
 * same rule as the backup-cadre lists.
 */
public interface ManageOrgCommonFilter extends ManageOrgFilter {
}
