/*
 * Orders strings with the Collator for Locale.CHINA, so it can be passed to
 * HashList.sortKeyComparator or any other sort of text.
 */
package com.telvivo.djlx.drive.widget.expandablelistview;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按中文（拼音）顺序比较
 */
public class LanguageComparator_CN implements Comparator<String> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String lhs, String rhs) {
        return mCollator.compare(lhs, rhs);
    }
}
