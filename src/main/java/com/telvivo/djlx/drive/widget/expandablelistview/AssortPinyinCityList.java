/*
 * Groups cities by the uppercase first letter of the Hanyu Pinyin of the first character of their
 * name. getFirstChar turns a name into a key from A to Z, or "#" for anything else. The inner
 * HashList files each added city under that key and keeps the keys in the order they first
 * appeared. Callers reach a group or city by its position in that key order, which
 * sortKeyComparator can rearrange.
 */
package com.telvivo.djlx.drive.widget.expandablelistview;

import android.text.TextUtils;

import com.telvivo.djlx.drive.model.bean.CityVo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市按名称拼音首字母分组
 */
public class AssortPinyinCityList {
    /**
     * The single grouping this instance fills; callers add cities through getHashList().add.
     */
    private final HashList mHashList = new HashList();

    public HashList getHashList() {
        return mHashList;
    }

    /**
     * 名称第一个字的拼音首字母（大写）；不是字母的归入 "#"
     */
    public String getFirstChar(String value) {
        if (TextUtils.isEmpty(value)) {
            return "#";
        }
        char first = value.charAt(0);
        // pinyin4j gives null for characters that are not Chinese, so Latin letters and digits
        // keep their own first character: "1号" stays '1' and becomes "#".
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        // For a character with several readings the first one decides, and a reading like "bei3"
        // gives 'b'.
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            first = pinyin[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        // Only A to Z pass, so a digit, a symbol or a space maps to "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /**
     * 分组：键为首字母，按加入先后排列，可按比较器重排
     */
    public class HashList {
        /**
         * mKeys holds each key once, in group order, and every key has a non-empty list in
         * mValues.
         */
        private final List<String> mKeys = new ArrayList<>();
        private final Map<String, List<CityVo>> mValues = new HashMap<>();

        public void add(CityVo city) {
            String key = getFirstChar(city.getName());
            List<CityVo> group = mValues.get(key);
            if (group == null) {
                group = new ArrayList<>();
                mValues.put(key, group);
                // The key is recorded only when its list is created, so repeated initials never
                // duplicate a group.
                mKeys.add(key);
            }
            group.add(city);
        }

        public void sortKeyComparator(Comparator<String> comparator) {
            // Only the key order changes, so group indexes taken before sorting point to other
            // groups afterwards.
            Collections.sort(mKeys, comparator);
        }

        public int size() {
            return mKeys.size();
        }

        public int indexOfKey(String key) {
            return mKeys.indexOf(key);
        }

        public List<CityVo> getValueListIndex(int group) {
            // The group index goes through mKeys, so an index outside 0..size()-1 throws
            // IndexOutOfBoundsException.
            return mValues.get(mKeys.get(group));
        }

        public CityVo getValueIndex(int group, int child) {
            return getValueListIndex(group).get(child);
        }
    }
}
