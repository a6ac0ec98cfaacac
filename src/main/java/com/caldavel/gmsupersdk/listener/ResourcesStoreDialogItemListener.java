package com.caldavel.gmsupersdk.listener;

import com.caldavel.gmsupersdk.dialog.ResourcesStoreDialog;

/**
 * Item actions from ResourcesStoreDialog rows; each receives the item code and that row's
 * controller so the row can be updated.
 */
public interface ResourcesStoreDialogItemListener {

    void buyResources(String code, ResourcesStoreDialog.ItemViewController viewController);

    void receiveCoin(String code, ResourcesStoreDialog.ItemViewController viewController);

    void receiveSuperLottery(String code, ResourcesStoreDialog.ItemViewController viewController);

    void receiveLottery(String code, ResourcesStoreDialog.ItemViewController viewController);

}
