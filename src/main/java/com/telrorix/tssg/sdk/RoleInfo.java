/*
 * Holds a game role's details (identity, VIP and level, party, balance and server), set one field
 * at a time. Only roleId can be read back; it ends up in orders and, as rid, in signed reports.
 */
package com.telrorix.tssg.sdk;

public class RoleInfo {
    private int type;
    /**
     * Null until setRoleId is called.
     */
    private String roleId;
    private int roleVip;
    private String roleName;
    private int roleLevel;
    private String partyId;
    private String partyName;
    /**
     * A float, so a balance like 0.1 is stored only approximately and large values lose their low
     * digits.
     */
    private float balance;
    private String serverId;
    private String serverName;

    public void setType(int type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
