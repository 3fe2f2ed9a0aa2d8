// Part of the stand-in for the shop's HTTP API server (stubs/api-server): one API request as the
// actions see it (form fields, file parts, the server state and the logged-in user, if any).
package apiserver;

import java.util.List;
import java.util.Map;

final class Req {
    final String module, c, a;
    /** Query parameters and form fields together; a missing one reads as "". */
    final Map<String, String> params;
    final Map<String, List<Multipart.Upload>> files;
    final State state;
    /** The LoginToken form field ("" when none was sent). */
    final String token;
    /** The user of the token, or null (set by the Router). */
    Map<String, Object> user;

    Req(String module, String c, String a, Map<String, String> params, Map<String, List<Multipart.Upload>> files, State state) {
        this.module = module;
        this.c = c;
        this.a = a;
        this.params = params;
        this.files = files;
        this.state = state;
        this.token = p("LoginToken").trim();
    }

    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field that carries JSON text (Filter, OrderDetails, CartIds, ...); null when empty. */
    Object json(String key) {
        String v = p(key).trim();
        if (v.isEmpty()) return null;
        try {
            return Json.parse(v);
        } catch (RuntimeException e) {
            throw fail("参数格式错误: " + key);
        }
    }

    static Router.Fail fail(String message) {
        return new Router.Fail(message);
    }
}
