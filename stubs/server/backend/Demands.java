/*
 * Part of the backend stand-in (see Backend): the demands (AppRequest!*), the favourites
 * (AppFavorite!*) and the view history (AppViewHistory!*).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Demands {
	public static final String PUBLISHED = "847", CHOSEN = "848", DONE = "849", WITHDRAWN = "850";
	/** The categories as the app's pickers (FragmentPage2, FragmentPage3) name and number them. */
	static final String[] BIG = { "配件", "服务", "二手", "人才" };
	static final String[][] NAMES = { { "搅拌站配件", "泵车配件", "搅拌车配件", "车载泵配件", "拖泵配件", "其他配件" },
			{ "机电维修", "搅拌车维修", "泵车维修", "质量检测咨询", "搅拌楼搬迁", "搅拌罐清理", "电气系统改造" },
			{ "泵车", "搅拌车", "搅拌楼", "车载泵", "拖泵", "砂石分离机", "装载机", "提升机", "喷浆机", "浇注机", "注浆机", "灌浆机" },
			{ "泵工", "司机", "操作员", "机修工", "电工", "调度", "实验员", "资料员", "生产部长", "设备部长", "销售员", "工程师" } };
	static final String[][] CODES = { { "893", "894", "895", "896", "897", "936" },
			{ "898", "899", "900", "901", "902", "903", "904" },
			{ "910", "911", "912", "937", "938", "939", "940", "941", "942", "943", "944", "945" },
			{ "906", "907", "908", "909", "932", "946", "947", "948", "949", "950", "951", "952" } };

	private final Backend backend;
	/** Each demand as stored: its fields, pics and mp3s (arrays of {filePath}), oldest first. */
	public final List<JSONObject> all = new ArrayList<JSONObject>();
	/** Favourites: id, userID, typeID, refID, addDate. */
	public final List<JSONObject> favourites = new ArrayList<JSONObject>();
	/** Visits: id, userID, typeID, refID, toUserID, addDate. */
	public final List<JSONObject> history = new ArrayList<JSONObject>();

	private Demands(Backend backend) {
		this.backend = backend;
	}

	/** The big and the small category name of a category code; "" for an unknown code. */
	static String[] category(String code) {
		for (int i = 0; i < CODES.length; i++) {
			int at = List.of(CODES[i]).indexOf(code);
			if (at >= 0) {
				return new String[] { BIG[i], NAMES[i][at] };
			}
		}
		return new String[] { "", "" };
	}

	static Demands register(Backend backend) {
		Demands demands = new Demands(backend);
		backend.demands = demands;
		backend.on("AppRequest!insert", r -> {
			JSONObject demand = new JSONObject().put("id", backend.nextId()).put("userID", r.text("userID"))
					.put("status", r.given("status") != null ? r.param("status") : PUBLISHED)
					.put("pubDate", Backend.now()).put("registerDate", Backend.now()).put("updateDate", Backend.now());
			demands.all.add(demands.fill(demand, r));
			return Backend.ok(demands.view(demand, "", "", "")).put("param", demands.view(demand, "", "", ""));
		});
		backend.on("AppRequest!update", r -> {
			JSONObject demand = demands.get(r.text("id"));
			if (demand == null) {
				return Backend.fail("需求不存在");
			}
			demands.fill(demand.put("updateDate", Backend.now()), r);
			if (r.given("status") != null) {
				demand.put("status", r.param("status"));
			}
			return Backend.ok(demands.view(demand, "", "", "")).put("param", demands.view(demand, "", "", ""));
		});
		backend.on("AppRequest!updateStatus", r -> {
			JSONObject demand = demands.get(r.text("id"));
			return demand == null ? Backend.fail("需求不存在")
					: Backend.ok(demands.view(demand.put("status", r.text("status")).put("updateDate", Backend.now()), "", "", ""));
		});
		backend.on("AppRequest!findRequest", r -> {
			JSONObject demand = demands.get(r.text("id"));
			if (demand == null) {
				return Backend.fail("需求不存在");
			}
			JSONObject favourite = demands.favourite(r.text("userID"), demand.getString("id"));
			JSONObject view = demands.view(demand, r.text("userID"), "", "");
			return Backend.ok(view).put("bidFlag", view.getString("bidFlag"))
					.put("collect", favourite == null ? "0" : favourite.getString("id"))
					.put("mp3List", demand.getJSONArray("mp3s")).put("picList", demand.getJSONArray("pics"));
		});
		backend.on("AppRequest!findRequestList", r -> {
			// The open demands of a category (all categories without one), nearest first, ten a page.
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject demand : demands.all) {
				if (demand.getString("status").equals(PUBLISHED)
						&& (r.given("requestCode") == null || r.given("requestCode").isEmpty()
								|| r.given("requestCode").equals(demand.getString("requestCode")))) {
					found.add(demands.view(demand, r.text("userID"), r.text("lon"), r.text("lat")));
				}
			}
			found.sort(Comparator.comparingDouble(Backend::distance));
			int page = r.text("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.text("page"))) : 1;
			List<JSONObject> shown = !r.text("Type").equals("list") ? found
					: found.subList(Math.min(found.size(), page * 10 - 10), Math.min(found.size(), page * 10));
			return Backend.ok(Backend.array(shown)).put("count", found.size());
		});
		backend.on("AppRequest!findMyRequest", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject demand : demands.all) {
				if (demand.getString("userID").equals(r.text("userID"))) {
					found.add(0, demands.view(demand, r.text("userID"), "", ""));
				}
			}
			return Backend.ok(Backend.array(found));
		});
		backend.on("AppFavorite!insert", r -> {
			JSONObject demand = demands.get(r.text("refID"));
			if (demand == null) {
				return Backend.fail("需求不存在");
			} else if (demands.favourite(r.text("userID"), r.text("refID")) != null) {
				return Backend.fail("请不要重复收藏");
			}
			JSONObject favourite = new JSONObject().put("id", backend.nextId()).put("userID", r.text("userID"))
					.put("typeID", r.text("typeID")).put("refID", r.text("refID")).put("addDate", Backend.now());
			demands.favourites.add(favourite);
			return Backend.ok(new JSONObject().put("id", favourite.getString("id"))).put("param", demands.collection(favourite));
		});
		backend.on("AppFavorite!deleteByID", r -> {
			JSONObject favourite = demands.find(demands.favourites, r.text("id"));
			return favourite != null && demands.favourites.remove(favourite) ? Backend.ok(null) : Backend.fail("收藏不存在");
		});
		backend.on("AppFavorite!findByUserID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject favourite : demands.favourites) {
				if (favourite.getString("userID").equals(r.text("userID")) && demands.get(favourite.getString("refID")) != null) {
					found.add(0, demands.collection(favourite));
				}
			}
			return Backend.ok(Backend.array(found));
		});
		backend.on("AppViewHistory!insert", r -> {
			if (demands.get(r.text("refID")) == null) {
				return Backend.fail("需求不存在");
			}
			demands.history.removeIf(visit -> visit.optString("userID").equals(r.text("userID"))
					&& visit.optString("refID").equals(r.text("refID")));
			demands.history.add(new JSONObject().put("id", backend.nextId()).put("userID", r.text("userID"))
					.put("typeID", r.text("typeID")).put("refID", r.text("refID")).put("toUserID", r.text("toUserID"))
					.put("addDate", Backend.now()));
			return Backend.ok(null);
		});
		backend.on("AppViewHistory!findByUserID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject visit : demands.history) {
				JSONObject demand = demands.get(visit.getString("refID"));
				if (visit.getString("userID").equals(r.text("userID")) && demand != null) {
					JSONObject publisher = backend.users.get(demand.getString("userID"));
					found.add(0, new JSONObject(visit.toString()).put("title", demand.getString("title"))
							.put("content", demand.getString("content")).put("realName", backend.users.name(publisher))
							.put("picPath", publisher == null ? "" : publisher.getString("picPath")));
				}
			}
			return found.isEmpty() ? Backend.fail("数据不存在!") : Backend.ok(Backend.array(found));
		});
		return demands;
	}

	public JSONObject get(String id) {
		return find(all, id);
	}

	JSONObject find(List<JSONObject> items, String id) {
		for (JSONObject item : items) {
			if (item.optString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	JSONObject favourite(String userID, String refID) {
		for (JSONObject favourite : favourites) {
			if (favourite.optString("userID").equals(userID) && favourite.optString("refID").equals(refID)) {
				return favourite;
			}
		}
		return null;
	}

	/** Takes the form's text and files into the demand; files not sent keep the ones it has. */
	private JSONObject fill(JSONObject demand, Request r) throws Exception {
		for (String name : new String[] { "title", "content", "address", "lon", "lat", "endDate", "requestCode" }) {
			demand.put(name, r.given(name) != null ? r.param(name) : demand.optString(name));
		}
		String[] category = category(demand.getString("requestCode"));
		demand.put("categoryBigName", category[0]).put("categoryName", category[1]);
		JSONArray pics = new JSONArray(), mp3s = new JSONArray();
		for (String field : new String[] { "myUpload", "myUpload1", "myUpload2" }) {
			String url = backend.store(r, field);
			if (url != null) {
				pics.put(new JSONObject().put("filePath", url));
			}
		}
		String mp3 = backend.store(r, "mp3Upload");
		if (mp3 != null) {
			mp3s.put(new JSONObject().put("filePath", mp3));
		}
		demand.put("pics", pics.length() > 0 || !demand.has("pics") ? pics : demand.getJSONArray("pics"));
		return demand.put("mp3s", mp3s.length() > 0 || !demand.has("mp3s") ? mp3s : demand.getJSONArray("mp3s"));
	}

	/**
	 * The demand as the app reads it (the 30 MyOrder keys and the publisher's), for a viewer:
	 * bidFlag "0" when the viewer can't bid (own demand, not open), "2" when the viewer has bid,
	 * else "1"; miles from the point given.
	 */
	public JSONObject view(JSONObject demand, String viewer, String lon, String lat) throws Exception {
		String id = demand.getString("id");
		JSONObject publisher = backend.users.get(demand.getString("userID"));
		String bidFlag = viewer.equals(demand.getString("userID")) || !demand.getString("status").equals(PUBLISHED) ? "0"
				: backend.orders.bid(viewer, id) != null ? "2" : "1";
		JSONArray pics = demand.getJSONArray("pics"), mp3s = demand.getJSONArray("mp3s");
		return new JSONObject().put("id", id).put("userID", demand.getString("userID")).put("title", demand.getString("title"))
				.put("content", demand.getString("content")).put("address", demand.getString("address"))
				.put("lon", demand.getString("lon")).put("lat", demand.getString("lat"))
				.put("requestCode", demand.getString("requestCode")).put("categoryBigName", demand.getString("categoryBigName"))
				.put("categoryName", demand.getString("categoryName")).put("status", demand.getString("status"))
				.put("endDate", demand.getString("endDate")).put("pubDate", demand.getString("pubDate"))
				.put("registerDate", demand.getString("registerDate")).put("updateDate", demand.getString("updateDate"))
				.put("bidNum", String.valueOf(backend.orders.bidsOn(id).size())).put("bidFlag", bidFlag)
				.put("commentMark", backend.orders.comment(demand.getString("userID"), id) != null ? "1" : "0")
				.put("miles", Backend.miles(lon, lat, demand.getString("lon"), demand.getString("lat")))
				.put("webUserRealName", publisher == null ? "" : publisher.getString("realName"))
				.put("webUserName", publisher == null ? "" : publisher.getString("loginName"))
				.put("webUserPhone", backend.users.phone(publisher))
				.put("webUserPicPath", publisher == null ? "" : publisher.getString("picPath"))
				.put("webUserPoints", backend.orders.points(demand.getString("userID")))
				.put("shanChangName", publisher == null ? "" : publisher.getString("shanChangCodeName"))
				.put("picPath", pics.length() > 0 ? pics.getJSONObject(0).getString("filePath") : "")
				.put("mp3Path", mp3s.length() > 0 ? mp3s.getJSONObject(0).getString("filePath") : "")
				.put("type", "").put("disableFlag", "0").put("operID", "").put("operName", "").put("page", "")
				.put("submitButtonFlag", "");
	}

	/** A favourite as the app reads it: the 21 MyCollection keys. */
	JSONObject collection(JSONObject favourite) throws Exception {
		JSONObject demand = get(favourite.getString("refID"));
		JSONObject publisher = backend.users.get(demand.getString("userID"));
		return new JSONObject(favourite.toString()).put("title", demand.getString("title"))
				.put("content", demand.getString("content")).put("status", demand.getString("status"))
				.put("pubDate", demand.getString("pubDate")).put("registerDate", demand.getString("registerDate"))
				.put("updateDate", demand.getString("updateDate")).put("PName", demand.getString("categoryBigName"))
				.put("CName", demand.getString("categoryName")).put("realName", backend.users.name(publisher))
				.put("picPath", publisher == null ? "" : publisher.getString("picPath")).put("avatalExt", "")
				.put("avatar", "").put("info", "").put("operID", "").put("operName", "").put("submitButtonFlag", "");
	}
}
