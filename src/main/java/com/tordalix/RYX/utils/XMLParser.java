/*
 * Parses an XML string into a DOM document once, at construction. After that it answers lookups by
 * tag name across the whole document: how many elements match, and the value of the first child of
 * the first or nth match. If the parser cannot be built, or the input fails to encode or parse,
 * construction ends with a RuntimeException, so an instance that exists always holds a parsed
 * document.
 */
package com.tordalix.RYX.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML解析
 *
 */
public class XMLParser {
	private Document doc; // 定义xml文档对象
	private DocumentBuilder  builder;

    public XMLParser(String xmlContent) {
        try {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	// If the parser rejects this feature, construction carries on with DOCTYPE
        	// declarations allowed.
        	try {
        		// 禁止DOCTYPE，防止外部实体注入
        		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	} catch (ParserConfigurationException e) {
        		// 解析器不支持该特性时继续使用默认配置
        	}
        	builder = factory.newDocumentBuilder();
            // The content is encoded to UTF-8 bytes before parsing, whatever encoding the XML
            // declares.
            doc = builder.parse(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException("GW101");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        	throw new RuntimeException("GW101");
        } catch (SAXException e) {
        	e.printStackTrace();
        	e.getStackTrace();
        	throw new RuntimeException("GW101");
        } catch (IOException e) {
        	e.printStackTrace();
        	throw new RuntimeException("GW101");
        }
    }
	
	public int getRecordsCount(String elementName) {
        NodeList nl = doc.getElementsByTagName(elementName);
        return nl.getLength();
    }
	
    /**
     * Returns the node value of the first child of the first matching element in document order.
     * It returns "" when nothing matches or the element is empty. If that child is an element
     * rather than text, DOM gives null.
     */
    public String getString(String elementName) {
        String result = "";
        NodeList nl = doc.getElementsByTagName(elementName);
        if (nl.getLength() > 0 && nl.item(0).hasChildNodes()) {
            result = nl.item(0).getChildNodes().item(0).getNodeValue();
        }
        return result;
    }
    
    /**
     * Works like getString, but for the zero-based match at pos. A pos at or past the count gives
     * "", for example pos 2 when there are two matches.
     */
    public String getString(String elementName, int pos) {
        String result = "";
        NodeList nl = doc.getElementsByTagName(elementName);
        if (nl.getLength() > pos && nl.item(pos).hasChildNodes()) {
            result = nl.item(pos).getChildNodes().item(0).getNodeValue();
        }
        return result;
    }
}
