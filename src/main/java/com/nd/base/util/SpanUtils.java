/*
 * Builds one styled string from parallel lists of text segments and colours.
 */
package com.nd.base.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class SpanUtils {

    /** Concatenates the segments, colouring segment i with colors.get(i) (ARGB). */
    public static CharSequence colorText(List<String> segments, List<Integer> colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            int start = builder.length();
            builder.append(segments.get(i));
            // Each span covers only its own segment; for example ["ab", "c"] gives ranges 0–2 and
            // 2–3. colors needs at least as many entries as segments, or get throws.
            builder.setSpan(new ForegroundColorSpan(colors.get(i)), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
