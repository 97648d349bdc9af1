/*
 * Models an order list response: a numeric code, a description, and a list of Order entries, each
 * holding its own list of ProductList items. Getters never return null: Strings fall back to ""
 * and lists to a fresh empty ArrayList. Order and ProductList are inner, not static, classes, so
 * every instance of them is tied to an enclosing OrderBean instance.
 */
package ui.modes;

import java.util.ArrayList;
import java.util.List;

public class OrderBean {
    private int rspcode;
    private String rspdesc;
    private List<Order> OrderList;

    public int getRspcode() {
        return rspcode;
    }

    public void setRspcode(int rspcode) {
        this.rspcode = rspcode;
    }

    public String getRspdesc() {
        return rspdesc == null ? "" : rspdesc;
    }

    public void setRspdesc(String rspdesc) {
        this.rspdesc = rspdesc;
    }

    /**
     * When the field is null this builds a new empty list on every call and does not store it, so
     * items added to the returned list are not kept; call setOrderList first if the changes must
     * stay.
     */
    public List<Order> getOrderList() {
        return OrderList == null ? new ArrayList<OrderBean.Order>() : OrderList;
    }

    public void setOrderList(List<Order> OrderList) {
        this.OrderList = OrderList;
    }

    /**
     * Inner class: creating one needs an existing OrderBean, as in bean.new Order().
     */
    public class Order {

        private String OrdersKey;
        private String OrderID;
        /**
         * The payment flag and status are Strings, so comparisons are done on text and an unset
         * value reads as "".
         */
        private String IsPayment;
        private String OrderStatus;
        private String OrderStatusDesc;
        private String OrderTotal;
        /**
         * The field shares the identifier ProductList with the class below; Java tells them apart
         * by context, type or expression.
         */
        private ArrayList<ProductList> ProductList;
        private String LogisticsNumber;

        public String getOrdersKey() {
            return OrdersKey == null ? "" : OrdersKey;
        }

        public void setOrdersKey(String OrdersKey) {
            this.OrdersKey = OrdersKey;
        }

        public String getOrderID() {
            return OrderID == null ? "" : OrderID;
        }

        public void setOrderID(String OrderID) {
            this.OrderID = OrderID;
        }

        public String getIsPayment() {
            return IsPayment == null ? "" : IsPayment;
        }

        public void setIsPayment(String IsPayment) {
            this.IsPayment = IsPayment;
        }

        public String getOrderStatus() {
            return OrderStatus == null ? "" : OrderStatus;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getOrderStatusDesc() {
            return OrderStatusDesc == null ? "" : OrderStatusDesc;
        }

        public void setOrderStatusDesc(String OrderStatusDesc) {
            this.OrderStatusDesc = OrderStatusDesc;
        }

        public String getOrderTotal() {
            return OrderTotal == null ? "" : OrderTotal;
        }

        public void setOrderTotal(String OrderTotal) {
            this.OrderTotal = OrderTotal;
        }
        
        /**
         * Same rule as getOrderList: a null field yields a fresh empty list that is not stored
         * back.
         */
        public ArrayList<ProductList> getProductList() {
            return ProductList == null ? new ArrayList<ProductList>() : ProductList;
        }

        public void setProductList(ArrayList<ProductList> ProductList) {
            this.ProductList = ProductList;
        }

        public String getLogisticsNumber() {
            return LogisticsNumber == null ? "" : LogisticsNumber;
        }

        public void setLogisticsNumber(String logisticsNumber) {
            LogisticsNumber = logisticsNumber;
        }

    }

    /**
     * One product line inside an Order, declared beside Order as another inner class of OrderBean.
     */
    public class ProductList {

        private String ProductsKey;
        private String ProductImgSrc;
        private String ProductTitle;
        private String ProductDescribe;
        /**
         * Price and quantity are text; code doing arithmetic must parse them and handle "" for
         * unset values.
         */
        private String ProductPrice;
        private String Quantity;

        public String getProductsKey() {
            return ProductsKey == null ? "" : ProductsKey;
        }

        public void setProductsKey(String ProductsKey) {
            this.ProductsKey = ProductsKey;
        }

        public String getProductImgSrc() {
            return ProductImgSrc == null ? "" : ProductImgSrc;
        }

        public void setProductImgSrc(String ProductImgSrc) {
            this.ProductImgSrc = ProductImgSrc;
        }

        public String getProductTitle() {
            return ProductTitle == null ? "" : ProductTitle;
        }

        public void setProductTitle(String ProductTitle) {
            this.ProductTitle = ProductTitle;
        }

        public String getProductDescribe() {
            return ProductDescribe == null ? "" : ProductDescribe;
        }

        public void setProductDescribe(String ProductDescribe) {
            this.ProductDescribe = ProductDescribe;
        }

        public String getProductPrice() {
            return ProductPrice == null ? "" : ProductPrice;
        }

        public void setProductPrice(String ProductPrice) {
            this.ProductPrice = ProductPrice;
        }

        public String getQuantity() {
            return Quantity == null ? "" : Quantity;
        }

        public void setQuantity(String Quantity) {
            this.Quantity = Quantity;
        }
    }
}
