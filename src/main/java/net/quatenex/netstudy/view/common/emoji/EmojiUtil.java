/*
 * Turns text containing tokens such as "[nt_005]" into a SpannableString in which each known token
 * is drawn as its emoji image. browImages and browEmoj are parallel: entry n is drawable n and the
 * token whose three digits equal n.
 */
package net.quatenex.netstudy.view.common.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
	 public static final int[] browImages = new int[] { R.drawable.kh_emoji_0,
		 R.drawable.kh_emoji_1, R.drawable.kh_emoji_2,
		 R.drawable.kh_emoji_3, R.drawable.kh_emoji_4,
		 R.drawable.kh_emoji_5, R.drawable.kh_emoji_6,
		 R.drawable.kh_emoji_7, R.drawable.kh_emoji_8,
		 R.drawable.kh_emoji_9, R.drawable.kh_emoji_10,
		 R.drawable.kh_emoji_11, R.drawable.kh_emoji_12,
		 R.drawable.kh_emoji_13, R.drawable.kh_emoji_14,
		 R.drawable.kh_emoji_15, R.drawable.kh_emoji_16,
		 R.drawable.kh_emoji_17, R.drawable.kh_emoji_18,
		 R.drawable.kh_emoji_19, R.drawable.kh_emoji_20 };

	 public static final String[] browEmoj = new String[] { "[nt_000]", "[nt_001]", "[nt_002]", "[nt_003]", "[nt_004]", "[nt_005]",
		 "[nt_006]", "[nt_007]", "[nt_008]", "[nt_009]", "[nt_010]", "[nt_011]",
		 "[nt_012]", "[nt_013]", "[nt_014]", "[nt_015]", "[nt_016]", "[nt_017]",
		 "[nt_018]", "[nt_019]", "[nt_020]" };
	 
	 public static SpannableString getEmotionContent(Context context,String source) {
		SpannableString spannableString = new SpannableString(source);
		// The token has exactly three digits; because of CASE_INSENSITIVE, "[NT_005]" matches too.
		Pattern emoji = Pattern.compile("\\[nt_[0-9]{3}\\]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcherEmotion = emoji.matcher(source);
		while (matcherEmotion.find()) {
			// For the match "[nt_007]", substring(4, 7) is "007", which parses to 7.
			int index = Integer.parseInt(matcherEmotion.group().substring(4, 7));
			// Tokens past the last drawable, such as "[nt_021]", stay as plain text.
			if(index<browImages.length){
				int emojId = browImages[index];
				int st = matcherEmotion.start();// 得到表情符的开始位置
				ImageSpan imageSpan = new ImageSpan(context, emojId);// 用表情图片资源id生成ImageSpan
				// Every match is exactly eight characters (bracket, n, t, underscore, three
				// digits, bracket), so the span covers st to st + 8. EXCLUSIVE_EXCLUSIVE keeps
				// text typed at either edge out of the span.
				spannableString.setSpan(imageSpan, st, st + 8,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
	
}
