/*
 * Part of the backend stand-in (see Backend): the users (WebUser!*) and the SMS codes the server
 * would have sent. The server makes each code; registering, changing the phone and setting a new
 * password by phone take only the last code sent to that phone.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Users {
	/** The seven speciality types, as PersonalDataActivity offers them. */
	static final String[] SPECIALITY_CODES = { "914", "915", "916", "917", "918", "919", "920" };
	static final String[] SPECIALITY_NAMES = { "机电维修", "搅拌车维修", "泵车维修", "质量检测咨询", "搅拌楼搬迁",
			"搅拌罐清理", "电气系统改造" };
	static final String SHOWN = "1100", HIDDEN = "1101";

	private final Backend backend;
	/** Each user by id, with the password kept beside the keys the app reads. */
	public final Map<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
	/** The SMS the server would have sent: phone, code, signType. */
	public final List<JSONObject> sms = new ArrayList<JSONObject>();

	private Users(Backend backend) {
		this.backend = backend;
	}

	static Users register(Backend backend) {
		Users users = new Users(backend);
		backend.users = users;
		backend.on("WebUser!sms", r -> {
			String code = String.valueOf(1000 + new Random().nextInt(9000));
			users.sms.add(new JSONObject().put("phone", r.text("phone")).put("code", code).put("signType", r.text("signType")));
			return Backend.ok(null);
		});
		backend.on("WebUser!register", r -> {
			if (users.byPhone(r.text("phone")) != null) {
				return Backend.fail("该手机号已注册");
			} else if (!users.codeFits(r)) {
				return Backend.fail("验证码输入错误");
			}
			String id = backend.nextId();
			JSONObject user = new JSONObject().put("id", id).put("phone", r.text("phone")).put("loginName", r.text("loginName"))
					.put("realName", "").put("picPath", "").put("hideFlag", SHOWN).put("shanChangCode", "")
					.put("shanChangCodeName", "").put("address", "").put("lon", "").put("lat", "")
					.put("registerDate", Backend.now()).put("password", r.text("password"));
			users.byId.put(id, user);
			return Backend.ok(users.view(user));
		});
		backend.on("WebUser!login", r -> {
			JSONObject user = users.byPhone(r.text("phone"));
			if (user == null) {
				return Backend.fail("该手机号未注册");
			}
			return user.getString("password").equals(r.text("password")) ? Backend.ok(users.view(user)) : Backend.fail("密码错误");
		});
		backend.on("WebUser!findUser", r -> users.answer(users.get(r.text("id"))));
		backend.on("WebUser!updateUser", r -> {
			JSONObject user = users.get(r.text("id"));
			if (user != null) {
				for (String[] names : new String[][] { { "hideFlag", "hideFlag" }, { "realName", "realName" },
						{ "shanChangCode", "shanChangCode" }, { "address", "address" }, { "Lon", "lon" }, { "Lat", "lat" } }) {
					if (r.given(names[0]) != null) {
						user.put(names[1], r.param(names[0]));
					}
				}
				int at = List.of(SPECIALITY_CODES).indexOf(user.getString("shanChangCode"));
				user.put("shanChangCodeName", at < 0 ? "" : SPECIALITY_NAMES[at]);
			}
			return users.answer(user);
		});
		backend.on("WebUser!updateUserPwd", r -> {
			JSONObject user = r.given("id") != null ? users.get(r.param("id")) : users.byPhone(r.text("phone"));
			String password = r.given("newPassword") != null ? r.param("newPassword") : r.text("password");
			if (user == null) {
				return Backend.fail("该手机号未注册");
			} else if (r.given("id") == null && !users.codeFits(r)) {
				return Backend.fail("验证码输入错误");
			} else if (r.given("oldPassword") != null && !r.param("oldPassword").equals(user.getString("password"))) {
				return Backend.fail("原密码错误");
			} else if (password.isEmpty()) {
				return Backend.fail("密码不能为空");
			}
			user.put("password", password);
			return users.answer(user);
		});
		backend.on("WebUser!updatePhone", r -> {
			JSONObject user = users.get(r.text("id")), other = users.byPhone(r.text("phone"));
			if (!users.codeFits(r)) {
				return Backend.fail("验证码输入错误");
			} else if (other != null && other != user) {
				return Backend.fail("该手机号已被其他用户使用");
			}
			return user == null ? users.answer(null) : users.answer(user.put("phone", r.text("phone")));
		});
		backend.on("WebUser!upload", r -> {
			JSONObject user = users.get(r.text("id"));
			String url = backend.store(r, "myUpload");
			if (user == null || url == null) {
				return Backend.fail(user == null ? "用户不存在" : "没有收到图片");
			}
			user.put("picPath", url);
			return Backend.ok(url);
		});
		backend.on("WebUser!findWebUserList", r -> {
			// 金牌推荐: the users whose speciality is the demand's category, nearest first.
			String category = Demands.category(r.text("requestCode"))[1];
			JSONObject demand = backend.demands.get(r.text("requestID"));
			String lon = r.given("Lon") != null ? r.param("Lon") : demand == null ? "" : demand.getString("lon");
			String lat = r.given("Lat") != null ? r.param("Lat") : demand == null ? "" : demand.getString("lat");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject user : users.byId.values()) {
				boolean asking = user.getString("id").equals(r.text("userID"))
						|| demand != null && user.getString("id").equals(demand.getString("userID"));
				if (!category.isEmpty() && category.equals(user.getString("shanChangCodeName")) && !asking) {
					found.add(users.view(user).put("phone", users.phone(user))
							.put("miles", Backend.miles(lon, lat, user.getString("lon"), user.getString("lat"))));
				}
			}
			found.sort(Comparator.comparingDouble(Backend::distance));
			return Backend.ok(Backend.array(found));
		});
		return users;
	}

	public JSONObject get(String id) {
		return byId.get(id);
	}

	public JSONObject byPhone(String phone) {
		for (JSONObject user : byId.values()) {
			if (user.optString("phone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** The last code sent to the phone by SMS, or null. */
	public String lastCode(String phone) {
		String code = null;
		for (JSONObject sent : sms) {
			code = sent.optString("phone").equals(phone) ? sent.optString("code") : code;
		}
		return code;
	}

	/** Whether the request's code is the last one sent to its phone. */
	private boolean codeFits(Request r) {
		String code = lastCode(r.text("phone"));
		return code != null && code.equals(r.given("code"));
	}

	/** The user as the app reads it: every key, no password. */
	public JSONObject view(JSONObject user) throws Exception {
		JSONObject view = new JSONObject(user.toString());
		view.remove("password");
		return view.put("companyAddress", user.getString("address")).put("shanChangName", user.getString("shanChangCodeName"))
				.put("points", backend.orders.points(user.getString("id")));
	}

	/** The phone as others see it: "保密" when the user hides it. */
	public String phone(JSONObject user) {
		return user == null ? "" : HIDDEN.equals(user.optString("hideFlag")) ? "保密" : user.optString("phone");
	}

	/** The name shown for the user: the real name, else the login name. */
	public String name(JSONObject user) {
		return user == null ? "" : !user.optString("realName").isEmpty() ? user.optString("realName") : user.optString("loginName");
	}

	private JSONObject answer(JSONObject user) throws Exception {
		return user == null ? Backend.fail("用户不存在") : Backend.ok(view(user));
	}
}
