/*
 * Serializable order record made of header strings, a total, an added-by value and a list of
 * OrderListVariationdata line items, which must also be serializable for the whole order to
 * serialize. Only the status and the line-item list can be replaced after construction, through
 * setStatus and setOrderVarient. The list reference is stored and returned as is, so changes made
 * through it by any holder show up in this object.
 */
package com.fenlenor.kapishgroup.model_data;

import java.io.Serializable;
import java.util.List;

public class OrderListItem implements Serializable {

    String OrderStatus, JOB_NO, AWB, OrderNumber, totelPrice,addedBy;
    List<OrderListVariationdata> orderVarient;

    /**
     * Argument order differs from field order: total comes first and Addedby sixth.
     */
    public OrderListItem(String Totel, String JOB_NO, String OrderStatus, String OrderNumber, String AWB,String Addedby, List<OrderListVariationdata> orderVarient) {
        this.OrderStatus = OrderStatus;
        this.JOB_NO = JOB_NO;
        this.AWB = AWB;
        this.OrderNumber = OrderNumber;
        this.totelPrice = Totel;
        this.addedBy = Addedby;
        this.orderVarient = orderVarient;
    }

    public void setOrderVarient( List<OrderListVariationdata> orderVarient) {
        this.orderVarient = orderVarient;
    }

    public List<OrderListVariationdata> getOrderVarient() {
        return orderVarient;
    }
    public String getTotelPrice() {
        return totelPrice;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public String getAWB() {
        return AWB;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Returns JOB_NO, not OrderNumber; getOrderNumber is the separate accessor for that field.
     */
    public String getOrderId() {
        return JOB_NO;
    }

    public void setStatus(String status) {
        this.OrderStatus=status;
    }

}
