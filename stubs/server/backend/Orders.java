/*
 * Part of the backend stand-in (see Backend): the bids (AppRequestBid!*), the chosen bid as an
 * order (AppRequestOrder!*) and the ratings (AppRequestComment!*).
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Orders {
	public static final String PLACED = "852", CHOSEN = "853", NOT_CHOSEN = "854";

	private final Backend backend;
	/** Bids: id, requestID, userID, status, bidDate. */
	public final List<JSONObject> bids = new ArrayList<JSONObject>();
	/** Orders, one per demand with a chosen bid: id, requestID, bidID, userID (the bidder), addDate. */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Ratings: id, userID (who rates), requestID, recUserID (who is rated), content, scores, commentDate. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();

	private Orders(Backend backend) {
		this.backend = backend;
	}

	static Orders register(Backend backend) {
		Orders orders = new Orders(backend);
		backend.orders = orders;
		Demands demands = backend.demands;
		backend.on("AppRequestBid!insert", r -> {
			JSONObject demand = demands.get(r.text("requestID"));
			if (demand == null || backend.users.get(r.text("userID")) == null) {
				return Backend.fail("需求或用户不存在");
			} else if (demand.getString("userID").equals(r.text("userID"))) {
				return Backend.fail("不能投标自己的需求");
			} else if (!demand.getString("status").equals(Demands.PUBLISHED)) {
				return Backend.fail("该需求已停止投标");
			} else if (orders.bid(r.text("userID"), r.text("requestID")) != null) {
				return Backend.fail("您已投过标");
			}
			JSONObject bid = new JSONObject().put("id", backend.nextId()).put("requestID", r.text("requestID"))
					.put("userID", r.text("userID")).put("status", PLACED).put("bidDate", Backend.now());
			orders.bids.add(bid);
			return Backend.ok(orders.taken(bid));
		});
		backend.on("AppRequestBid!findByUserID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject bid : orders.bids) {
				if (bid.getString("userID").equals(r.text("userID"))) {
					found.add(0, orders.taken(bid));
				}
			}
			return Backend.ok(Backend.array(found));
		});
		backend.on("AppRequestBid!findByRequestID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject bid : orders.bidsOn(r.text("requestID"))) {
				found.add(orders.person(bid.getString("userID"), new JSONObject(bid.toString())));
			}
			return Backend.ok(Backend.array(found));
		});
		backend.on("AppRequestOrder!insert", r -> {
			JSONObject demand = demands.get(r.text("requestID"));
			JSONObject chosen = demands.find(orders.bids, r.text("bidID"));
			if (demand == null || chosen == null || !chosen.getString("requestID").equals(demand.getString("id"))) {
				return Backend.fail("投标不存在");
			} else if (!demand.getString("status").equals(Demands.PUBLISHED)) {
				return Backend.fail("该需求已选标");
			}
			demand.put("status", Demands.CHOSEN);
			for (JSONObject bid : orders.bidsOn(demand.getString("id"))) {
				bid.put("status", bid == chosen ? CHOSEN : NOT_CHOSEN);
			}
			JSONObject order = new JSONObject().put("id", backend.nextId()).put("requestID", demand.getString("id"))
					.put("bidID", chosen.getString("id")).put("userID", chosen.getString("userID")).put("addDate", Backend.now());
			orders.orders.add(order);
			return Backend.ok(orders.order(order));
		});
		backend.on("AppRequestOrder!findByRequestID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject order : orders.orders) {
				if (order.getString("requestID").equals(r.text("requestID"))) {
					found.add(orders.order(order));
				}
			}
			return Backend.ok(Backend.array(found));
		});
		backend.on("AppRequestOrder!confirmOrder", r -> {
			JSONObject order = orders.orderOf(r.text("id"), r.text("requestID"));
			if (order == null || !demands.get(order.getString("requestID")).getString("status").equals(Demands.CHOSEN)) {
				return Backend.fail("订单不存在或已完成");
			}
			demands.get(order.getString("requestID")).put("status", Demands.DONE).put("updateDate", Backend.now());
			return Backend.ok(orders.order(order));
		});
		backend.on("AppRequestOrder!cancelOrder", r -> {
			JSONObject order = orders.orderOf(r.text("id"), r.text("requestID"));
			if (order == null || !demands.get(order.getString("requestID")).getString("status").equals(Demands.CHOSEN)) {
				return Backend.fail("订单不存在或已完成");
			}
			orders.orders.remove(order);
			demands.get(order.getString("requestID")).put("status", Demands.PUBLISHED).put("updateDate", Backend.now());
			for (JSONObject bid : orders.bidsOn(order.getString("requestID"))) {
				bid.put("status", PLACED);
			}
			return Backend.ok(null);
		});
		backend.on("AppRequestComment!insert", r -> {
			if (demands.get(r.text("requestID")) == null || backend.users.get(r.text("userID")) == null) {
				return Backend.fail("需求或用户不存在");
			} else if (orders.comment(r.text("userID"), r.text("requestID")) != null) {
				return Backend.fail("您已评价过该需求");
			}
			orders.comments.add(new JSONObject().put("id", backend.nextId()).put("userID", r.text("userID"))
					.put("requestID", r.text("requestID")).put("recUserID", r.text("recUserID"))
					.put("content", r.text("content")).put("scores", r.text("scores")).put("commentDate", Backend.now()));
			return Backend.ok(null);
		});
		backend.on("AppRequestComment!findByRequestID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : orders.comments) {
				if (comment.getString("requestID").equals(r.text("requestID"))) {
					found.add(orders.rating(comment));
				}
			}
			// None: success false, as the screens read it (the order shows again, the header hides).
			return found.isEmpty() ? Backend.fail("数据不存在!").put("data", Backend.array(found)) : Backend.ok(Backend.array(found));
		});
		backend.on("AppRequestComment!findByUserID", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : orders.comments) {
				if (comment.getString("recUserID").equals(r.text("userID"))) {
					found.add(0, orders.rating(comment));
				}
			}
			return Backend.ok(Backend.array(found));
		});
		return orders;
	}

	public List<JSONObject> bidsOn(String requestID) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject bid : bids) {
			if (bid.optString("requestID").equals(requestID)) {
				found.add(bid);
			}
		}
		return found;
	}

	public JSONObject bid(String userID, String requestID) {
		for (JSONObject bid : bidsOn(requestID)) {
			if (bid.optString("userID").equals(userID)) {
				return bid;
			}
		}
		return null;
	}

	public JSONObject comment(String userID, String requestID) {
		for (JSONObject comment : comments) {
			if (comment.optString("userID").equals(userID) && comment.optString("requestID").equals(requestID)) {
				return comment;
			}
		}
		return null;
	}

	/** A user's points: the sum of the scores the user was given. */
	public String points(String userID) {
		int points = 0;
		for (JSONObject comment : comments) {
			points += comment.optString("recUserID").equals(userID) ? comment.optInt("scores") : 0;
		}
		return String.valueOf(points);
	}

	/** The order by its id, else the order of the demand. */
	private JSONObject orderOf(String id, String requestID) {
		JSONObject order = backend.demands.find(orders, id);
		for (int i = 0; order == null && i < orders.size(); i++) {
			order = orders.get(i).optString("requestID").equals(requestID) ? orders.get(i) : null;
		}
		return order;
	}

	/** Adds the user's keys as the bid, order and comment rows carry them. */
	private JSONObject person(String userID, JSONObject row) throws Exception {
		JSONObject user = backend.users.get(userID);
		return row.put("webUserRealName", user == null ? "" : user.getString("realName"))
				.put("webUserName", backend.users.name(user)).put("webUserPhone", backend.users.phone(user))
				.put("webUserPicPath", user == null ? "" : user.getString("picPath")).put("webUserPoints", points(userID))
				.put("shanChangName", user == null ? "" : user.getString("shanChangCodeName"))
				.put("address", user == null ? "" : user.getString("address"));
	}

	/** A bid as its bidder reads it: the 13 MyOrderTaker keys, about the demand and its publisher. */
	private JSONObject taken(JSONObject bid) throws Exception {
		JSONObject demand = backend.demands.get(bid.getString("requestID"));
		JSONObject publisher = backend.users.get(demand.getString("userID"));
		return new JSONObject().put("phone", backend.users.phone(publisher)).put("PName", demand.getString("categoryBigName"))
				.put("commentMark", comment(bid.getString("userID"), demand.getString("id")) != null ? "1" : "0")
				.put("status", bid.getString("status")).put("requestTitle", demand.getString("title"))
				.put("bidDate", bid.getString("bidDate")).put("picPath", publisher == null ? "" : publisher.getString("picPath"))
				.put("CName", demand.getString("categoryName")).put("companyID", "")
				.put("requestUserID", demand.getString("userID")).put("requestID", demand.getString("id"))
				.put("realName", backend.users.name(publisher)).put("requestContent", demand.getString("content"));
	}

	private JSONObject order(JSONObject order) throws Exception {
		JSONObject demand = backend.demands.get(order.getString("requestID"));
		return person(order.getString("userID"), new JSONObject(order.toString()).put("requestTitle", demand.getString("title"))
				.put("requestStatus", demand.getString("status")));
	}

	/** A rating with its demand and the keys of the user who gave it. */
	private JSONObject rating(JSONObject comment) throws Exception {
		JSONObject demand = backend.demands.get(comment.getString("requestID"));
		return person(comment.getString("userID"), new JSONObject(comment.toString()).put("requestTitle", demand.getString("title"))
				.put("requestUserID", demand.getString("userID")));
	}
}
