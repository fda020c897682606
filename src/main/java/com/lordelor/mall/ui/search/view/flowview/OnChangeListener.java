/*
 * Callback an adapter fires so its layout rebuilds the child views.
 */
package com.lordelor.mall.ui.search.view.flowview;

public interface OnChangeListener {

    void onChange();

}
