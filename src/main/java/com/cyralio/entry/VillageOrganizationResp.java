/*
 * Holds the organisation's status code and its member list; both are read-only and come from
 * deserialisation.
 */
package com.cyralio.entry;

import java.util.List;

/**
 * The village organisation: status 0 unverified, 1 verified, 2 pending, 3 rejected, and its members.
 */
public class VillageOrganizationResp {
    private int status;
    private List<OrganizationListResp> organization;

    public int getStatus() {
        return status;
    }

    public List<OrganizationListResp> getOrganization() {
        return organization;
    }
}
