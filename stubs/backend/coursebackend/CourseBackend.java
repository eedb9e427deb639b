// 课程后台的替身：按 data.json 的数据回答 App 的每个 /app/<action>.do 接口（课程、老师、直播、账号、订单、卡）。
// 账号、订单、卡的变化只留在内存里；短信验证码随机生成，写进替身的日志（没有短信服务）。
package coursebackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class CourseBackend {

	private static final long DAY = 24L * 3600 * 1000;

	final JSONObject data;
	private final WxPayServer pay;
	private final Random random = new Random();
	private final String site, studySite;
	private final Map<Integer, JSONObject> categories = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> teachers = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> courses = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** 注册验证码、找回密码验证码、已验证可重设密码的手机号 */
	private final Map<String, String> regCodes = new HashMap<String, String>(), resetCodes = new HashMap<String, String>();
	private final Map<String, Boolean> resetChecked = new HashMap<String, Boolean>();
	/** 单点登录：一次性票据 -> 登录应答；会话 BFSUTC -> userId */
	private final Map<String, String> tickets = new HashMap<String, String>(), sessions = new HashMap<String, String>();
	private int nextUserId = 10001, nextOrderId = 1, nextCardId = 1;

	CourseBackend(JSONObject data, WxPayServer pay) {
		this.data = data;
		this.pay = pay;
		site = data.getString("site");
		studySite = data.getString("studySite");
		for (Object o : data.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			categories.put(c.getInteger("id"), c);
		}
		for (Object o : data.getJSONArray("teachers")) {
			teachers.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
		}
		for (Object o : data.getJSONArray("courses")) {
			courses.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
		}
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("userId"), u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.getString("userId")) + 1);
			if (u.getJSONArray("received") == null) {
				u.put("received", new JSONArray());
			}
		}
		for (Object o : data.getJSONArray("cards")) {
			JSONObject c = (JSONObject) o;
			c.put("cardId", nextCardId++);
			cards.put(c.getString("code"), c);
		}
		for (Object o : data.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			order.put("orderId", nextOrderId++);
			order.put("sum", courses.get(order.getInteger("productId")).getIntValue("price"));
			orders.add(order);
		}
	}

	/** 一次调用：action 是 loginAction、indexAction 等，参数里有 method。回答 {"code","msg","result"} */
	synchronized String call(String action, Map<String, String> p) {
		String m = action + "." + p.get("method");
		switch (m) {
		case "loginAction.login":
		case "loginAction.autoLogin":
			return login(p.get("userName"), p.get("password"));
		case "loginAction.loginThirdParty":
			return loginThirdParty(p.get("openId"), p.get("from"), p.get("userName"));
		case "loginAction.personInfo":
			return personInfo(p.get("userId"));
		case "register.sendMobileMsg":
			return sendMobileMsg(p.get("mobile"));
		case "register.regPhone":
			return regPhone(p.get("mobile"), p.get("mobileMsg"), p.get("nickname"), p.get("pwd"));
		case "register.sendMobileMsgResPsw":
			return sendMobileMsgResPsw(p.get("mobile"));
		case "register.checkPhone":
			return checkPhone(p.get("mobile"), p.get("mobileMsg"));
		case "register.resetPassword":
			return resetPassword(p.get("mobile"), p.get("pwd"));
		case "indexAction.index":
			return ok("", index());
		case "indexAction.productTypeListAll":
			return ok("", categoryTree());
		case "indexAction.findProductByType":
			return findProductByType(p);
		case "indexAction.searchProductEs":
			return searchProductEs(p);
		case "teachersAction.teacherLectureHall":
			return teacherLectureHall(p);
		case "teachersAction.teacherInfo":
			return teacherInfo(p);
		case "liveClassAction.index":
			return ok("", liveClasses("finish".equals(p.get("liveType"))));
		case "userInfo.myCourse":
			return myCourse(p.get("userId"));
		case "userInfo.myStudyCard":
			return myStudyCard(p);
		case "userInfo.activateCard":
			return activateCard(p.get("cardCode"), p.get("cardPwd"), p.get("userId"));
		case "userInfo.checkLoginAndBuy":
		case "payAction.checkLoginAndBuy":
			return checkLoginAndBuy(p.get("productId"), p.get("userId"));
		case "userInfo.myOrder":
			return myOrder(p);
		case "payAction.buyProduct":
			return buyProduct(p.get("productId"), p.get("userId"));
		case "payAction.submitOrder":
			return submitOrder(p.get("productId"), p.get("userId"), p.get("cards"));
		case "payAction.deleteOrder":
			return deleteOrder(p.get("billno"), p.get("userId"));
		case "payAction.alipayReturn":
			return alipayReturn(p.get("out_trade_no"));
		default:
			return fail("未知的接口：" + m);
		}
	}

	// ---------------------------------------------------------------- 账号

	private String login(String name, String pwd) {
		JSONObject u = userByLoginName(name);
		if (u == null || pwd == null || !pwd.equals(u.getString("password"))) {
			return fail("用户名或密码错误");
		}
		return ok("登录成功", userJson(u, true));
	}

	private String loginThirdParty(String openId, String from, String userName) {
		if (isEmpty(openId) || isEmpty(from)) {
			return fail("第三方账号信息不完整");
		}
		String key = from + ":" + openId;
		JSONObject u = null;
		for (JSONObject x : users.values()) {
			if (key.equals(x.getString("openKey"))) {
				u = x;
			}
		}
		if (u == null) {
			u = newUser(from.toLowerCase(Locale.ROOT) + "_" + openId, randomDigits(8), isEmpty(userName) ? from + "用户" : userName);
			u.put("openKey", key);
			BackendStub.log("第三方账号 " + key + " 新建用户 " + u.getString("userId"));
		}
		return ok("登录成功", userJson(u, true));
	}

	private String personInfo(String userId) {
		JSONObject u = users.get(userId);
		return u == null ? fail("用户不存在") : ok("", userJson(u, false));
	}

	private String sendMobileMsg(String mobile) {
		if (!isMobile(mobile)) {
			return fail("手机号码格式不正确");
		}
		if (userByLoginName(mobile) != null) {
			return fail("该手机号已注册");
		}
		regCodes.put(mobile, sms(mobile));
		return ok("验证码已发送", "");
	}

	private String regPhone(String mobile, String code, String nickname, String pwd) {
		if (!isMobile(mobile) || isEmpty(nickname) || pwd == null || pwd.length() < 6 || pwd.length() > 16) {
			return fail("请正确填写手机号、昵称和6-16位的密码");
		}
		if (userByLoginName(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (code == null || !code.equals(regCodes.get(mobile))) {
			return fail("验证码不正确");
		}
		regCodes.remove(mobile);
		JSONObject u = newUser(mobile, pwd, nickname);
		BackendStub.log("注册新用户 " + u.getString("userId") + " " + mobile);
		return ok("注册成功", "");
	}

	private String sendMobileMsgResPsw(String mobile) {
		if (userByLoginName(mobile) == null) {
			return fail("该手机号尚未注册");
		}
		String code = sms(mobile);
		resetCodes.put(mobile, code);
		resetChecked.remove(mobile);
		// 验证码只发短信，由 checkPhone 核对，不交给客户端
		return ok("验证码已发送", "");
	}

	private String checkPhone(String mobile, String code) {
		if (code == null || !code.equals(resetCodes.get(mobile))) {
			return fail("验证码不正确");
		}
		resetCodes.remove(mobile);
		resetChecked.put(mobile, true);
		return ok("验证成功", "");
	}

	private String resetPassword(String mobile, String pwd) {
		JSONObject u = userByLoginName(mobile);
		if (u == null || resetChecked.get(mobile) == null) {
			return fail("请先验证手机号");
		}
		if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
			return fail("请输入6-16位的密码");
		}
		resetChecked.remove(mobile);
		u.put("password", pwd);
		return ok("密码修改成功", "");
	}

	/** 单点登录：记下登录应答，换一张一次性票据 */
	synchronized String ticket(String loginAnswer) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tickets.put(t, loginAnswer);
		return t;
	}

	/** 用票据取回登录应答并开一个会话；[应答, 会话] 或 null */
	synchronized String[] redeem(String ticket) {
		String answer = ticket == null ? null : tickets.remove(ticket);
		if (answer == null) {
			return null;
		}
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		sessions.put(session, JSON.parseObject(answer).getJSONObject("result").getString("userId"));
		return new String[] { answer, session };
	}

	private JSONObject newUser(String loginName, String pwd, String nickname) {
		JSONObject u = new JSONObject();
		u.put("userId", String.valueOf(nextUserId++));
		u.put("loginName", loginName);
		u.put("password", pwd);
		u.put("nickname", nickname);
		u.put("learnHours", 0);
		u.put("received", new JSONArray());
		users.put(u.getString("userId"), u);
		return u;
	}

	private JSONObject userJson(JSONObject u, boolean withPassword) {
		JSONObject j = new JSONObject(true);
		j.put("userId", u.getString("userId"));
		j.put("loginName", u.getString("loginName"));
		if (withPassword) {
			j.put("password", u.getString("password"));
		}
		j.put("nickname", u.getString("nickname"));
		j.put("totalLearnTime", String.valueOf(u.getIntValue("learnHours")));
		return j;
	}

	private JSONObject userByLoginName(String name) {
		for (JSONObject u : users.values()) {
			if (u.getString("loginName").equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** 随机六位验证码，"发"到替身的日志（和短信记录文件）里 */
	private String sms(String mobile) {
		String code = randomDigits(6);
		BackendStub.sms(mobile, code);
		return code;
	}

	// ---------------------------------------------------------------- 首页、分类、搜索

	private JSONObject index() {
		JSONObject r = new JSONObject(true);
		JSONArray groups = new JSONArray();
		for (JSONObject c : categories.values()) {
			JSONArray list = new JSONArray();
			for (JSONObject course : courses.values()) {
				if (course.getBooleanValue("recommend") && course.getIntValue("type") == c.getIntValue("id")) {
					list.add(product(course));
				}
			}
			if (!list.isEmpty()) {
				groups.add(type(c).fluentPut("appProductDTOs", list));
			}
		}
		r.put("indexRecommendTypes", groups);
		JSONArray notices = new JSONArray();
		for (JSONObject course : courses.values()) {
			if (course.getString("live") != null && !finished(course)) {
				notices.add(new JSONObject(true).fluentPut("productId", course.getInteger("id")).fluentPut("aHref", link(course))
						.fluentPut("showStr", course.getString("live").substring(5) + " 直播：" + course.getString("name")));
			}
		}
		r.put("liveGenseeDTOs", notices);
		List<JSONObject> free = new ArrayList<JSONObject>();
		for (JSONObject course : courses.values()) {
			if (course.getIntValue("price") == 0 && course.getString("live") == null) {
				free.add(course);
			}
		}
		Collections.sort(free, (a, b) -> b.getIntValue("clicks") - a.getIntValue("clicks"));
		JSONArray freeList = new JSONArray();
		for (JSONObject course : free.subList(0, Math.min(5, free.size()))) {
			freeList.add(product(course));
		}
		r.put("freeProductList", freeList);
		JSONArray imgs = new JSONArray();
		for (Object o : data.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			imgs.add(new JSONObject(true).fluentPut("imgId", b.getInteger("id")).fluentPut("imgDesc", b.getString("desc"))
					.fluentPut("imgAttachURL", site + "/img/banner/" + b.getInteger("id") + ".png")
					.fluentPut("imgLinkURL", site + "/banner/" + b.getInteger("id") + ".html"));
		}
		r.put("imgs_m", imgs);
		JSONArray grid = new JSONArray();
		for (JSONObject c : categories.values()) {
			grid.add(type(c));
		}
		r.put("typeList4Index", grid);
		return r;
	}

	/** 全部分类和各自的子分类 */
	private JSONArray categoryTree() {
		JSONArray all = new JSONArray();
		for (JSONObject c : categories.values()) {
			JSONArray children = new JSONArray();
			for (Object o : c.getJSONArray("children")) {
				children.add(type((JSONObject) o));
			}
			all.add(type(c).fluentPut("childProductTypeList", children));
		}
		return all;
	}

	/** 分类课程：productTypeId 为空或 "0" 时不限分类，也可以是子分类（分类页的子分类这样传）；isFree 为 "0" 时只要免费课程（首页“免费课程”入口这样传） */
	private String findProductByType(Map<String, String> p) {
		int type = toInt(p.get("productTypeId"), 0), child = toInt(p.get("childProductTypeId"), 0);
		boolean freeOnly = "0".equals(p.get("isFree"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject course : courses.values()) {
			if ((type == 0 || course.getIntValue("type") == type || course.getIntValue("child") == type) && (child == 0 || course.getIntValue("child") == child)
					&& (!freeOnly || course.getIntValue("price") == 0)) {
				hits.add(course);
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("appProductDTOs", page(hits, p));
		r.put("product_totalcount", hits.size());
		r.put("childAppProductTypeDTOs", categoryTree());
		JSONObject c = categories.get(type);
		if (c != null) {
			r.put("productType", new JSONObject(true).fluentPut("productTypeId", type).fluentPut("typeName", c.getString("name"))
					.fluentPut("typeLevel", 1).fluentPut("parentId", 0).fluentPut("status", "1"));
		}
		return ok("", r);
	}

	/** 搜索：关键字出现在课程名、关键词或老师名里；空关键字得到全部课程 */
	private String searchProductEs(Map<String, String> p) {
		String key = p.get("searchKey") == null ? "" : p.get("searchKey").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject course : courses.values()) {
			String text = (course.getString("name") + " " + course.getString("keywords") + " " + teacherNames(course)).toLowerCase(Locale.ROOT);
			if (text.contains(key)) {
				hits.add(course);
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("searchKey", p.get("searchKey"));
		r.put("totalcount", hits.size());
		r.put("appProductDTOs", page(hits, p));
		return ok("", r);
	}

	// ---------------------------------------------------------------- 老师、直播

	private String teacherLectureHall(Map<String, String> p) {
		int type = toInt(p.get("productTypeId"), 0);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray types = new JSONArray();
		for (JSONObject c : categories.values()) {
			boolean has = false;
			for (JSONObject t : teachers.values()) {
				has |= t.getIntValue("type") == c.getIntValue("id");
			}
			if (has) {
				types.add(type(c));
			}
		}
		for (JSONObject t : teachers.values()) {
			if (type == 0 || t.getIntValue("type") == type) {
				hits.add(t);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : pageOf(hits, p)) {
			list.add(teacher(t));
		}
		// 翻过最后一页时没有 teacherList，TeachersActivity 据此提示没有更多数据
		return ok("", new JSONObject(true).fluentPut("teacherList", list.isEmpty() ? null : list).fluentPut("productTypeDTOs", types).fluentPut("total_count", hits.size()));
	}

	private String teacherInfo(Map<String, String> p) {
		JSONObject t = teachers.get(toInt(p.get("teacherId"), -1));
		if (t == null) {
			return fail("讲师不存在");
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject course : courses.values()) {
			if (course.getJSONArray("teachers").contains(t.getInteger("id"))) {
				hits.add(course);
			}
		}
		return ok("", new JSONObject(true).fluentPut("teacher", teacher(t)).fluentPut("productList", page(hits, p))
				.fluentPut("product_totalCount", hits.size()));
	}

	/** 直播课按子分类分组：未结束的（show）或已结束的（finish） */
	private JSONArray liveClasses(boolean finished) {
		Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject course : courses.values()) {
			if (course.getString("live") == null || finished(course) != finished) {
				continue;
			}
			JSONObject g = groups.get(course.getInteger("child"));
			if (g == null) {
				g = new JSONObject(true).fluentPut("productTypeDTO", type(category(course.getIntValue("child")))).fluentPut("productDTOs", new JSONArray());
				groups.put(course.getInteger("child"), g);
			}
			g.getJSONArray("productDTOs").add(product(course));
		}
		return new JSONArray(new ArrayList<Object>(groups.values()));
	}

	// ---------------------------------------------------------------- 我的课程、购买

	private String checkLoginAndBuy(String productId, String userId) {
		JSONObject course = courses.get(toInt(productId, -1));
		if (course == null) {
			return fail("课程不存在");
		}
		course.put("clicks", course.getIntValue("clicks") + 1);
		boolean owned = owns(users.get(userId), course.getIntValue("id"));
		JSONObject r = new JSONObject(true);
		r.put("appProductDTO", new JSONObject(true).fluentPut("productId", productId).fluentPut("isFree", isFree(course))
				.fluentPut("productLimit", String.valueOf(days(course))));
		r.put("buyed", owned ? "1" : "0");
		r.put("studyURL", owned ? study(course) : "");
		r.put("isHaveSX", course.getBooleanValue("trial") ? "1" : "0");
		r.put("sxStudyURl", trial(course));
		return ok("", r);
	}

	private String myCourse(String userId) {
		JSONObject u = users.get(userId);
		if (u == null) {
			return fail("请先登录");
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, Date> e : owned(u).entrySet()) {
			JSONObject course = courses.get(e.getKey());
			JSONObject item = myCourseItem(u, course, e.getValue());
			if (course.getJSONArray("sections") != null) {
				JSONArray secs = new JSONArray();
				for (Object id : course.getJSONArray("sections")) {
					secs.add(myCourseItem(u, courses.get((Integer) id), e.getValue()));
				}
				item.put("btnViewStr", "2");
				item.put("secList", secs);
			}
			list.add(item);
		}
		return ok("", list);
	}

	private JSONObject myCourseItem(JSONObject u, JSONObject course, Date since) {
		int remain = (int) Math.max(0, (since.getTime() + days(course) * DAY - System.currentTimeMillis()) / DAY);
		JSONObject progress = u.getJSONObject("progress");
		String done = progress == null ? null : progress.getString(course.getString("id"));
		return new JSONObject(true).fluentPut("appProductDTO", product(course)).fluentPut("remainDay", remain)
				.fluentPut("courseProcess", done == null ? "0%" : done).fluentPut("btnViewStr", remain > 0 ? "0" : "1")
				.fluentPut("studyURL", study(course));
	}

	/** 免费课程直接领取（result "0"）；收费课程回答订单页要的课程、价格和可用的储值卡（订单由 submitOrder 生成） */
	private String buyProduct(String productId, String userId) {
		JSONObject u = users.get(userId);
		JSONObject course = courses.get(toInt(productId, -1));
		if (u == null) {
			return fail("请先登录");
		}
		if (course == null) {
			return fail("课程不存在");
		}
		if (owns(u, course.getIntValue("id"))) {
			return fail("您已拥有该课程");
		}
		if (course.getIntValue("price") == 0) {
			u.getJSONArray("received").add(new JSONObject(true).fluentPut("id", course.getInteger("id")).fluentPut("since", format(new Date(), "yyyy-MM-dd")));
			return ok("领取成功", "0");
		}
		JSONArray usable = new JSONArray();
		float cardSum = 0;
		for (JSONObject c : cards.values()) {
			if (userId.equals(c.getString("userId")) && "3".equals(c.getString("type")) && "1".equals(cardStatus(c))) {
				usable.add(card(c));
				cardSum += c.getFloatValue("remain");
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("product", product(course));
		r.put("canPayByCard", usable.isEmpty() ? "0" : "1");
		r.put("cardlistMoney", usable);
		r.put("payCardAmount", money(Math.min(cardSum, course.getIntValue("price"))));
		r.put("payMoneyAmount", money(course.getIntValue("price")));
		return ok("", r);
	}

	/** 用户对该课程未支付的订单，没有就新建一个 */
	private JSONObject openOrder(JSONObject u, JSONObject course) {
		String userId = u.getString("userId");
		for (JSONObject o : orders) {
			if (userId.equals(o.getString("userId")) && o.getIntValue("productId") == course.getIntValue("id") && o.getString("paid") == null) {
				return o;
			}
		}
		JSONObject order = new JSONObject(true);
		order.put("orderId", nextOrderId);
		order.put("sn", "LC" + format(new Date(), "yyyyMMddHHmmss") + (nextOrderId++));
		order.put("userId", userId);
		order.put("productId", course.getInteger("id"));
		order.put("sum", course.getIntValue("price"));
		order.put("created", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		orders.add(order);
		BackendStub.log("新订单 " + order.getString("sn") + " 用户 " + userId + " 课程 " + course.getInteger("id"));
		return order;
	}

	/** 提交订单：所选储值卡（卡号以逗号分隔）的余额够付时直接扣卡、订单已支付；不够时订单未支付，剩下的金额（actualPay）等微信支付 */
	private String submitOrder(String productId, String userId, String cardCodes) {
		JSONObject u = users.get(userId);
		JSONObject course = courses.get(toInt(productId, -1));
		if (u == null) {
			return fail("请先登录");
		}
		if (course == null || course.getIntValue("price") == 0) {
			return fail("课程不存在或是免费课程");
		}
		if (owns(u, course.getIntValue("id"))) {
			return fail("您已拥有该课程");
		}
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		float cover = 0;
		for (String code : (cardCodes == null ? "" : cardCodes).split(",")) {
			JSONObject c = cards.get(code.trim());
			if (code.trim().length() == 0 || chosen.contains(c)) {
				continue;
			}
			if (c == null || !userId.equals(c.getString("userId")) || !"3".equals(c.getString("type")) || !"1".equals(cardStatus(c))) {
				return fail("卡不可用：" + code.trim());
			}
			chosen.add(c);
			cover += c.getFloatValue("remain");
		}
		JSONObject order = openOrder(u, course);
		order.put("cards", chosen);
		order.put("cardPay", Math.min(cover, order.getIntValue("sum")));
		if (cover >= order.getIntValue("sum")) {
			chargeCards(order);
			markPaid(order, "2");
			return ok("支付成功", orderJson(order));
		}
		return ok("订单已提交", orderJson(order));
	}

	/** 从订单选用的卡上扣下 cardPay */
	private void chargeCards(JSONObject order) {
		float left = order.getFloatValue("cardPay");
		for (Object o : order.getJSONArray("cards")) {
			JSONObject c = (JSONObject) o;
			float take = Math.min(left, c.getFloatValue("remain"));
			c.put("remain", c.getFloatValue("remain") - take);
			left -= take;
		}
	}

	private String deleteOrder(String sn, String userId) {
		JSONObject order = order(sn);
		if (order == null || !order.getString("userId").equals(userId)) {
			return fail("订单不存在");
		}
		if (order.getString("paid") != null) {
			return fail("已支付的订单不能删除");
		}
		orders.remove(order);
		return ok("订单已删除", "");
	}

	/** 客户端报告支付完成：问支付服务器，只有它说 SUCCESS 时订单才算已支付 */
	private String alipayReturn(String sn) {
		JSONObject order = order(sn);
		if (order == null) {
			return fail("订单不存在");
		}
		if (order.getString("paid") != null) {
			return ok("订单已支付", "");
		}
		Map<String, String> state = pay.query(sn);
		if (state == null || !"SUCCESS".equals(state.get("trade_state"))) {
			return fail(state == null ? "订单未支付" : state.get("trade_state_desc"));
		}
		if (order.getJSONArray("cards") != null) {
			chargeCards(order);
		}
		markPaid(order, "1");
		return ok("支付成功", "");
	}

	private void markPaid(JSONObject order, String payType) {
		order.put("paid", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		order.put("payType", payType);
		BackendStub.log("订单 " + order.getString("sn") + " 已支付");
	}

	private String myOrder(Map<String, String> p) {
		String userId = p.get("userId");
		if (users.get(userId) == null) {
			return fail("请先登录");
		}
		String status = p.get("payStatus") == null ? "-1" : p.get("payStatus");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			boolean paid = o.getString("paid") != null;
			if (userId.equals(o.getString("userId")) && ("-1".equals(status) || "1".equals(status) == paid)) {
				hits.add(0, o);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : pageOf(hits, p)) {
			list.add(orderJson(o));
		}
		return ok("", new JSONObject(true).fluentPut("appOrderDTOs", list).fluentPut("totalCount", hits.size()));
	}

	private JSONObject orderJson(JSONObject o) {
		JSONObject course = courses.get(o.getInteger("productId"));
		String payStatus = o.getString("paid") != null ? "1" : "0";
		JSONObject info = new JSONObject(true);
		info.put("orderId", o.getInteger("orderId"));
		info.put("orderSn", o.getString("sn"));
		info.put("createTime", o.getString("created"));
		info.put("payStatus", payStatus);
		info.put("orderStatus", payStatus);
		info.put("payType", o.getString("payType"));
		info.put("sumPrice", o.getIntValue("sum"));
		info.put("actualPay", money(o.getIntValue("sum") - o.getFloatValue("cardPay")));
		info.put("userId", Integer.parseInt(o.getString("userId")));
		JSONObject line = new JSONObject(true);
		line.put("opId", o.getInteger("orderId"));
		line.put("orderId", o.getInteger("orderId"));
		line.put("productId", course.getInteger("id"));
		line.put("productName", course.getString("name"));
		line.put("productNumber", 1);
		line.put("shopPrice", o.getIntValue("sum"));
		line.put("amount", o.getIntValue("sum"));
		line.put("payStatus", payStatus);
		line.put("createTime", o.getString("created"));
		line.put("userId", info.getInteger("userId"));
		return new JSONObject(true).fluentPut("billno", o.getString("sn")).fluentPut("orderInfo", info).fluentPut("list", new JSONArray().fluentAdd(line));
	}

	// ---------------------------------------------------------------- 卡

	private String myStudyCard(Map<String, String> p) {
		String userId = p.get("userId");
		if (users.get(userId) == null) {
			return fail("请先登录");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : cards.values()) {
			if (userId.equals(c.getString("userId"))) {
				mine.add(0, c);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : pageOf(mine, p)) {
			list.add(card(c));
		}
		return ok("", new JSONObject(true).fluentPut("cardList", list).fluentPut("totalCount", mine.size()));
	}

	/** 激活卡：卡号和密码要对，每张卡只能激活一次 */
	private String activateCard(String code, String pwd, String userId) {
		if (users.get(userId) == null) {
			return fail("请先登录");
		}
		JSONObject c = code == null ? null : cards.get(code);
		if (c == null || !c.getString("pwd").equals(pwd)) {
			return fail("卡号或密码错误");
		}
		if (c.getString("userId") != null) {
			return fail("该卡已被激活");
		}
		c.put("userId", userId);
		c.put("charge", format(new Date(), "yyyy-MM-dd"));
		c.put("remain", c.getIntValue("amount"));
		BackendStub.log("卡 " + code + " 已由用户 " + userId + " 激活");
		return ok("激活成功", "");
	}

	private JSONObject card(JSONObject c) {
		JSONObject j = new JSONObject(true);
		j.put("cardId", c.getInteger("cardId"));
		j.put("cardCode", c.getString("code"));
		j.put("cardType", c.getString("type"));
		j.put("cardAmount", c.getIntValue("amount"));
		j.put("remainAmount", c.getFloatValue("remain"));
		j.put("chargeDate", c.getString("charge"));
		j.put("endDate", format(new Date(parseDate(c.getString("charge")).getTime() + c.getIntValue("days") * DAY), "yyyy-MM-dd"));
		j.put("validDay", c.getIntValue("days"));
		j.put("cardStatus", cardStatus(c));
		j.put("userId", Integer.parseInt(c.getString("userId")));
		return j;
	}

	/** "1" 可用，"0" 已用完，"2" 已过期 */
	private String cardStatus(JSONObject c) {
		if (parseDate(c.getString("charge")).getTime() + c.getIntValue("days") * DAY < System.currentTimeMillis()) {
			return "2";
		}
		return c.getFloatValue("remain") > 0 ? "1" : "0";
	}

	// ---------------------------------------------------------------- 页面（由 BackendStub 发出）

	JSONObject course(int id) {
		return courses.get(id);
	}

	synchronized String teacherNames(JSONObject course) {
		StringBuilder sb = new StringBuilder();
		for (Object id : course.getJSONArray("teachers")) {
			sb.append(sb.length() > 0 ? " " : "").append(teachers.get((Integer) id).getString("name"));
		}
		return sb.toString();
	}

	/** 学习页用：会话（BFSUTC）对应的用户是否拥有该课程 */
	synchronized boolean sessionOwns(String session, int courseId) {
		String userId = session == null ? null : sessions.get(session);
		return userId != null && owns(users.get(userId), courseId);
	}

	String money(float amount) {
		return String.valueOf(amount);
	}

	// ---------------------------------------------------------------- 工具

	private boolean owns(JSONObject u, int courseId) {
		if (u == null) {
			return false;
		}
		for (Integer id : owned(u).keySet()) {
			JSONArray secs = courses.get(id).getJSONArray("sections");
			if (id == courseId || secs != null && secs.contains(courseId)) {
				return true;
			}
		}
		return false;
	}

	/** 用户拥有的课程（已支付的订单和领取的免费课程）-> 开始日期 */
	private Map<Integer, Date> owned(JSONObject u) {
		Map<Integer, Date> map = new LinkedHashMap<Integer, Date>();
		for (JSONObject o : orders) {
			if (u.getString("userId").equals(o.getString("userId")) && o.getString("paid") != null) {
				map.put(o.getInteger("productId"), parseDate(o.getString("paid")));
			}
		}
		for (Object o : u.getJSONArray("received")) {
			map.put(((JSONObject) o).getInteger("id"), parseDate(((JSONObject) o).getString("since")));
		}
		return map;
	}

	private JSONObject order(String sn) {
		for (JSONObject o : orders) {
			if (o.getString("sn").equals(sn)) {
				return o;
			}
		}
		return null;
	}

	/** 各个列表共用的课程字段（App 的各个实体类各取所需） */
	private JSONObject product(JSONObject course) {
		int id = course.getIntValue("id");
		int owners = 0;
		for (JSONObject u : users.values()) {
			owners += owns(u, id) ? 1 : 0;
		}
		JSONObject j = new JSONObject(true);
		j.put("productId", id);
		j.put("productName", course.getString("name"));
		j.put("productImg", site + "/img/course/" + id + ".png");
		j.put("aHref", link(course));
		j.put("priceShow", money(course.getIntValue("price")));
		j.put("isFree", isFree(course));
		j.put("keywords", course.getString("keywords"));
		j.put("clickCount", course.getIntValue("clicks"));
		j.put("sxCnt", owners);
		j.put("teachers", teacherNames(course));
		if (course.getBooleanValue("trial")) {
			j.put("sxStudyURl", trial(course));
		}
		if (course.getString("live") != null) {
			j.put("liveTime", course.getString("live"));
		}
		return j;
	}

	private JSONObject teacher(JSONObject t) {
		return new JSONObject(true).fluentPut("teacherId", t.getInteger("id")).fluentPut("name", t.getString("name"))
				.fluentPut("photo", site + "/img/teacher/" + t.getInteger("id") + ".png").fluentPut("position", t.getString("position"))
				.fluentPut("mainCourse", t.getString("mainCourse")).fluentPut("recommendSentence", t.getString("saying"))
				.fluentPut("teacherDesc", t.getString("desc")).fluentPut("keywords", t.getString("keywords"));
	}

	private static JSONObject type(JSONObject c) {
		return new JSONObject(true).fluentPut("productTypeId", c.getInteger("id")).fluentPut("productTypeName", c.getString("name"));
	}

	/** 分类或子分类 */
	private JSONObject category(int id) {
		for (JSONObject c : categories.values()) {
			if (c.getIntValue("id") == id) {
				return c;
			}
			for (Object o : c.getJSONArray("children")) {
				if (((JSONObject) o).getIntValue("id") == id) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private JSONArray page(List<JSONObject> courseList, Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject course : pageOf(courseList, p)) {
			list.add(product(course));
		}
		return list;
	}

	/** 第 page 页（从 1 开始），每页 pageSize 条 */
	private static List<JSONObject> pageOf(List<JSONObject> all, Map<String, String> p) {
		int page = Math.max(1, toInt(p.get("page"), 1)), size = Math.max(1, toInt(p.get("pageSize"), 10));
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private boolean finished(JSONObject course) {
		return parseDate(course.getString("live")).getTime() + course.getIntValue("minutes") * 60000L < System.currentTimeMillis();
	}

	private static int days(JSONObject course) {
		return course.containsKey("days") ? course.getIntValue("days") : 3650;
	}

	private String link(JSONObject course) {
		return site + "/course/" + course.getInteger("id") + ".html";
	}

	private String study(JSONObject course) {
		return studySite + "/study/" + course.getInteger("id") + ".html";
	}

	private String trial(JSONObject course) {
		return course.getBooleanValue("trial") ? studySite + "/trial/" + course.getInteger("id") + ".html" : "";
	}

	private static String isFree(JSONObject course) {
		return course.getIntValue("price") == 0 ? "1" : "0";
	}

	private String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String ok(String msg, Object result) {
		return JSON.toJSONString(new JSONObject(true).fluentPut("code", "1").fluentPut("msg", msg).fluentPut("result", result));
	}

	static String fail(String msg) {
		return JSON.toJSONString(new JSONObject(true).fluentPut("code", "0").fluentPut("msg", msg).fluentPut("result", ""));
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(d);
	}

	/** "yyyy-MM-dd"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd HH:mm:ss" */
	private static Date parseDate(String s) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			if (s.length() == pattern.length()) {
				try {
					return new SimpleDateFormat(pattern, Locale.ROOT).parse(s);
				} catch (ParseException e) {
					break;
				}
			}
		}
		throw new IllegalArgumentException("日期格式不对：" + s);
	}
}
