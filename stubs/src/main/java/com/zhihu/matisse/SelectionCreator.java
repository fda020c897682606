// Stand-in for Matisse 0.5 (com.zhihu.matisse.SelectionCreator): builds the system picker's Intent.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

/** The gallery look options (single type, countable, span, engine, original) belong to Matisse's own screen; the system picker has its own. */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;
    private int mMaxImageSelectable = -1;
    private int mMaxVideoSelectable = -1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /**
     * No range check here, unlike Matisse, which throws IllegalArgumentException when
     * maxSelectable is below one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        mMaxImageSelectable = maxImageSelectable;
        mMaxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /** Opens the system picker (ACTION_GET_CONTENT) for these types; the result reaches the activity's onActivityResult. */
    public void forResult(int requestCode) {
        boolean images = true;
        boolean videos = true;
        String[] types = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType type : mMimeTypes) {
            types[i++] = type.toString();
            images &= !MimeType.isVideo(type.toString());
            videos &= MimeType.isVideo(type.toString());
        }
        int max = mMaxSelectable;
        if (images && mMaxImageSelectable > 0) max = mMaxImageSelectable;
        if (videos && mMaxVideoSelectable > 0) max = mMaxVideoSelectable;
        // ACTION_GET_CONTENT takes no count limit, only EXTRA_ALLOW_MULTIPLE, so the limit is left
        // in a static field on Matisse; for example, image types only with
        // maxSelectablePerMediaType(9, 1) store 9.
        Matisse.sMaxSelectable = max;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(images ? "image/*" : videos ? "video/*" : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        mMatisse.mActivity.startActivityForResult(intent, requestCode);
    }
}
