package com.lordelor.mall.ui.child.relation

import java.io.Serializable

/**
 * How the user is related to the child; description is the label shown.
 */
enum class FamilyRelationEnum(val description: String) : Serializable {
    FATHER("爸爸"),
    MOTHER("妈妈"),
    GRANDFATHER("爷爷"),
    GRANDMOTHER("奶奶"),
    MATERNAL_GRANDFATHER("外公"),
    MATERNAL_GRANDMOTHER("外婆"),
    UNCLE("叔叔"),
    AUNT("阿姨"),
    BROTHER("哥哥"),
    SISTER("姐姐"),
    OTHER("其他")
}
