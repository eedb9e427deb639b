// 微信支付服务器（api.mch.weixin.qq.com 的 pay/unifiedorder、pay/orderquery）的替身。
// 计费服务不重做：它只记下统一下单，查询时一律回答未支付（trade_state NOTPAY）。
package coursebackend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps unified orders in memory keyed by out_trade_no and answers both endpoints with flat XML
 * whose values are wrapped in CDATA.
 */
final class WxPayServer {

	private static final Pattern NODE = Pattern.compile("<(\\w+)>\\s*(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))\\s*</\\1>", Pattern.DOTALL);

	/** out_trade_no -> 统一下单时的参数（含 prepay_id） */
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();

	/** POST /pay/unifiedorder：记下订单，回答 prepay_id */
	synchronized String unifiedOrder(String body) {
		Map<String, String> req = parseXml(body);
		String sn = req.get("out_trade_no");
		String fee = req.get("total_fee");
		// Only out_trade_no and a digit-only total_fee are required, and no sign is checked; the
		// real unifiedorder also rejects requests without a valid sign, body, notify_url or
		// trade_type.
		if (isEmpty(sn) || isEmpty(fee) || !fee.matches("\\d+")) {
			return fail("缺少参数 out_trade_no 或 total_fee");
		}
		Map<String, String> order = orders.get(sn);
		if (order != null && !fee.equals(order.get("total_fee"))) {
			return answer(req, "FAIL", "OUT_TRADE_NO_USED", "商户订单号重复", null);
		}
		if (order == null) {
			order = req;
			order.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
			orders.put(sn, order);
			BackendStub.log("微信支付：统一下单 " + sn + " 金额(分) " + fee);
		}
		Map<String, String> extra = new LinkedHashMap<String, String>();
		extra.put("prepay_id", order.get("prepay_id"));
		extra.put("trade_type", isEmpty(order.get("trade_type")) ? "APP" : order.get("trade_type"));
		return answer(req, "SUCCESS", null, null, extra);
	}

	/** POST /pay/orderquery */
	synchronized String orderQuery(String body) {
		Map<String, String> req = parseXml(body);
		if (isEmpty(req.get("out_trade_no"))) {
			return fail("缺少参数 out_trade_no");
		}
		Map<String, String> state = query(req.get("out_trade_no"));
		if (state == null) {
			return answer(req, "FAIL", "ORDERNOTEXIST", "此交易订单号不存在", null);
		}
		return answer(req, "SUCCESS", null, null, state);
	}

	/** 订单的支付状态；没有统一下单过的订单为 null。没有人真的付款，所以总是 NOTPAY */
	synchronized Map<String, String> query(String sn) {
		if (!orders.containsKey(sn)) {
			return null;
		}
		Map<String, String> state = new LinkedHashMap<String, String>();
		state.put("out_trade_no", sn);
		state.put("trade_state", "NOTPAY");
		state.put("trade_state_desc", "订单未支付");
		return state;
	}

	/**
	 * Replies carry no sign field, unlike real WeChat Pay replies, which are signed.
	 */
	private static String answer(Map<String, String> req, String result, String errCode, String errDes, Map<String, String> extra) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("return_code", "SUCCESS");
		out.put("return_msg", "OK");
		out.put("appid", req.get("appid"));
		out.put("mch_id", req.get("mch_id"));
		out.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
		out.put("result_code", result);
		if (errCode != null) {
			out.put("err_code", errCode);
			out.put("err_code_des", errDes);
		}
		if (extra != null) {
			out.putAll(extra);
		}
		return toXml(out);
	}

	private static String fail(String msg) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("return_code", "FAIL");
		out.put("return_msg", msg);
		return toXml(out);
	}

	static Map<String, String> parseXml(String xml) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = NODE.matcher(xml == null ? "" : xml);
		while (m.find()) {
			map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3).trim());
		}
		return map;
	}

	static String toXml(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue() != null) {
				sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
			}
		}
		return sb.append("</xml>").toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
