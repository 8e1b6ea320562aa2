/*
 * Static helpers for the exercise-creation screens: they build and parse the HTML that stores a
 * subjective answer, produce option letters, normalise and validate scores and question numbers,
 * and offer small string, hashing and touch-hit helpers. No method keeps state beyond the
 * precompiled patterns. createSubjectiveAnswerHtml writes the analog-editer-p and
 * analog-editer-img markup that parseSubjectiveAnswer matches, so the first method's output can be
 * read back by the second.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.util;

import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;

/**
 * 创建练习工具类
 */
public class CreateExerUtil {

    /**
     * Captures the body of a paragraph that does not begin with an img tag, which is the text
     * paragraph written by createSubjectiveAnswerHtml.
     */
    private static final Pattern PATTERN_CONTENT = Pattern.compile("<p class=\"analog-editer-p\">((?!<img).*?)</p>");
    private static final Pattern PATTERN_IMAGS = Pattern.compile("<img src=\"(.*?)\" class=\"analog-editer-img\" />");
    /**
     * Used by validateQuestionNumOrScore: a score allows at most one digit after the separator,
     * and a question number allows at most three.
     */
    private static final Pattern PATTERN_SCORE = Pattern.compile("^[0-9]+(.[0-9]{1})?$");
    private static final Pattern PATTERN_NUM = Pattern.compile("^([0-9]{1,3})+(.[0-9]{1,3})?$");

    /**
     * <p class = "analog-editer-p"></p>
     *
     * @param imgs
     * @return
     */
    public static String createSubjectiveAnswerHtml(List<ResultPicEntity> imgs, String reply) {
        StringBuffer sb = new StringBuffer();
        /**
         * 有文字输入
         */
        if (!ValidateUtil.isBlank(reply)) {
            // Newlines are stripped so the stored answer is one line, because the '.' in the
            // parsing patterns does not cross line breaks.
            String newResult = reply.replace("\n", "");
            sb.append("<p class=\"analog-editer-p\">");
            sb.append(newResult);
            sb.append("</p>");
        }

        /**
         * 图片拼接
         */
        if (!ValidateUtil.isEmpty(imgs)) {
            // All images go into one shared paragraph after the text paragraph, each src being the
            // upload URL built from the image path.
            sb.append("<p class=\"analog-editer-p\">");
            for (ResultPicEntity img : imgs) {
                sb.append("<img src=\"");
                sb.append(NetstudyUtil.getUploadFileUrl(img.getPath()));
                sb.append("\" class=\"analog-editer-img\" />");
            }
            sb.append("</p>");
        }

        return sb.toString();
    }

    /**
     * 解析print 过来的结果
     *
     * @param reply
     * @return
     */

    public static Map<String, Object> parseSubjectiveAnswer(String reply) {
        // Returns null for blank input. Otherwise the map always holds "imgs" (possibly an empty
        // list), and holds "content" only when a text paragraph is found, taking the first one.
        if (ValidateUtil.isBlank(reply)) return null;
        String newResult = reply.replace("\n", "");

        Map<String, Object> map = new HashMap<>();
        Matcher contentMatcher = PATTERN_CONTENT.matcher(newResult);
        if (contentMatcher.find()) {
            String content = contentMatcher.group(1);
            map.put("content", content);
        }

        Matcher imagsMatcher = PATTERN_IMAGS.matcher(newResult);
        List<String> imgs = new ArrayList<>();
        while (imagsMatcher.find()) {
            String img = imagsMatcher.group(1);
            imgs.add(img);
        }

        map.put("imgs", imgs);

        return map;
    }

    /**
     * Returns the first count capital letters, e.g. 4 gives A, B, C, D. Only A to Z are generated,
     * so count must stay within 0 to 26 or get throws IndexOutOfBoundsException.
     */
    public static List<String> createAnswerqQuestionOptionNum(int count) {

        List<Character> lefCode = new ArrayList<>();
        List<String> queseQues = new ArrayList<>();

        for (char i = 'A'; i <= 'Z'; i++) {
            lefCode.add(i);

        }
        for (int i = 0; i < count; i++) {
            queseQues.add(lefCode.get(i) + "");
        }

        return queseQues;

    }

    /**
     * 格式化问题分数
     *
     * @param score
     * @return
     */
    public static float formatQuestionScore(String score) {

        try {
            // Values above 100 come back as 99, while 100 itself passes. Other values are rounded
            // to at most two decimals, e.g. "7.456" gives 7.46. Locale.US keeps '.' as the
            // separator so the formatted text parses back, and unparsable input yields 0.
            float num = Float.parseFloat(score);
            if (num > 100) {
                return 99;
            }
            DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            return Float.parseFloat(format.format(num));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param newScore 问题分数
     * @param isScore  是否是分数
     * @return
     */

    public static String validateQuestionNumOrScore(String newScore, boolean isScore) {
        // Returns null when the value is acceptable, otherwise the message to show. A score needs
        // 0 < s < 100 and at most one decimal, so "12.5" passes and "12.55" fails. A question
        // number needs 1 <= n < 1000 and at most three decimals. Text that Float.parseFloat
        // rejects lands in the catch and gets the "enter a number" message.
        try {
            if (ValidateUtil.isBlank(newScore)) {
                return "不允许为空";
            }
            if (isScore) {

                if (Float.parseFloat(newScore) <= 0) {
                    return "分数必须大于0";
                }

                if (Float.parseFloat(newScore) >= 100d) {
                    return "分数须小于100";
                }

                Matcher matcher = PATTERN_SCORE.matcher(newScore);
                if (!matcher.find()) {//分數只支持1位小數
                    return "分数只支持1位小数";
                }

            } else {
                //题号
                if (Float.parseFloat(newScore) < 1) {
                    return "题号须大于1";
                }

                if (Float.parseFloat(newScore) >= 1000) {
                    return "题号不能超过1000";
                }


                //只支持3位整数3位小数
                Matcher matcher = PATTERN_NUM.matcher(newScore);
                if (!matcher.find()) {
                    return "小数位数最多3位";
                }

            }

        } catch (Exception e) {

            return "请输入数字";

        }

        return null;
    }

    /**
     * Drops the fractional part instead of rounding, so "12.7" gives "12" and "-3.9" gives "-3".
     * Text that is not a plain decimal, such as "1.5E3", is returned unchanged, and null gives
     * "0".
     */
    public static String roundNumber(Object num) {
        String result = "0";
        try {

            if (num != null) {
                String numStr = num.toString();
                Pattern p = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
                Matcher m = p.matcher(numStr);
                if (m.matches()) {
                    if (numStr.contains(".")) {
                        numStr = numStr.substring(0, numStr.indexOf("."));
                    }
                    result = numStr;
                } else {
                    result = numStr;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    public static boolean validateRemark(String newScore) {
        // True for blank input or for text of at most 15 characters.
        return ValidateUtil.isBlank(newScore) || newScore.length() <= 15;
    }

    /**
     * 校验小数位数是否少于f位
     *
     * @param num
     * @param f
     */
    public static boolean doubleyn(String num, int f) {
        // Counts the characters after the first '.' of the trimmed text and requires fewer than f.
        // For example, "3.14" with f = 3 has 2 and passes; text without '.' always passes.
        if (num.trim().indexOf(".") == -1) {
            return true;/* 说明是纯数字*/
        } else {
            return num.trim().length() - num.trim().indexOf(".") - 1 < f;/* 验证通过*/
        }
    }


    /**
     * Determines if given points are inside view
     *
     * @param view  View object to compare
     * @param event MotionEvent object to compare
     * @return {@code true} if the points are within view bounds, {@code false}
     * otherwise
     */
    public static boolean isTouchPointInView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        // Raw event coordinates are screen-relative, so the view's on-screen origin plus its
        // measured size gives a comparable box; the edges count as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }


    /**
     * 生成题目md5标识
     * @param list
     * @return
     */
    public static String md5Quesiotns(List<CreateExerEntity.CreateExerQuestionEntity> list) {

        // A null list is hashed as an empty one, so null and empty give the same MD5 of the JSON
        // text.
        if (list == null) list = new ArrayList<>();

        String json = JsonUtil.entityList2Json(list);

        return Util.md5(json);
    }

    /**
     * 字符串转换成ASCII
     *
     * @param value
     * @return string
     */
    public static String stringToAscii(String value) {
        // Joins the numeric char values with commas, e.g. "Ab" gives "65,98". Values are UTF-16
        // code units, and an empty string gives "".
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray(); //将字符串转为字符数组
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }

    public static String join(List<String> list, String split) {
        if (ValidateUtil.isEmpty(list)) return "";

        // The separator follows every element and the last one is cut off by its length, e.g.
        // ["a","b"] with "," builds "a,b," and returns "a,b".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(split);
        }

        // 去掉末尾的分隔符
        return sb.substring(0, sb.length() - String.valueOf(split).length());
    }


}
