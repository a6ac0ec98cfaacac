/*
 * Part of the stand-in SDK server (see SdkServer): the level-tips paths.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

class HintRoutes {
    static void register(SdkServer server) {
        final JSONObject gifts = SdkServer.data("hint").optJSONObject("level_gifts");
        // The level gift of the role asked for, icons as served addresses; none for other roles.
        server.route("/gmstore/level_tips", request -> {
            JSONObject gift = gifts.optJSONObject(String.valueOf(request.param("role_id")));
            if (gift == null) {
                return new JSONObject().put("code", 400).put("msg", "没有等级礼包").toString();
            }
            JSONObject data = new JSONObject(gift.toString());
            data.put("ads_pic", SdkServer.icon(gift.getString("ads_pic")));
            JSONArray items = data.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("icon", SdkServer.icon(items.getJSONObject(i).getString("icon")));
            }
            return new JSONObject().put("code", 200).put("data", data).toString();
        });
    }
}
