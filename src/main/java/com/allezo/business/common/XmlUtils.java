/*
 * Builds request XML as a string. The head carries the modular and interface names from a
 * HeadModel, and the body holds one element per map entry plus an optional list of item elements.
 * createXML2 turns GoodsModel objects into item maps and delegates to createXML.
 */
package com.allezo.business.common;

import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求报文：<request><head><modular/><interface/></head><body>参数[列表]</body></request>
 */
public class XmlUtils {

	/**
	 * @param cdata 参数值以CDATA写入
	 * @param escape 转义参数值中的XML字符
	 * @param listTag 列表的标签，无列表时为null
	 * @param listItems 列表的各项，每项写为一个item
	 */
	public static String createXML(HeadModel headModel, Map<String, Object> params, boolean cdata,
			boolean escape, String listTag, List<Map<String, Object>> listItems) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><head>");
		// Head values are appended without escaping.
		xml.append("<modular>").append(headModel.getModular()).append("</modular>");
		xml.append("<interface>").append(headModel.getInterfaceName()).append("</interface></head><body>");
		appendParams(xml, params, cdata, escape);
		// The list is written only when both the tag and the items are given; an empty items list
		// still writes an empty list element.
		if (listTag != null && listItems != null) {
			xml.append('<').append(listTag).append('>');
			for (Map<String, Object> item : listItems) {
				xml.append("<item>");
				appendParams(xml, item, cdata, escape);
				xml.append("</item>");
			}
			xml.append("</").append(listTag).append('>');
		}
		return xml.append("</body></request>").toString();
	}

	/** 带商品列表(goodslist)的请求 */
	public static String createXML2(HeadModel headModel, Map<String, Object> params, boolean cdata,
			boolean escape, String listTag, List<Map<String, Object>> listItems, ArrayList<GoodsModel> goodsList) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// goodsList must not be null, and only goodskey, goodsname and discount are copied for
		// each item.
		for (GoodsModel goods : goodsList) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("goodskey", goods.getGoodskey());
			item.put("goodsname", goods.getGoodsname());
			item.put("discount", goods.getDiscount());
			items.add(item);
		}
		return createXML(headModel, params, cdata, escape, "goodslist", items);
	}

	private static void appendParams(StringBuilder xml, Map<String, Object> params, boolean cdata, boolean escape) {
		// Elements come out in the map's iteration order, and keys are written raw as tag names.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// A null value becomes an empty element, such as <name></name>.
			String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
			xml.append('<').append(entry.getKey()).append('>');
			if (cdata) {
				// A "]]>" inside the value is split across two CDATA sections so it cannot close
				// the section early: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>".
				xml.append("<![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
			} else if (escape) {
				// "&" is replaced first so the entities added next are not escaped a second time.
				xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			} else {
				xml.append(value);
			}
			xml.append("</").append(entry.getKey()).append('>');
		}
	}
}
