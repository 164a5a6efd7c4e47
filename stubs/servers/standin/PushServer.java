// Stand-in for the maker's push server: in memory, on 127.0.0.1. It checks each device-token
// registration's sign with the key of the app it was started with and keeps uid -> token.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer extends JsonServer {
    private final String appId;
    private final String appKey;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();

    public PushServer(int port, String appId, String appKey) throws IOException {
        super(port);
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    protected JSONObject answer(String path, JSONObject request) throws JSONException {
        requests.add(request);
        if (!path.equals("/push/device-token/add")) {
            return reply(404, "unknown request " + path);
        }
        if (!appId.equals(request.optString("appId")) || !signed(request, appKey)) {
            return reply(1001, "sign error");
        }
        String token = request.optString("deviceToken");
        if (token.isEmpty()) {
            return reply(1002, "deviceToken is empty");
        }
        tokens.put(request.optString("uid"), token);
        return reply(0, "success");
    }

    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String tokenOf(String uid) {
        return tokens.get(uid);
    }
}
