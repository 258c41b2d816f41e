/*
 * Server request handlers, bound by @Request name, for a player's equipment bag and for crediting
 * purchases. Queries are built by string concatenation and run through the inherited get, which
 * returns rows as a JSONArray, or set, which returns success as a boolean. Answers go back through
 * the HRequset under a response name. docharge takes the session user and a charge index, and
 * onBuySuccess turns that index into a currency, stamina or item grant.
 */
package com.galvonor.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.evdevel.anotation.HReq;
import com.evdevel.anotation.Request;
import com.evdevel.anotation.Service;
import com.evdevel.anotation.SrcParam;
import com.evdevel.mina.handler.HRequset;

@Service
public class BagService extends BaseService {
	/**
	 * Hcoin amounts, indexed by charge index minus one: index 1 gives 1, index 5 gives 40 and
	 * index 9 gives 180. Index 7 has its own case and never reads its 0 slot.
	 */
	private int[] chargeData;

	public BagService() {
		chargeData = new int[] { 1, 3, 5, 15, 40, 80, 0, 120, 180 };
	}

	@Request("getequip")
	public void getequip(@HReq HRequset hrequset, @SrcParam int user_id) {

		// The user id comes from the request parameter rather than the session, and only rows with
		// a non-empty hero_id are returned.
		JSONArray jsonArray = get("SELECT * from bag where user_id='" + user_id
				+ "' and hero_id<>''");

		hrequset.response("getequip", jsonArray);

	}

	@Request("getequips")
	public void getequips(@HReq HRequset hrequset) {
		System.out.println("sssssss");
		int userid = getUser_id(hrequset);
		// The left join keeps unequipped items, and ifnull turns their missing hero_class into an
		// empty string.
		JSONArray jsonArray = get("select bag.id,bag.goods_id,bag.goods_lev,bag.count,bag.hero_id,bag.user_id,ifnull(hero.hero_class,\"\") hero_class from bag left join hero on hero.hero_id=bag.hero_id where bag.user_id="
				+ userid
				+ " and bag.goods_id<=1032 order by bag.hero_id desc");

		hrequset.response("getequips", jsonArray);
	}

	@Request("setuserbag")
	public void setuserbag(@HReq HRequset requset,
			@SrcParam JSONObject jsonObject) {
		JSONObject object = new JSONObject();
		boolean isbag;
		try {
			// Ids below 1039 always get a new row of count 1. Higher ids stack per goods_id and
			// goods_lev, so adding id 1040 at level 2 twice first inserts count 1 and then raises
			// it to 2.
			if (jsonObject.getInt("id") < 1039) {
				isbag = set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ getUser_id(requset)
						+ ","
						+ jsonObject.getInt("id")
						+ ",1," + jsonObject.getInt("goods_lev") + ")");
			} else {
				int counta = get(
						"select count(*) count from bag where user_id="
								+ getUser_id(requset) + " and goods_id="
								+ jsonObject.getInt("id") + " and goods_lev = "
								+ jsonObject.getInt("goods_lev")).getJSONObject(
						0).getInt("count");
				if (counta == 0) {
					isbag = set("insert into bag (user_id,goods_id,count,goods_lev) values ("
							+ getUser_id(requset)
							+ ","
							+ jsonObject.getInt("id")
							+ ",1,"
							+ jsonObject.getInt("goods_lev") + ")");
				} else {
					isbag = set("update bag set count=count+1 where user_id="
							+ getUser_id(requset) + " and goods_id="
							+ jsonObject.getInt("id") + " and goods_lev = "
							+ jsonObject.getInt("goods_lev"));
				}
			}
			if (isbag) {
				object.put("info", 1);
			} else {
				object.put("info", 0);
			}
			requset.response("setuserbag", object);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 充值
	@Request("docharge")
	public void docharge(@HReq HRequset request, @SrcParam String zhifu_id) {
		System.out.println(zhifu_id);
		// A missing session attribute becomes the text "null" through the concatenation.
		String user_id = request.getAttribute("user_id") + "";
		onBuySuccess(request, user_id, zhifu_id);
	}

	private void onBuySuccess(HRequset request, String user_id, String zhifu_id) {
		JSONObject data = new JSONObject();
		JSONObject now = new JSONObject();

		try {
			// Non-numeric input throws NumberFormatException and is caught below without a
			// response. An index such as "09" parses to 9 and credits chargeData[8], which is 180
			// hcoin.
			switch (Integer.parseInt(zhifu_id)) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
				set("update user set user_hcoin=user_hcoin+"
						+ chargeData[Integer.parseInt(zhifu_id) - 1]
						+ " where user_id=" + user_id);
				data.put("type", "hcoin");
				data.put("val", chargeData[Integer.parseInt(zhifu_id) - 1]);
				now.put("code", 0);
				now.put("data", data);
				break;
			case 7:
				set("update user set user_tili2=user_tili2+40" + " where user_id="
						+ user_id);
				data.put("type", "tili2");
				data.put("val", 40);
				now.put("code", 0);
				now.put("data", data);
				break;
			case 10: 
					set("update user set user_tili2=user_tili2+100" + " where user_id="
							+ user_id);
					data.put("type", "tili2");
					data.put("val", 100);
					now.put("code", 0);
					now.put("data", data);
					break;
			case 11:
				set("update user set user_mcoin=user_mcoin+60000"
						+ " where user_id=" + user_id);
				data.put("type", "mcoin");
				data.put("val", 60000);
				now.put("code", 0);
				now.put("data", data);
				break;
			// Grants six level-1 items with goods ids 1004 to 1032 in steps of 4. The data carries
			// no "val".
			case 12:
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1004,1,1)");
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1016,1,1)");
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1020,1,1)");
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1024,1,1)");
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1028,1,1)");
				set("insert into bag (user_id,goods_id,count,goods_lev) values ("
						+ user_id + ",1032,1,1)");
				data.put("type", "beibao");
				now.put("code", 0);
				now.put("data", data);
				break;
			}
			// The answer goes out as "chongzhi". An index with no matching case sends an empty
			// object.
			request.response("chongzhi", now);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
