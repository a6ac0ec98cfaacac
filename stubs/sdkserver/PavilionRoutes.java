/*
 * Part of the stand-in SDK server (see SdkServer): the resources pavilion's paths. Items bought are those
 * the data marks bought (an order here is never paid); each of a bought item's three claims goes
 * once. Draws take the wheel's prizes in turn, so what a draw gives is known.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class PavilionRoutes {
    private final JSONObject data = SdkServer.data("pavilion");
    private final Set<String> bought = new HashSet<>();
    /** "id kind" of every claim made. */
    private final Set<String> claims = new HashSet<>();
    /** Per wheel (0 welfare, 1 super): keys held, prizes given so far. */
    private final int[] keys = new int[2];
    private final int[] drawn = new int[2];
    private int orders;
    private int extraClaimed;
    private JSONArray lucky;

    private PavilionRoutes() throws JSONException {
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("is_buy") == 1) {
                bought.add(list.getJSONObject(i).getString("id"));
            }
        }
        keys[0] = data.getJSONObject("welfare").getInt("keys");
        keys[1] = data.getJSONObject("superwelfare").getInt("keys");
        lucky = data.getJSONObject("welfare").getJSONArray("lucky_list");
    }

    static void register(SdkServer server) {
        PavilionRoutes state;
        try {
            state = new PavilionRoutes();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        server.route("/resources/list", state::list);
        server.route("/resources/order", state::order);
        server.route("/resources/receive", state::receive);
        server.route("/resources/welfare", state::wheel);
        server.route("/resources/welfare_reward", state::draw);
        server.route("/resources/super_prop", state::superProp);
    }

    private synchronized String list(SdkServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < data.getJSONArray("list").length(); i++) {
            JSONObject item = new JSONObject(data.getJSONArray("list").getJSONObject(i).toString());
            String id = item.getString("id");
            item.put("prop_img", SdkServer.icon(item.getString("prop")));
            item.put("is_buy", bought.contains(id) ? 1 : 0);
            item.put("is_coin", claims.contains(id + " coin") ? 1 : 0);
            item.put("is_welfare", claims.contains(id + " welfare") ? 1 : 0);
            item.put("is_superwelfare", claims.contains(id + " superwelfare") ? 1 : 0);
            list.put(item);
        }
        return ok(new JSONObject().put("list", list).put("rule_content", data.getString("rule_content")));
    }

    private synchronized String order(SdkServer.Request request) throws JSONException {
        JSONObject item = item(request.param("id"));
        if (item == null) {
            return refuse("没有该资源");
        }
        orders++;
        return ok(new JSONObject().put("order_id", "RES" + orders).put("remark", "resources_" + item.getString("id")));
    }

    private synchronized String receive(SdkServer.Request request) throws JSONException {
        String id = request.param("id");
        String kind = request.param("kind");
        JSONObject item = item(id);
        if (item == null || !bought.contains(id)) {
            return refuse("尚未购买该资源");
        }
        if (!claims.add(id + " " + kind)) {
            return refuse("已经领取过了");
        }
        if ("welfare".equals(kind)) {
            keys[0] += item.getInt("welfare_nums");
        } else if ("superwelfare".equals(kind)) {
            keys[1] += item.getInt("super_welfare_nums");
        }
        return ok(new JSONObject());
    }

    private synchronized String wheel(SdkServer.Request request) throws JSONException {
        JSONObject answer = wheelData(request);
        JSONObject wheel = new JSONObject(answer.toString());
        wheel.put("items", icons(wheel.getJSONArray("items")));
        wheel.remove("keys");
        if (type(request) == 0) {
            wheel.put("user_welfare_nums", keys[0]).put("lucky_list", lucky);
        } else {
            wheel.put("extra_items", icons(wheel.getJSONArray("extra_items")));
            JSONArray extra = wheel.getJSONArray("extra_items");
            wheel.put("select_extra_items", extra.get(Math.min(extraClaimed, extra.length() - 1)));
            wheel.put("user_superwelfare_nums", keys[1]).put("use_superwelfare_nums", drawn[1]);
        }
        return ok(wheel);
    }

    private synchronized String draw(SdkServer.Request request) throws JSONException {
        int type = type(request);
        int count = Integer.parseInt(request.param("count"));
        if (keys[type] < count) {
            return refuse("钥匙不足，请先领取钥匙");
        }
        keys[type] -= count;
        JSONArray prizes = icons(wheelData(request).getJSONArray("items"));
        JSONArray won = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject prize = prizes.getJSONObject(drawn[type]++ % prizes.length());
            won.put(prize);
            if (!"0".equals(prize.optString("is_super", "0"))) {
                String time = new SimpleDateFormat(" MM-dd HH:mm").format(new Date());
                lucky.put(new JSONObject().put("role_name", request.param("role_name")).put("get_time", time));
            }
        }
        JSONObject answer = new JSONObject().put("items", won);
        if (type == 0) {
            answer.put("user_welfare_nums", keys[0]).put("lucky_list", lucky);
        } else {
            answer.put("user_superwelfare_nums", keys[1]).put("use_superwelfare_nums", drawn[1]);
        }
        return ok(answer);
    }

    private synchronized String superProp(SdkServer.Request request) throws JSONException {
        JSONArray extra = data.getJSONObject("superwelfare").getJSONArray("extra_items");
        if (extraClaimed >= extra.length()) {
            return refuse("必得奖励已全部领取");
        }
        if (drawn[1] < extra.getJSONObject(extraClaimed).getInt("nums")) {
            return refuse("抽奖次数未达到，暂不能领取");
        }
        extraClaimed++;
        return ok(new JSONObject());
    }

    private int type(SdkServer.Request request) {
        return "1".equals(request.param("type")) ? 1 : 0;
    }

    private JSONObject wheelData(SdkServer.Request request) throws JSONException {
        return data.getJSONObject(type(request) == 0 ? "welfare" : "superwelfare");
    }

    private JSONObject item(String id) throws JSONException {
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy of the prizes with each icon name turned into its address. */
    private static JSONArray icons(JSONArray prizes) throws JSONException {
        JSONArray copy = new JSONArray(prizes.toString());
        for (int i = 0; i < copy.length(); i++) {
            copy.getJSONObject(i).put("icon", SdkServer.icon(copy.getJSONObject(i).getString("icon")));
        }
        return copy;
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 200).put("msg", "").put("data", data).toString();
    }

    private static String refuse(String msg) throws JSONException {
        return new JSONObject().put("status", 400).put("msg", msg).toString();
    }
}
