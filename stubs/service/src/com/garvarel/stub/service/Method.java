// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

/**
 * One service method (methodName). It returns the reply: a result bean or a JsonElement, usually built with Reply.
 */
public interface Method {
	Object call(Call c) throws Exception;

	/** Wraps a method that needs a login: without a valid authCode it answers -80000. */
	static Method login(Method m) {
		return c -> c.userId == null ? Reply.relogin() : m.call(c);
	}
}
