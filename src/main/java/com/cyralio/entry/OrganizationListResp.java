/*
 * Read-only holder for one member's name, job, telephone number and avatar URL; nothing here
 * assigns the fields, so they come only from deserialisation.
 */
package com.cyralio.entry;

/**
 * A member of the village organisation.
 */
public class OrganizationListResp {
    private String name;
    private String job;
    private String tel;
    private String head_url;

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getTel() {
        return tel;
    }

    public String getHead_url() {
        return head_url;
    }
}
