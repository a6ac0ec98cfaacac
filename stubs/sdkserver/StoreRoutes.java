/*
 * Part of the stand-in SDK server (see SdkServer): the GM store's paths. The store's lists come
 * from data.json (store); daily claims and order numbers are kept per server. Orders are signed as the
 * store signs them and are only created here, never paid.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class StoreRoutes {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    static void register(SdkServer server) {
        final JSONObject data = SdkServer.data("store");
        try {
            prepare(data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // "role|date" of each daily gift and each video gift claimed
        final Set<String> dayClaims = new HashSet<>();
        final Set<String> videoClaims = new HashSet<>();
        final int[] orders = {0};

        server.route("/gmstore/vip_list", request -> list(data.getJSONArray("vip")));
        server.route("/gmstore/xianshi_list", request -> list(data.getJSONArray("xianshi")));
        server.route("/gmstore/level_list", request -> {
            JSONArray packs = new JSONArray();
            for (int i = 0; i < data.getJSONArray("level").length(); i++) {
                JSONObject copy = new JSONObject(data.getJSONArray("level").getJSONObject(i).toString());
                // ends at the start of the day "days" from today: days 0 has run out already
                copy.put("lost_time", today().plusDays(copy.getInt("days")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                packs.put(copy);
            }
            return list(packs);
        });
        server.route("/gmstore/luck_info", request -> {
            String time = request.param("time");
            if (request.param("role_id") == null || !("day".equals(time) || "video".equals(time))) {
                return refuse(400, "参数错误");
            }
            JSONObject gift = new JSONObject(data.getJSONObject(time + "_gift").toString());
            gift.put("is_get", ("day".equals(time) ? dayClaims : videoClaims).contains(request.param("role_id") + "|" + today()) ? 1 : 0);
            return new JSONObject().put("status", 200).put("code", 200).put("is_128", data.getInt("voucher_128")).put("data", gift).toString();
        });
        server.route("/gmstore/luck", request -> {
            if (request.param("role_id") == null || !"day".equals(request.param("time"))) {
                return refuse(400, "参数错误");
            }
            String claim = request.param("role_id") + "|" + today();
            if (dayClaims.contains(claim)) {
                // NewDaijinquanAdapter reloads the gifts, untoasted, on exactly this msg
                return refuse(400, "Received");
            }
            int claimedToday = 0;
            for (String done : dayClaims) {
                claimedToday += done.endsWith("|" + today()) ? 1 : 0;
            }
            if (claimedToday >= data.getJSONObject("day_gift").getInt("stock")) {
                return refuse(410, "今日礼包已领完");
            }
            dayClaims.add(claim);
            return new JSONObject().put("code", 200).put("status", 200).put("msg", "领取成功").toString();
        });
        // the video gift, claimed after the video played, once a day per role
        server.route("/gmstore/video_luck", request -> {
            if (!videoClaims.add(request.param("role_id") + "|" + today())) {
                return refuse(400, "已经领取过了");
            }
            return new JSONObject().put("code", 200).put("msg", "领取成功").toString();
        });
        server.route("/gmstore/level_order", request -> {
            if (!signed(request, request.param("good_id") + request.param("random"))) {
                return refuse(403, "签名错误");
            }
            for (int i = 0; i < data.getJSONArray("level").length(); i++) {
                JSONObject level = data.getJSONArray("level").getJSONObject(i);
                if (level.getString("good_id").equals(request.param("good_id"))) {
                    if (level.getInt("days") <= 0) {
                        return refuse(400, "礼包已过期");
                    }
                    return order(++orders[0], "level|" + level.getString("good_id"));
                }
            }
            return refuse(404, "商品不存在");
        });
        server.route("/gmstore/xianshi_order", request -> {
            String remark = request.param("remark");
            if (!signed(request, request.param("good_id") + remark + request.param("random"))) {
                return refuse(403, "签名错误");
            }
            for (int i = 0; i < data.getJSONArray("xianshi").length(); i++) {
                JSONObject gift = data.getJSONArray("xianshi").getJSONObject(i);
                if (gift.getString("good_id").equals(request.param("good_id"))) {
                    return chosen(gift, remark) ? order(++orders[0], remark) : refuse(400, "自选道具有误");
                }
            }
            return refuse(404, "商品不存在");
        });
    }

    /** The remark "good|fixed mid|mid1|mid2|mid3": the gift's fixed prop, then optional_num different optional props, then "0"s. */
    private static boolean chosen(JSONObject gift, String remark) throws JSONException {
        String[] parts = remark.split("\\|", -1);
        if (parts.length != 5 || !parts[0].equals(gift.getString("good_id"))
                || !parts[1].equals(gift.getJSONArray("fixed_gift").getJSONObject(0).getString("mid"))) {
            return false;
        }
        List<String> mids = new ArrayList<>();
        for (int i = 0; i < gift.getJSONArray("optional_gift").length(); i++) {
            mids.add(gift.getJSONArray("optional_gift").getJSONObject(i).getString("mid"));
        }
        int count = Integer.parseInt(gift.getString("optional_num"));
        for (int i = 0; i < 3; i++) {
            String mid = parts[2 + i];
            if (i < count ? !mids.remove(mid) : !"0".equals(mid)) {
                return false;
            }
        }
        return true;
    }

    private static boolean signed(SdkServer.Request request, String rest) throws Exception {
        String text = request.param("super_user_id") + request.param("game_id") + request.param("service_id")
                + request.param("role_id") + rest + SIGN_KEY;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(request.param("sign"));
    }

    private static String order(int number, String remark) throws JSONException {
        JSONObject order = new JSONObject().put("order_id", "GM" + System.currentTimeMillis() / 1000 + "-" + number).put("remark", remark);
        return new JSONObject().put("status", 200).put("data", order).toString();
    }

    private static String list(JSONArray array) throws JSONException {
        return new JSONObject().put("status", 200).put("data", array).toString();
    }

    private static String refuse(int status, String msg) throws JSONException {
        return new JSONObject().put("code", status).put("status", status).put("msg", msg).toString();
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    /** Icon addresses, and prop ids "mid&n" (unique within their gift). */
    private static void prepare(JSONObject data) throws JSONException {
        JSONArray vip = data.getJSONArray("vip");
        for (int i = 0; i < vip.length(); i++) {
            JSONArray gifts = vip.getJSONObject(i).getJSONArray("gifts");
            for (int j = 0; j < gifts.length(); j++) {
                gifts.getJSONObject(j).put("gift_icon", SdkServer.icon(gifts.getJSONObject(j).getString("icon")));
            }
        }
        JSONArray xianshi = data.getJSONArray("xianshi");
        for (int i = 0; i < xianshi.length(); i++) {
            props(xianshi.getJSONObject(i).getJSONArray("fixed_gift"));
            props(xianshi.getJSONObject(i).getJSONArray("optional_gift"));
        }
        JSONArray level = data.getJSONArray("level");
        for (int i = 0; i < level.length(); i++) {
            icons(level.getJSONObject(i).getJSONArray("items"));
        }
        icons(data.getJSONObject("day_gift").getJSONArray("items"));
        JSONObject video = data.getJSONObject("video_gift");
        icons(video.getJSONArray("items"));
        video.put("game_icon", SdkServer.icon(video.getString("game_icon")));
        video.put("video_pic", SdkServer.icon(video.getString("video_pic")));
    }

    private static void props(JSONArray props) throws JSONException {
        for (int i = 0; i < props.length(); i++) {
            props.getJSONObject(i).put("id", props.getJSONObject(i).getString("mid") + "&" + (i + 1));
        }
        icons(props);
    }

    private static void icons(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).put("icon", SdkServer.icon(items.getJSONObject(i).getString("icon")));
        }
    }
}
