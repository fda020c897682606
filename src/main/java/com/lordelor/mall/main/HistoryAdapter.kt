package com.lordelor.mall.main

import android.content.Context
import com.lordelor.mall.net.model.TypeItemBean
import com.lordelor.mall.store.PreferenceStore

/**
 * The recently opened encyclopedia sub-types; a tap opens one again.
 */
class HistoryAdapter(context: Context, items: List<PreferenceStore.BaikeHistoryItem>) :
    BaikeMenuAdapter(context, items.map { TypeItemBean().apply { id = it.itemId; name = it.itemName; img = it.imageUrl } })
