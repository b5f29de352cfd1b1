// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.User;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Accounts: verification codes (logged, standing in for the SMS and mail gateway), registration, password reset and
 * login. Passwords are kept as the app sends them (MD5 hex).
 */
public class AccountMethods {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, Method> m) {
		m.put("getLoginCodeForReg", c -> sendCode(c, false, "该手机号已注册"));
		m.put("getLoginCodeForFindPwd", c -> sendCode(c, true, "该手机号未注册"));
		m.put("getLoginCodeForFindPwdByEmail", c -> sendCode(c, true, "该邮箱未注册"));
		m.put("registerByPhone", c -> register(c, true));
		m.put("registerByMail", c -> register(c, false));
		m.put("updatePwd", AccountMethods::updatePwd);
		m.put("login", AccountMethods::login);
	}

	/** the account named in data: username, as the User bean sends it */
	static String accountName(Call c) {
		return c.str("username") == null ? null : c.str("username").trim();
	}

	/** issues a 6-digit code for the account; must the account exist already (find password) or not (register) */
	static Object sendCode(Call c, boolean mustExist, String refusal) {
		String name = accountName(c);
		if (name == null)
			return Reply.fail("请输入手机号或邮箱");
		if ((c.store.account(name) != null) != mustExist)
			return Reply.fail(refusal);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		c.store.codes.put(name, code);
		MallService.log("code for " + name + ": " + code);
		return Reply.ok();
	}

	/** User{username, password, loginCode (phone only)} → ResultLoginBean with a new authCode */
	static Object register(Call c, boolean byPhone) {
		User req = c.data(User.class);
		if (req.username == null || req.username.isEmpty() || req.password == null || req.password.isEmpty())
			return Reply.fail("账号和密码不能为空");
		if (c.store.account(req.username) != null)
			return Reply.fail(byPhone ? "该手机号已注册" : "该邮箱已注册");
		if (byPhone && (req.loginCode == null || !req.loginCode.equals(c.store.codes.get(req.username))))
			return Reply.fail("验证码错误");
		Store.Account a = new Store.Account();
		a.id = Store.newId();
		a.username = req.username;
		a.name = req.username;
		a.password = req.password;
		if (byPhone)
			a.phone = req.username;
		else
			a.mail = req.username;
		c.store.users.put(a.id, a);
		c.store.codes.remove(req.username);
		return loggedIn(c, a);
	}

	/** User{username, password (new), loginCode} → status 1 when the code sent to that account matches */
	static Object updatePwd(Call c) {
		User req = c.data(User.class);
		Store.Account a = c.store.account(req.username);
		if (a == null)
			return Reply.fail("账号不存在");
		if (req.loginCode == null || !req.loginCode.equals(c.store.codes.get(req.username)))
			return Reply.fail("验证码错误");
		if (req.password == null || req.password.isEmpty())
			return Reply.fail("密码不能为空");
		a.password = req.password;
		c.store.codes.remove(req.username);
		return Reply.ok();
	}

	/** User{username (phone or mail), password} → ResultLoginBean with a new authCode */
	static Object login(Call c) {
		User req = c.data(User.class);
		Store.Account a = c.store.account(accountName(c));
		if (a == null || req.password == null || !req.password.equalsIgnoreCase(a.password))
			return Reply.fail("用户名或密码错误");
		return loggedIn(c, a);
	}

	/** the reply RegisterActivity stores: id, username, name, password and authCode */
	static Object loggedIn(Call c, Store.Account a) {
		User u = new User();
		u.id = a.id;
		u.name = a.name;
		u.username = a.username;
		u.password = a.password;
		u.authCode = c.store.login(a.id);
		return Reply.single(u);
	}
}
