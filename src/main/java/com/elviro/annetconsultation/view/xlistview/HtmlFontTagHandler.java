/*
 * Styles the text inside custom AnnetHtmlFont tags while Html parses markup. handleTag records the
 * editable's length at the opening tag. At the closing tag it spans from that index to the current
 * end, using the color and size attributes. Those attributes are read from the parser's private
 * fields by reflection into a shared map, which is cleared at each opening tag.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlFontTagHandler implements Html.TagHandler{

	//当前字符串长度
	private int startIndex = 0;
	//结束后字符串长度
	private int endIndex = 0;

	final HashMap<String, String> attributes = new HashMap<String, String>();

	/** 解析属性 */
	private void parseAttributes(XMLReader xmlReader) {
		// Any reflection failure, such as a missing field, is printed, and the map keeps whatever
		// it already held.
		try {
		Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
		elementField.setAccessible(true);
		Object element = elementField.get(xmlReader);
		if(null==element) return;
		Field attsField = element.getClass().getDeclaredField("theAtts");
		attsField.setAccessible(true);
		Object atts = attsField.get(element);
		Field dataField = atts.getClass().getDeclaredField("data");
		dataField.setAccessible(true);
		String[] data = (String[]) dataField.get(atts);
		Field lengthField = atts.getClass().getDeclaredField("length");
		lengthField.setAccessible(true);
		int len = (Integer) lengthField.get(atts);
		// The data array follows the SAX AttributesImpl layout of five strings per attribute, with
		// the local name at offset 1 and the value at offset 4. Attribute i is therefore read from
		// data[i*5+1] and data[i*5+4].
		for (int i = 0; i < len; i++)
			attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 最终显示 */
	public void applySpan(String tag,Editable editable,XMLReader xmlReader){
		endIndex = editable.length();
		String color = attributes.get("color");
		String size = attributes.get("size");
		if (size != null) size = size.split("px", -1)[0];
		// A px suffix is stripped, so "14px" becomes "14" and font_size becomes 14.0 before
		// DialogUtils.dpToPx. A value that is still not a number makes Float.parseFloat throw out
		// of handleTag.
		float font_size = AppUtils.isEmpty(size) ? 0 : Float.parseFloat(size);
	    if(!AppUtils.isEmpty(color) && !AppUtils.isEmpty(size)){
			editable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
					startIndex,endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(!AppUtils.isEmpty(size)){
			editable.setSpan(new AbsoluteSizeSpan(DialogUtils.dpToPx(font_size)), startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** 标记开始 */
	public void markStart(String tag,Editable editable,XMLReader xmlReader){
		 startIndex = editable.length();
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable editable,
			XMLReader xmlReader) {
		// Clearing only at an opening AnnetHtmlFont tag drops attributes gathered from earlier
		// tags before this tag's own are read.
		if(opening && tag.equalsIgnoreCase("AnnetHtmlFont")) attributes.clear();
		parseAttributes(xmlReader);
		if(tag.equalsIgnoreCase("AnnetHtmlFont")){
			if(opening){
				markStart(tag,editable,xmlReader);
			}else{
				applySpan(tag,editable,xmlReader);
			}
		}
	}

}
