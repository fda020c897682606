// Stand-in for BaseRecyclerViewAdapterHelper 3 (SectionEntity, obfuscated k.c_2): the item type of BaseSectionQuickAdapter.
package com.chad.library.adapter.base.k

/** itemType -99 marks a section header row, -100 a normal row. */
interface c_2 : MultiItemEntity
