/*
 * Part of the stand-in SDK server (see SdkServer): the paths of the pay screen's server.
 * Requests and answers there are Base64 of the UTF-8 text (the SDK's Encrypt): a request is a JSON
 * object (qqserver: the channel id), an answer {"error":"0","data":...} or {"error":"1","msg":...}.
 * Users, their balance, limits and coupons come from data.json (pay); receiving a coupon moves it to the
 * user's unused ones; orders are recorded unpaid and nothing here ever pays them.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class PayRoutes {
    static void register(SdkServer server) {
        JSONObject data = SdkServer.data("pay");
        JSONObject coupons = data.optJSONObject("coupons");
        JSONObject users = data.optJSONObject("users");
        Map<String, JSONObject> orders = new HashMap<>();

        server.route("/qqserver", request -> {
            if (text(request).isEmpty()) {
                return err("缺少渠道");
            }
            JSONObject service = data.getJSONObject("service");
            JSONArray qq = new JSONArray();
            for (int i = 0; i < service.getJSONArray("qq").length(); i++) {
                qq.put(new JSONObject().put("qq", service.getJSONArray("qq").getString(i)));
            }
            return ok(new JSONObject().put("qq", qq).put("hotline", service.getString("hotline")));
        });
        server.route("/user/info", request -> {
            JSONObject user = users.optJSONObject(json(request).optString("user_id"));
            return user == null ? err("用户不存在")
                    : ok(new JSONObject().put("usercoin", user.getInt("usercoin")).put("limit", user.getJSONObject("limit")));
        });
        server.route("/pay/limit", request -> {
            JSONObject user = users.optJSONObject(json(request).optString("user_id"));
            return user == null ? err("用户不存在")
                    : ok(new JSONObject().put("today_remain", user.getInt("today_remain")).put("danci_limit", user.getInt("danci_limit")));
        });
        server.route("/coupon/list", request -> {
            JSONObject user = users.optJSONObject(json(request).optString("user_id"));
            if (user == null) {
                return err("用户不存在");
            }
            JSONObject answer = new JSONObject();
            for (String kind : new String[]{"unused", "unreceived"}) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < user.getJSONArray(kind).length(); i++) {
                    String id = user.getJSONArray(kind).getString(i);
                    list.put(new JSONObject(coupons.getJSONObject(id).toString()).put("id", id));
                }
                answer.put(kind, list);
            }
            return ok(answer);
        });
        server.route("/coupon/receive", request -> {
            JSONObject params = json(request);
            JSONObject user = users.optJSONObject(params.optString("user_id"));
            int index = user == null ? -1 : indexOf(user.getJSONArray("unreceived"), params.optString("coupon_id"));
            if (index < 0) {
                return err("优惠券不存在或已领取");
            }
            user.getJSONArray("unused").put(user.getJSONArray("unreceived").remove(index));
            return ok(new JSONObject().put("state", "1"));
        });
        server.route("/pay/order", request -> {
            JSONObject params = json(request);
            JSONObject user = users.optJSONObject(params.optString("user_id"));
            if (user == null) {
                return err("用户不存在");
            }
            if (params.optInt("amount") <= 0) {
                return err("金额错误");
            }
            if (params.has("coupon_id") && indexOf(user.getJSONArray("unused"), params.getString("coupon_id")) < 0) {
                return err("优惠券不可用");
            }
            String sn = "SO" + (10001 + orders.size());
            orders.put(sn, params.put("order_sn", sn).put("state", "0"));
            return ok(new JSONObject().put("order_sn", sn).put("state", "0"));
        });
        server.route("/pay/coin", request -> {
            JSONObject params = json(request);
            JSONObject order = orders.get(params.optString("order_sn"));
            if (order == null || !order.getString("user_id").equals(params.optString("user_id"))) {
                return err("订单不存在");
            }
            // Coins are fen, one coin a fen. Only a short balance can be checked here: this stand-in
            // takes no payment, so an order it cannot refuse for that is still not paid.
            return users.getJSONObject(order.getString("user_id")).getInt("usercoin") < order.getInt("amount")
                    ? err("余额不足") : err("平台币支付暂不可用");
        });
        server.route("/pay/query", request -> {
            JSONObject order = orders.get(json(request).optString("order_sn"));
            return order == null ? err("订单不存在") : ok(new JSONObject().put("state", order.getString("state")));
        });
    }

    private static int indexOf(JSONArray array, String id) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(SdkServer.Request request) {
        return new String(Base64.getDecoder().decode(request.body), StandardCharsets.UTF_8);
    }

    private static JSONObject json(SdkServer.Request request) throws Exception {
        return new JSONObject(text(request));
    }

    private static String ok(Object data) throws Exception {
        return encode(new JSONObject().put("error", "0").put("data", data));
    }

    private static String err(String msg) throws Exception {
        return encode(new JSONObject().put("error", "1").put("msg", msg));
    }

    private static String encode(JSONObject answer) {
        return Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
