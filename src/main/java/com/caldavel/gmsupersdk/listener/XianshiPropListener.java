package com.caldavel.gmsupersdk.listener;

import com.caldavel.gmsupersdk.bean.SelectPropBean;

/**
 * Gets the prop picked in the prop chooser for one slot of a limited-time gift.
 */
public interface XianshiPropListener {
    /**
     * Called with the prop picked for the slot being filled.
     */
    void onPropBuy(SelectPropBean bean);
}
