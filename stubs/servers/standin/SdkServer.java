// Stand-in for the maker's SDK (sign-in) server: in memory, on 127.0.0.1. It checks each
// request's sign with the app key it was started with, keeps guests and their Marvelous bindings.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer extends JsonServer {
    private final String appKey;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private int nextUid = 100001;

    public SdkServer(int port, String appKey) throws IOException {
        super(port);
        this.appKey = appKey;
    }

    @Override
    protected JSONObject answer(String path, JSONObject request) throws JSONException {
        if (!signed(request, appKey)) {
            return reply(1001, "sign error");
        }
        switch (path) {
            case "/marvelous/register":
                return register(request);
            case "/marvelous/bind":
                return bind(request);
            case "/marvelous/getBind":
                return getBind(request);
            default:
                return reply(404, "unknown request " + path);
        }
    }

    /** The stored user when uid and password match one, else a new guest. */
    private JSONObject register(JSONObject request) throws JSONException {
        JSONObject user = users.get(request.optString("uid"));
        if (user == null || !user.getString("password").equals(request.optString("password"))) {
            user = new JSONObject();
            user.put("uid", String.valueOf(nextUid++));
            for (String field : new String[]{"token", "password", "appIdToken", "appAccessToken", "registerNonce"}) {
                user.put(field, UUID.randomUUID().toString());
            }
            users.put(user.getString("uid"), user);
        }
        return success(user);
    }

    /** Ties the guest named by uid and token to the Marvelous account of marvelousIdToken. */
    private JSONObject bind(JSONObject request) throws JSONException {
        JSONObject user = users.get(request.optString("uid"));
        if (user == null || !user.getString("token").equals(request.optString("token"))) {
            return reply(1002, "user not found");
        }
        String account = request.optString("marvelousIdToken");
        if (account.isEmpty()) {
            return reply(1003, "marvelous token is empty");
        }
        bindings.put(account, user.getString("uid"));
        return success(user).put("marvelousIdToken", account)
                .put("marvelousAccessToken", request.optString("marvelousAccessToken"));
    }

    /** The user tied to the Marvelous account of marvelousIdToken. */
    private JSONObject getBind(JSONObject request) throws JSONException {
        String uid = bindings.get(request.optString("marvelousIdToken"));
        if (uid == null) {
            return reply(1004, "no user is bound to this account");
        }
        return success(users.get(uid));
    }

    private static JSONObject success(JSONObject user) throws JSONException {
        return new JSONObject(user.toString()).put("code", 0).put("msg", "success");
    }

    public synchronized String boundUid(String marvelousIdToken) {
        return bindings.get(marvelousIdToken);
    }
}
