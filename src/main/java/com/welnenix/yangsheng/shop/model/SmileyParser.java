package com.welnenix.yangsheng.shop.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.welnenix.yangsheng.database.FaceData;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face codes in a text ("/01" to "/52", the ones the face panel inserts) as their
 * pictures. The codes come from database.FaceData.
 */
public class SmileyParser {

	private static SmileyParser sInstance = null;

	private Context mContext;
	private Map<String, Integer> mFaceMap;
	private Pattern mPattern;

	public SmileyParser(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mFaceMap = new FaceData().getmFaceMap();
		mPattern = buildPattern(mFaceMap);
	}

	/**
	 * One parser shared by the whole app.
	 */
	public static synchronized SmileyParser getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyParser(context);
		}
		return sInstance;
	}

	private static Pattern buildPattern(Map<String, Integer> faceMap) {
		StringBuilder sb = new StringBuilder();
		for (String code : faceMap.keySet()) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(Pattern.quote(code));
		}
		return Pattern.compile(sb.toString());
	}

	/**
	 * The text with every face code covered by its picture. Spans already in the text (such as
	 * those of Html.fromHtml) are kept. Null or empty text is returned as it is.
	 */
	public CharSequence replace(CharSequence text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Integer resId = mFaceMap.get(matcher.group());
			if (resId != null) {
				builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
