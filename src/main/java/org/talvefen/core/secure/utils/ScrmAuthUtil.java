/*
 * Reads the current SCRM user from a JWT sent in the Blade-Scrm-Auth header, or, when that header
 * is blank, from a request parameter of the same name. getClaims gets the token through JwtUtil
 * and parses it. When the JwtProperties state flag is on, it also compares the token with the
 * access token JwtUtil returns for the claimed tenant and user, and rejects it if they differ.
 * getUser(request) copies the claims onto a new ScrmUser. The no-argument getUser takes the
 * request from WebUtil and caches that user in a request attribute. Each accessor pair falls back
 * to -1, 0, an empty string or an empty Kv when no user resolves.
 */
package org.talvefen.core.secure.utils;

import io.jsonwebtoken.Claims;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.talvefen.core.jwt.JwtUtil;
import org.talvefen.core.jwt.props.JwtProperties;
import org.talvefen.core.secure.ScrmUser;
import org.talvefen.core.tool.support.Kv;
import org.talvefen.core.tool.utils.Func;
import org.talvefen.core.tool.utils.ObjectUtil;
import org.talvefen.core.tool.utils.SpringUtil;
import org.talvefen.core.tool.utils.StringUtil;
import org.talvefen.core.tool.utils.WebUtil;

/**
 * scrm模块的用户工具类，从 Blade-Scrm-Auth 请求头或参数中解析令牌获取用户信息
 */
public class ScrmAuthUtil {
	/**
	 * 请求属性中缓存已解析用户的键
	 */
	private final static String BLADE_SCRM_USER_REQUEST_ATTR = "_BLADE_SCRM_USER_REQUEST_ATTR_";
	/**
	 * getClaims uses this name both as the header name and as the request parameter name that is
	 * read when the header is blank.
	 */
	private static final String HEADER = "Blade-Scrm-Auth";
	private static final String ACCOUNT = "account";
	private static final String USER_NAME = "user_name";
	private static final String USER_ID = "user_id";
	private static final String DEPT_ID = "dept_id";
	private static final String CORP_ID = "corp_id";
	private static final String CORP_NAME = "corp_name";
	private static final String ROLE_ID = "role_id";
	private static final String ROLE_NAME = "role_name";
	private static final String ROLE_CODE = "role_code";
	private static final String TENANT_ID = "tenant_id";
	private static final String CLIENT_ID = "client_id";
	private static final String DETAIL = "detail";
	private static final String REAL_NAME = "real_name";

	/**
	 * Filled from the Spring context on first use by getClaims and reused after that, so the bean
	 * is looked up at most once per successful fetch.
	 */
	private static JwtProperties jwtProperties;


	private static JwtProperties getJwtProperties() {
		if (jwtProperties == null) {
			jwtProperties = SpringUtil.getBean(JwtProperties.class);
		}
		return jwtProperties;
	}

	/**
	 * 获取用户，解析结果缓存在当前请求的属性中
	 */
	public static ScrmUser getUser() {
		// When WebUtil finds no current request, no user can be resolved, so callers get null
		// here, or the fallback values from the accessors.
		HttpServletRequest request = WebUtil.getRequest();
		if (request == null) {
			return null;
		} else {
			Object scrmUserObj = request.getAttribute(BLADE_SCRM_USER_REQUEST_ATTR);
			// Only a non-null user is cached, so for a request with no valid token every call runs
			// the header lookup and parsing again.
			if (scrmUserObj == null) {
				scrmUserObj = getUser(request);
				if (scrmUserObj != null) {
					request.setAttribute(BLADE_SCRM_USER_REQUEST_ATTR, scrmUserObj);
				}
			}
			return (ScrmUser) scrmUserObj;
		}
	}

	/**
	 * Unlike getUser(), this overload never reads or writes the request-attribute cache, so each
	 * call parses the token again.
	 */
	public static ScrmUser getUser(HttpServletRequest request) {
		Claims claims = getClaims(request);
		if (claims == null) {
			return null;
		}
		String clientId = Func.toStr(claims.get(CLIENT_ID));
		Long userId = Func.toLong(claims.get(USER_ID));
		String tenantId = Func.toStr(claims.get(TENANT_ID));
		// When the claim is missing or empty, the department id, and the role id below, become the
		// string "-1" instead of an empty value.
		String deptId = Func.toStrWithEmpty(claims.get(DEPT_ID), "-1");
		Long  corpId = Func.toLong(claims.get(CORP_ID));
		String roleId = Func.toStrWithEmpty(claims.get(ROLE_ID), "-1");
		String account = Func.toStr(claims.get(ACCOUNT));
		String roleName = Func.toStr(claims.get(ROLE_NAME));
		String userName = Func.toStr(claims.get(USER_NAME));
		String corpName = Func.toStr(claims.get(CORP_NAME));
		String roleCode = Func.toStr(claims.get(ROLE_CODE));
		// The detail claim is treated as a raw Map and copied into a fresh Kv, so changing the
		// user's detail does not touch the claims object.
		Kv detail = Kv.create().setAll((Map) claims.get(DETAIL));
		// 构建用户
		ScrmUser scrmUser = new ScrmUser();
		scrmUser.setClientId(clientId);
		scrmUser.setUserId(userId);
		scrmUser.setTenantId(tenantId);
		scrmUser.setAccount(account);
		scrmUser.setDeptId(deptId);
		scrmUser.setCorpId(corpId);
		scrmUser.setRoleId(roleId);
		scrmUser.setRoleName(roleName);
		scrmUser.setUserName(userName);
		scrmUser.setCorpName(corpName);
		scrmUser.setRealName(Func.toStr(claims.get(REAL_NAME)));

		scrmUser.setRoleCode(roleCode);
		scrmUser.setDetail(detail);
		return scrmUser;
	}

	/**
	 * 获取用户是否为超级管理员
	 */
	public static boolean isAdministrator() {
		// True only when the role code contains "administrator". With no user the role code is "",
		// which never matches.
		return StringUtil.containsAny(getRoleCode(), "administrator");
	}

	/**
	 * 获取用户id
	 */
	public static Long getUserId() {
		ScrmUser user = getUser();
		// -1 marks "no user", so callers can tell it apart from a real id without a null check.
		return null == user ? -1L : user.getUserId();
	}

	/**
	 * 获取用户id
	 */
	public static Long getUserId(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? -1L : user.getUserId();
	}

	/**
	 * 获取用户账号
	 */
	public static String getUserAccount() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getAccount();
	}

	/**
	 * 获取用户账号
	 */
	public static String getUserAccount(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getAccount();
	}

	/**
	 * 获取用户名
	 */
	public static String getUserName() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getUserName();
	}

	/**
	 * 获取用户名
	 */
	public static String getUserName(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getUserName();
	}

	/**
	 * 获取企业名称
	 */
	public static String getCorpName() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getCorpName();
	}

	/**
	 * 获取企业名称
	 */
	public static String getCorpName(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getCorpName();
	}

	/**
	 * 真名
	 */
	public static String getRealName() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getRealName();
	}

	/**
	 * 真名
	 */
	public static String getRealName(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getRealName();
	}

	/**
	 * 获取部门id
	 */
	public static String getDeptId() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getDeptId();
	}

	/**
	 * 获取部门id
	 */
	public static String getDeptId(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getDeptId();
	}

	/**
	 * 获取企业id
	 */
	public static Long getCorpId() {
		ScrmUser user = getUser();
		// The corp id falls back to 0 rather than the -1 used for user id.
		return null == user ? 0L : user.getCorpId();
	}

	/**
	 * 获取企业id
	 */
	public static Long getCorpId(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? 0L : user.getCorpId();
	}

	/**
	 * 获取角色
	 */
	public static String getUserRole() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getRoleName();
	}

	/**
	 * 获取角色
	 */
	public static String getUserRole(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getRoleName();
	}

	/**
	 * 获取租户
	 */
	public static String getTenantId() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getTenantId();
	}

	/**
	 * 获取租户
	 */
	public static String getTenantId(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getTenantId();
	}

	/**
	 * 获取角色标识
	 */
	public static String getRoleCode() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getRoleCode();
	}

	/**
	 * 获取角色标识
	 */
	public static String getRoleCode(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getRoleCode();
	}

	/**
	 * 获取客户端id
	 */
	public static String getClientId() {
		ScrmUser user = getUser();
		return null == user ? "" : user.getClientId();
	}

	/**
	 * 获取客户端id
	 */
	public static String getClientId(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? "" : user.getClientId();
	}

	/**
	 * 获取参数
	 */
	public static Kv getDetail() {
		ScrmUser user = getUser();
		// Each call without a user returns a new empty Kv, never a shared instance.
		return null == user ? Kv.create() : user.getDetail();
	}

	/**
	 * 获取参数
	 */
	public static Kv getDetail(HttpServletRequest request) {
		ScrmUser user = getUser(request);
		return null == user ? Kv.create() : user.getDetail();
	}

	/**
	 * 获取Claims
	 */
	public static Claims getClaims(HttpServletRequest request) {
		String auth = request.getHeader(HEADER);
		Claims claims = null;
		String token;
		// The header wins: the parameter is consulted only when the header is null or blank, and
		// either value goes through JwtUtil.getToken before parsing.
		if (StringUtil.isNotBlank(auth)) {
			token = JwtUtil.getToken(auth);
		} else {//尝试从参数中获取token值
			String paramToken = request.getParameter(HEADER);
			token = JwtUtil.getToken(paramToken);
		}
		if (StringUtil.isNotBlank(token)) {
			claims = parseJWT(token);
		}
		// The access-token check runs only when parsing produced non-empty claims and the
		// configured state flag is true; otherwise the parsed claims are returned unchecked.
		if (ObjectUtil.isNotEmpty(claims) && getJwtProperties().getState()) {
			String tenantId = Func.toStr(claims.get(TENANT_ID));
			String userId = Func.toStr(claims.get(USER_ID));
			// For example, with tenant "000000" and user id "1", JwtUtil is asked for the token it
			// associates with that pair and this token; any difference means the token is no
			// longer valid.
			String accessToken = JwtUtil.getAccessToken(tenantId, userId, token);
			// token不同则代表已失效
			if(!token.equalsIgnoreCase(accessToken)) {
				return null;
			}
		}
		return claims;
	}

	public static String getHeader() {
		// Outside a request this throws NullPointerException, while getUser() returns null in the
		// same situation.
		return getHeader(Objects.requireNonNull(WebUtil.getRequest()));
	}

	public static String getHeader(HttpServletRequest request) {
		// Returns the raw header value, without the JwtUtil.getToken step that getClaims applies,
		// and without the parameter fallback.
		return request.getHeader(HEADER);
	}

	public static Claims parseJWT(String jsonWebToken) {
		// Parsing and signature handling are left entirely to JwtUtil; this method adds no checks
		// of its own.
		return JwtUtil.parseJWT(jsonWebToken);
	}
}
