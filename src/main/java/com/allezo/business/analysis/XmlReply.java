/*
 * Maps XML reply text onto plain model objects by reflection. root parses the text, and success
 * further demands a resultcode of "0". bean and fill then walk the root's child elements and call
 * each matching public setter, recursing into nested beans and building lists through list. child
 * and text look only at direct children and never search deeper.
 */
package com.allezo.business.analysis;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 应答报文：<response><resultcode/><resultdesc/>字段(标签即属性名)[<列表属性><item>..</item></列表属性>]</response>
 */
class XmlReply {

	/** 应答的根元素，无法解析时为null */
	static Element root(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			// Any parser or encoding failure is printed and reported as null, so callers cannot
			// tell it apart from a null input.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以各子元素调用bean的同名setter：叶子元素传文本，列表属性传其各item，bean属性传所填的bean
	 */
	static <T> T fill(Element element, T bean) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			String name = node.getNodeName();
			// Element "resultcode" looks up "setResultcode". Only the first letter is uppercased,
			// so the rest of the tag's case must match the setter.
			Method setter = setter(bean.getClass(), "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			if (setter == null) {
				continue;
			}
			// The setter's single parameter type picks the branch: String gets the text, a List
			// gets items, and anything else gets a nested bean.
			Class<?> type = setter.getParameterTypes()[0];
			try {
				if (type == String.class) {
					setter.invoke(bean, node.getTextContent());
				} else if (List.class.isAssignableFrom(type)) {
					// The item class comes from the declared generic type; for example,
					// List<GoodsModel> gives GoodsModel. This needs a concrete class as the type
					// argument.
					Type itemType = ((ParameterizedType) setter.getGenericParameterTypes()[0]).getActualTypeArguments()[0];
					// list searches the parent again for the first child with this tag, so
					// repeated same-named list elements all resolve to that first one.
					setter.invoke(bean, list(element, name, (Class<?>) itemType));
				} else if (child((Element) node, null) != null) {
					// newInstance needs a public no-argument constructor on the nested type.
					setter.invoke(bean, fill((Element) node, type.newInstance()));
				}
			} catch (ReflectiveOperationException e) {
				// Reflection failures become an unchecked IllegalStateException rather than a null
				// result.
				throw new IllegalStateException(e);
			}
		}
		return bean;
	}

	private static Method setter(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			// Returns the first public one-argument method with that name, including inherited
			// ones; overloads are not told apart.
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	/** 结果码为"0"的应答的根元素，否则(含无法解析)为null */
	static Element success(String xml) {
		Element root = root(xml);
		// The code text must be exactly "0". Surrounding whitespace or a missing resultcode makes
		// the reply count as failed.
		return root != null && "0".equals(text(root, "resultcode")) ? root : null;
	}

	/** 整个应答填入bean，无法解析时为null */
	static <T> T bean(String xml, T bean) {
		Element root = root(xml);
		return root == null ? null : fill(root, bean);
	}

	/** <tag><item>..</item></tag> 中各项 */
	static <T> ArrayList<T> list(Element element, String tag, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		Element listElement = child(element, tag);
		// A missing list element yields an empty list, never null.
		if (listElement != null) {
			NodeList items = listElement.getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				// Text and whitespace nodes between items are skipped; every child element becomes
				// an item whatever its tag name.
				if (items.item(i) instanceof Element) {
					try {
						list.add(fill((Element) items.item(i), type.newInstance()));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return list;
	}

	/** 子元素，tag为null时取第一个 */
	static Element child(Element element, String tag) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	/** 子元素文本，无此元素时为null */
	static String text(Element element, String tag) {
		Element child = child(element, tag);
		return child == null ? null : child.getTextContent();
	}
}
