// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.CommentBean;
import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.GoodsSetBean;
import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.bean.JobBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.bean.OrderBean;
import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.bean.ShipingAddressBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.bean.SpecialPromotionBean;
import com.garvarel.client.bean.User;
import com.garvarel.client.bean.VersionBean;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.request.RequestAddTokenBean;
import com.garvarel.client.request.RequestJoinActivityBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * In-memory state: the seed records of data.json (the app's beans plus the keys the filters need) and what the calls
 * write. MallService runs every call while holding this object's lock.
 */
public class Store {
	public static final Gson GSON = new Gson();
	public static final String BASE = "http://www.mall.example:9097/rest/qinyi/service";
	/** "img:name" in data.json stands for IMG + name + ".png" (served as a placeholder picture) */
	public static final String IMG = BASE + "/img/";

	// ---- seed record types: an app bean plus the keys it lacks ----
	public static class Version extends VersionBean {
		public String minVersion;
	}

	public static class Market extends MarketBean {
		public String cityId, areaId;
	}

	/** derived at reply time: smallCate1Name, specialOffer, hot/new goods, goodsSetList, promotionList, counts, flags */
	public static class Shop extends ShopBean {
		public String cityId, areaId, bigCate, smallCate1;
	}

	public static class Goods extends GoodsBean {
		public String shopId;
	}

	public static class Preferential extends SpecialPromotionBean {
		public String cityId, shopId;
	}

	/** city activities carry cityId, market activities marketId */
	public static class Activity extends ActivityBean {
		public String cityId, marketId;
	}

	public static class Account extends User {
		public String phone, mail;
	}

	/** type 1 shop, 2 market (as AddCommentActivity sends it) */
	public static class Comment extends CommentBean {
		public String targetId, userId;
		public int type;
	}

	/** orderType holds the order status */
	public static class Order extends OrderBean {
		public String id;
	}

	public static class Collect {
		public String userId, targetId, targetType;
		public long time;
	}

	// ---- seed ----
	public final Version version;
	/** province (level 1), cities (level 2, parent_id province), districts (level 3, parent_id city) */
	public final List<AddressBean> regions;
	/** big categories (level 1, parent_id "-1") and small ones (level 2, parent_id big id) */
	public final List<AddressBean> categories;
	public final List<Market> markets;
	public final List<Shop> shops;
	public final List<Goods> goods;
	/** goodsDetails rows hold goodsId and goodsNumber; the rest comes from goods */
	public final List<GoodsSetBean> goodsSets;
	/** SalesBean type 1 discount, 2 full-reduction; shopName comes from the shop */
	public final List<SalesBean> promotions;
	public final List<SpecialOfferBean> specialOffers;
	public final List<Preferential> preferentials;
	public final List<Activity> activities;
	public final List<Activity> marketActivities;
	public final List<JobBean> jobs;
	public final List<PrizeBean> prizes;
	/** cityId to words */
	public final Map<String, List<String>> hotWords;
	/** page name (about, agreement, integral, guide, activity) to HTML */
	public final Map<String, String> pages;

	// ---- state ----
	/** id to account */
	public final Map<String, Account> users = new HashMap<>();
	/** account (phone or mail) to the last verification code sent */
	public final Map<String, String> codes = new HashMap<>();
	/** issued authCode to user id */
	public final Map<String, String> authCodes = new HashMap<>();
	/** device token to its registration */
	public final Map<String, RequestAddTokenBean> tokens = new HashMap<>();
	/** user id to points */
	public final Map<String, Integer> scores;
	/** user id to the day (yyyy-MM-dd) of the last sign-in */
	public final Map<String, String> signDays = new HashMap<>();
	/** user id to redemptions, newest first */
	public final Map<String, LinkedList<HistoryintegralBean>> exchanges = new HashMap<>();
	public final List<Collect> collections = new ArrayList<>();
	public final List<Comment> comments;
	public final List<RequestAddComplaintBean> complaints = new ArrayList<>();
	public final List<RequestJoinActivityBean> joins = new ArrayList<>();
	public final List<Order> orders;
	/** linkMan holds the owner's user id */
	public final List<ShipingAddressBean> addresses;
	/** URLs of uploaded files */
	public final List<String> uploads = new ArrayList<>();

	public Store(File file) throws IOException {
		JsonObject d = (JsonObject) images(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		version = GSON.fromJson(d.get("version"), Version.class);
		regions = list(d, "regions", new TypeToken<List<AddressBean>>() {});
		categories = list(d, "categories", new TypeToken<List<AddressBean>>() {});
		markets = list(d, "markets", new TypeToken<List<Market>>() {});
		shops = list(d, "shops", new TypeToken<List<Shop>>() {});
		goods = list(d, "goods", new TypeToken<List<Goods>>() {});
		goodsSets = list(d, "goodsSets", new TypeToken<List<GoodsSetBean>>() {});
		promotions = list(d, "promotions", new TypeToken<List<SalesBean>>() {});
		specialOffers = list(d, "specialOffers", new TypeToken<List<SpecialOfferBean>>() {});
		preferentials = list(d, "preferentials", new TypeToken<List<Preferential>>() {});
		activities = list(d, "activities", new TypeToken<List<Activity>>() {});
		marketActivities = list(d, "marketActivities", new TypeToken<List<Activity>>() {});
		jobs = list(d, "jobs", new TypeToken<List<JobBean>>() {});
		prizes = list(d, "prizes", new TypeToken<List<PrizeBean>>() {});
		comments = list(d, "comments", new TypeToken<List<Comment>>() {});
		orders = list(d, "orders", new TypeToken<List<Order>>() {});
		addresses = list(d, "addresses", new TypeToken<List<ShipingAddressBean>>() {});
		hotWords = GSON.fromJson(d.get("hotWords"), new TypeToken<Map<String, List<String>>>() {}.getType());
		pages = GSON.fromJson(d.get("pages"), new TypeToken<Map<String, String>>() {}.getType());
		scores = GSON.fromJson(d.get("scores"), new TypeToken<HashMap<String, Integer>>() {}.getType());
		for (Account a : GSON.fromJson(d.get("users"), Account[].class))
			users.put(a.id, a);
	}

	private static <T> List<T> list(JsonObject d, String key, TypeToken<List<T>> type) {
		List<T> l = d.has(key) ? GSON.fromJson(d.get(key), type.getType()) : null;
		return l == null ? new ArrayList<>() : new ArrayList<>(l);
	}

	private static JsonElement images(JsonElement e) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img:"))
			return new JsonPrimitive(IMG + e.getAsString().substring(4) + ".png");
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++)
				a.set(i, images(a.get(i)));
		} else if (e.isJsonObject()) {
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				en.setValue(images(en.getValue()));
		}
		return e;
	}

	// ---- helpers ----

	/** the record whose public field "id" equals id, or null */
	public static <T> T byId(List<T> list, String id) {
		if (id == null)
			return null;
		try {
			for (T t : list)
				if (id.equals(t.getClass().getField("id").get(t)))
					return t;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		return null;
	}

	/** a fresh copy as cls (e.g. a seed Shop as a plain ShopBean, without the extra keys), safe to fill per reply */
	public static <T> T copy(Object o, Class<T> cls) {
		return o == null ? null : GSON.fromJson(GSON.toJsonTree(o), cls);
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** yyyy-MM-dd */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** the account whose username, phone or mail is the given text */
	public Account account(String name) {
		if (name == null || name.isEmpty())
			return null;
		for (Account a : users.values())
			if (name.equals(a.username) || name.equals(a.phone) || name.equalsIgnoreCase(String.valueOf(a.mail)))
				return a;
		return null;
	}

	/** issues a new authCode (letters and digits, starting with a letter) for the user */
	public String login(String userId) {
		String code = "ac" + UUID.randomUUID().toString().replace("-", "");
		authCodes.put(code, userId);
		return code;
	}

	public int score(String userId) {
		Integer s = scores.get(userId);
		return s == null ? 0 : s;
	}

	/** 1 when the user has collected the target, else 0 (for isCollection with optionUserId) */
	public int isCollected(String userId, String targetId) {
		if (userId != null)
			for (Collect c : collections)
				if (userId.equals(c.userId) && c.targetId.equals(targetId))
					return 1;
		return 0;
	}
}
