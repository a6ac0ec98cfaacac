/*
 * Callbacks for four store item actions: buying resources, receiving coins, receiving a super
 * lottery and receiving a lottery. Each gets the item code and that item's view controller.
 */
package com.caldavel.gmsupersdk.listener;

import com.caldavel.gmsupersdk.view.ResourcesStoreView;

public interface ResourcesStoreDialogItemListener {

    void buyResources(String code, ResourcesStoreView.ItemViewController viewController);

    void receiveCoin(String code, ResourcesStoreView.ItemViewController viewController);

    void receiveSuperLottery(String code, ResourcesStoreView.ItemViewController viewController);

    void receiveLottery(String code, ResourcesStoreView.ItemViewController viewController);

}
