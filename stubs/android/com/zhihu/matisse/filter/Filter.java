// Replaces Matisse (com.zhihu.matisse): Filter.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/**
 * Lacks the library's size constants and its needFiltering helper.
 */
public abstract class Filter {
    protected abstract Set<MimeType> constraints();

    public abstract IncapableCause filter(Context context, Item item);
}
