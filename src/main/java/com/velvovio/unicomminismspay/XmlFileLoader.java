/*
 * Reads assets/china_unicom.xml with a DOM parser and collects the game-wide fields, plus the data
 * of one good and one channel, into a map. The returned map always has a result entry. It is
 * SUCCESS with all fields filled, ERROR_15 when the good or channel is not found or a needed field
 * is empty, and ERROR_2 when reading or parsing stops early. UnicomPayment reads result and msg
 * from this map and passes the map on.
 */
package com.velvovio.unicomminismspay;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @ClassName XmlFileLoader
 * 文件读取模块
 */
public class XmlFileLoader {
    /**
     * XML文件读取
     * @param context Activity
     * @param goodInputId 商品索引
     * @param inputChannel 渠道索引
     * @return 商品和渠道的完整信息
     */
	protected static Map loadGoodsXml(Context context, String goodInputId, String inputChannel) {
		Map returnMap = new HashMap();
		InputStream is = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {			
			DocumentBuilder builder = factory.newDocumentBuilder();
			is = context.getResources().getAssets().open("china_unicom.xml");
			Document doc = builder.parse(is);
            
	        // 父节点信息获取 
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, so item(0) is the first matching
			// element anywhere in the file. A missing tag gives a null item, and getTextContent
			// then throws.
			NodeList cmccnodes = root.getElementsByTagName("gamekey");

			String gameKey = cmccnodes.item(0).getTextContent();
			cmccnodes = root.getElementsByTagName("gamecode");
			String gameCode = cmccnodes.item(0).getTextContent();
			cmccnodes = root.getElementsByTagName("gamename");
			String gameName = cmccnodes.item(0).getTextContent();
			cmccnodes = root.getElementsByTagName("company");
			String company = cmccnodes.item(0).getTextContent();
			cmccnodes = root.getElementsByTagName("servicephone");
			String servicePhone = cmccnodes.item(0).getTextContent();
			NodeList goodNodes = root.getElementsByTagName("good");

			// Empty strings mean "not found", which the completeness check below relies on.
			String goodSubId = "";
			String goodName = "";
			String goodMoney = "";
            // 找指定子节点信息并获取
			for (int i = 0; i < goodNodes.getLength(); i++) {

				Element elementtemp = (Element) goodNodes.item(i);
				NodeList nodelistTemp = elementtemp
						.getElementsByTagName("goodinputid");
				String tempStr = nodelistTemp.item(0).getTextContent();
				// Matching is exact and case-sensitive, so whitespace around the XML text prevents
				// a match. Example: goodInputId "3" with goods listing 1, 2, 3 stops at the third
				// good. With no match, all three fields stay empty.
				if (tempStr.equals(goodInputId)) {
					nodelistTemp = elementtemp
							.getElementsByTagName("goodsubid");
					goodSubId = nodelistTemp.item(0).getTextContent();
					nodelistTemp = elementtemp.getElementsByTagName("goodname");
					goodName = nodelistTemp.item(0).getTextContent();
					nodelistTemp = elementtemp.getElementsByTagName("goodmoney");
					goodMoney = nodelistTemp.item(0).getTextContent();

					break;
				}
			}
	
            // 获取channel id
			String channelId = "";
			NodeList cnNodes = root.getElementsByTagName("channel");
			for (int j = 0; j < cnNodes.getLength(); j++) {
				Element elementtemp = (Element) cnNodes.item(j);
				NodeList nodelistTemp = elementtemp
						.getElementsByTagName("inputchannel");
				String tempStr = nodelistTemp.item(0).getTextContent();
				// Only the first channel with an equal inputchannel is used, and its channelid is
				// the one field taken from it.
				if (tempStr.equals(inputChannel)) {
					nodelistTemp = elementtemp.getElementsByTagName("channelid");
					channelId = nodelistTemp.item(0).getTextContent();
					break;
				}
			}
			// 数据完整性判断
            if (goodMoney.equals("") || goodName.equals("")
					|| goodSubId.equals("") || channelId.equals("")) {
				// result is stored as an Integer, and the header fields are not copied on this
				// path.
				returnMap.put("result", UnicomVariables.ERROR_15);
				returnMap.put("msg", UnicomVariables.ENTER_PARAMETER_OR_XML_READ_ERROR_15);
			} else {
                // Map中保存数据
				returnMap.put("gamekey", gameKey);
				returnMap.put("gamecode", gameCode);
				returnMap.put("gamename", gameName);
				returnMap.put("company", company);
				returnMap.put("servicephone", servicePhone);
				returnMap.put("goodsubid", goodSubId);
				returnMap.put("goodname", goodName);
				returnMap.put("goodmoney", goodMoney);
				returnMap.put("channelid", channelId);
				returnMap.put("result", UnicomVariables.SUCCESS);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (SAXException e2) {
			e2.printStackTrace();
		} catch (ParserConfigurationException e3) {
			e3.printStackTrace();
		} catch (NullPointerException e4) {
			e4.printStackTrace();
		} finally {
            // 异常处理
			if (returnMap.get("result") == null) {
				returnMap.put("result", UnicomVariables.ERROR_2);
				returnMap.put("msg", UnicomVariables.XML_LOAD_ERROR_2);
			}
			try {
				// is stays null when the asset could not be opened.
				if (is != null)
					is.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		return returnMap;

	}
}
