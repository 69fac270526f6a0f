/*
 * Serializable payment order with public fields for ids, string amounts, product details, tool
 * bags, pay content, a subscription flag and a Huawei product id.
 */
package com.cyvora.mnjt.pay.bean;

import java.io.Serializable;
import java.util.List;

public class PayOrderInfo implements Serializable {
    /**
     * Fixed so that serialized forms stay compatible when fields change.
     */
    private static final long serialVersionUID = 183177297756L;

    public String userId;
    public String orderId;

    public String amount;
    public String amountCents;
    public String price;
    public String productId;
    public String commodityId;
    public String productName;
    public List<OrderInfo.ToolBagsBean> toolBags;
    public String payContent;
    public boolean isSubscribe = false;
    public String huaweiProductId;

}
