/*
 * Order id plus the items in the order. Each item's toolId and num are text, and only the item
 * class is Serializable.
 */
package com.cyvora.mnjt.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 下单结果
 */
public class OrderInfo {
    private String orderId;
    private List<ToolBagsBean> toolBags;

    public String getOrderId() {
        return orderId;
    }

    /**
     * 订单包含的道具：道具 id 与数量
     */
    public static class ToolBagsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String toolId;
        public String num;
    }
}
