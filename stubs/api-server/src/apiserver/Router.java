// Part of the stand-in for the shop's HTTP API server (stubs/api-server): maps "c/a" to the action
// that answers it and wraps every answer in the {"Status","ErrorMsg","Data"} envelope.
package apiserver;

import java.util.HashMap;
import java.util.Map;

final class Router {
    /** One API action: returns the envelope's Data (a Map or a List) or throws Fail. */
    interface Action {
        Object run(Req q) throws Exception;
    }

    /** A logical failure: answered as Status 0 with this text as ErrorMsg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message, null, false, false); }
    }

    static final String NOT_LOGGED_IN = "您的账户尚未登录";
    static final String LOGIN_EXPIRED = "您的账户登录已过期";

    private record Route(boolean needsUser, Action action) {}

    private final Map<String, Route> routes = new HashMap<>();

    /** An action anyone may call; the user is still resolved when a known LoginToken is sent. */
    void pub(String c, String a, Action action) { add(c, a, new Route(false, action)); }

    /** An action that needs a logged-in user (LoginToken of a live session). */
    void user(String c, String a, Action action) { add(c, a, new Route(true, action)); }

    private void add(String c, String a, Route r) {
        if (routes.putIfAbsent(c + "/" + a, r) != null) throw new IllegalStateException("registered twice: " + c + "/" + a);
    }

    boolean has(String c, String a) { return routes.containsKey(c + "/" + a); }

    /** The whole envelope for q. */
    Map<String, Object> answer(Req q) {
        Route r = routes.get(q.c + "/" + q.a);
        if (r == null) return fail("未知接口: " + q.c + "/" + q.a);
        if (!q.token.isEmpty()) q.user = q.state.userByToken(q.token);
        if (r.needsUser && q.user == null) return fail(q.token.isEmpty() ? NOT_LOGGED_IN : LOGIN_EXPIRED);
        try {
            Object data = r.action.run(q);
            return Json.obj("Status", 1, "ErrorMsg", "", "Data", data == null ? Json.obj() : data);
        } catch (Fail f) {
            return fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器内部错误: " + e);
        }
    }

    private static Map<String, Object> fail(String message) {
        return Json.obj("Status", 0, "ErrorMsg", message, "Data", Json.obj());
    }
}
