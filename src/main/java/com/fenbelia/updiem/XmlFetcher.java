package com.fenbelia.updiem;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlFetcher {

	/**
	 * GETs the url and returns the body as text.
	 */
	public String download(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		return EntityUtils.toString(httpclient.execute(new HttpGet(url)).getEntity(), "UTF-8");
	}

	public Document parse(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text)));
	}

	/**
	 * Text of the first child element named tag, or "" if there is none.
	 */
	public String getValue(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
