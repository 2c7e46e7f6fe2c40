/*
 * Parses XML from a string or stream into a DOM Document, and reads values by walking
 * slash-separated element paths from the root or a given element. Each path step descends to the
 * first child element with the matching name. A found node's value is all the text beneath it,
 * collected breadth-first. Failures along the way produce null, which the value getters turn into
 * an empty string.
 */
package com.raldefen.android.fotolrcs.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SHXmlUtility {

	/**
	 * Returns null when parsing fails or xml is null, because the exception is caught and only
	 * printed. getBytes uses the platform default charset.
	 */
	public static Document parstXml(String xml) {
		Document document = null;
		try {
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(
					xml.getBytes());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			document = builder.parse(xmlStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return document;
	}

	/**
	 * Fails the same way as the string overload, returning null after printing the error.
	 */
	public static Document parstXml(InputStream is) {
		Document document = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			document = builder.parse(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return document;
	}

	public static String xmlToString(Document d) {
		if (d == null) {
			return "";
		}
		return xmlToString(d.getDocumentElement());
	}

	public static String xmlToString(Node n) {
		if (n == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// The vector is read while it grows, so nodes are visited level by level and only text
		// data is kept. For example, <a>x<b>y</b>z</a> gives "xzy", not "xyz".
		Vector<Node> nodes = new Vector<Node>();
		nodes.add(n);
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			appendToStringBuffer(sb, node);
			for (int j = 0; j < node.getChildNodes().getLength(); j++) {
				nodes.add(node.getChildNodes().item(j));
			}
		}
		return sb.toString();
	}

	static void appendToStringBuffer(StringBuffer stringBuffer, String v) {
		if (v != null) {
			stringBuffer.append(v);
		}
	}

	static void appendToStringBuffer(StringBuffer stringBuffer, Node node) {
		if (node instanceof Text) {
			appendToStringBuffer(stringBuffer, ((Text) node).getData());
		}
	}

	static void appendToStringBuffer(StringBuffer stringBuffer,
			Document document) {

	}

	public static String xmlToString(String s) {
		String result = xmlToString(parstXml(s));
		return result != "" ? result : s;
	}

	public static Element getXmlNode(Document doc, String path) {
		Element baseNode;
		if (doc == null) {
			baseNode = null;
		} else {
			baseNode = doc.getDocumentElement();
			baseNode = getXmlNode(baseNode, path);
		}
		return baseNode;
	}

	/**
	 * Each step moves to the first child element with that name. The first step is skipped when it
	 * equals the base node's name, so from root both "root/a/b" and "a/b" reach b. If a step has
	 * no match, the result is null: either directly, or through the caught failure of the next
	 * step.
	 */
	public static Element getXmlNode(Element baseNode, String path) {
		Element node;
		try {
			node = baseNode;
			String[] step = path.split("/");
			// A path made only of slashes, such as "/", splits to an empty array.
			if (step.length < 1) {
				throw new Exception("访问路径不对头，请检查");
			}
			int startIndex = 1;
			if (!node.getNodeName().equals(step[0])) {
				startIndex = 0;
			}
			for (int i = startIndex; i < step.length; i++) {
				node = getElementWithTag(node, step[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			node = null;
		}
		return node;
	}

	private static Element getElementWithTag(Element node, String name) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element) {
				if (n.getNodeName().equals(name)) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	public static String getXmlValue(Document doc, String path) {
		return getXmlNodeValue(getXmlNode(doc, path));
	}

	public static String getXmlValue(Element baseNode, String path) {
		return getXmlNodeValue(getXmlNode(baseNode, path));
	}

	/**
	 * A missing node reads as an empty string rather than null.
	 */
	public static String getXmlNodeValue(Node node) {
		if (node == null) {
			return "";
		}
		return xmlToString(node);
	}
}
