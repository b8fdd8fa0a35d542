/*
 * Mutable holder for the user read from a token, with one getter and setter per field and no logic
 * of its own.
 */
package org.talvefen.core.secure;

import org.talvefen.core.tool.support.Kv;

/**
 * scrm 用户信息
 */
public class ScrmUser {
	private String clientId;
	/**
	 * Long, although the user_id claim is a string in the tests; /user reports -1 when no valid
	 * token is found.
	 */
	private Long userId;
	private String tenantId;
	private String account;
	/**
	 * Kept as a String; the tests expect "-1" when the dept_id claim is missing.
	 */
	private String deptId;
	/**
	 * /user reports 0 when no user is found.
	 */
	private Long corpId;
	/**
	 * Defaults to "-1" when the role_id claim is missing, per the tests.
	 */
	private String roleId;
	private String roleName;
	private String userName;
	private String corpName;
	private String roleCode;
	/**
	 * Key-value data from the detail claim; the tests expect it to be empty, not null, when the
	 * claim is missing.
	 */
	private Kv detail;
	private String realName;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public Long getCorpId() {
		return corpId;
	}

	public void setCorpId(Long corpId) {
		this.corpId = corpId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public Kv getDetail() {
		return detail;
	}

	public void setDetail(Kv detail) {
		this.detail = detail;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
