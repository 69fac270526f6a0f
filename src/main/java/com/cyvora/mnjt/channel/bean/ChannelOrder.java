/*
 * Immutable order record: seven final String fields are set once by the constructor and printed by
 * toString.
 */
package com.cyvora.mnjt.channel.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChannelOrder implements Serializable {
    /**
     * 订单号
     */
    public final String orderId;

    /**
     * 华为内购需要对应商品ID
     */
    public final String huaweiProductId;

    /**
     * 商品ID
     */
    public final String productId;

    /**
     * 商品名称
     */
    public final String productName;

    /**
     * 商品金额，单位元
     */
    public final String amount;

    /**
     * 商品金额，单位分
     */
    public final String amountCents;

    /**
     * 其它
     */
    public final String extrasParams;

    /**
     * No values are checked or converted, and nulls are stored as given. The constructor also does
     * not check that amount (yuan) and amountCents agree, e.g. "6" and "600".
     */
    public ChannelOrder(final String _orderId, final String _huaweiProductId, final String _productId,
                        final String _productName, final String _amount, final String _amount100,
                        final String _extrasParams) {

        orderId = _orderId;
        huaweiProductId = _huaweiProductId;
        productId = _productId;
        productName = _productName;
        amount = _amount;
        // The _amount100 argument is the amount in cents, and it is stored in amountCents.
        amountCents = _amount100;
        extrasParams = _extrasParams;
    }

    @Override
    public String toString() {
        // Output starts with OrderInfo{ and prints a null field as null inside the quotes.
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", huaweiProductId='" + huaweiProductId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", amount='" + amount + '\'' +
                ", amountCents='" + amountCents + '\'' +
                ", extrasParams='" + extrasParams + '\'' +
                '}';
    }
}
