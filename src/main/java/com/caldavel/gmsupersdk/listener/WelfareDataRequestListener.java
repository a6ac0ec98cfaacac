package com.caldavel.gmsupersdk.listener;

/**
 * Server requests of the two lottery wheels; type 0 is the welfare wheel, 1 the super wheel.
 */
public interface WelfareDataRequestListener {

    /**
     * Requests the data of one wheel, where type 0 is the welfare wheel and 1 is the super wheel.
     */
    void RequestWelfareData(int type);

    /** Draws count times (1 or 10) on that wheel. */
    void RequestWelfareReward(int type, int count);

    /** Claims the guaranteed prize at the end of the super wheel's progress bar. */
    void RequestGetSuperProp();
}
