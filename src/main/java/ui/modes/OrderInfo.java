/*
 * Shop-server order reply: DSBaseData's code and description plus one Order. An Order holds a list
 * of Shop entries and the total amount as text. Each Shop holds a list of Good lines, and each
 * Good carries ids, image, name, spec name, price and quantity as strings. Reaching the goods
 * means calling getOrderInfo, getShopsList and getGoodsList in turn. Those three return null when
 * absent, so each step needs a check, while every string getter returns "".
 */
package ui.modes;

import java.io.Serializable;
import java.util.List;

public class OrderInfo extends DSBaseData {
    /**
     * Inside this class, the bare name OrderInfo used in an expression refers to this field, not
     * to the class.
     */
    private Order OrderInfo;

    public Order getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(Order orderInfo) {
        OrderInfo = orderInfo;
    }

    public static class Order implements Serializable {
        private List<Shop> ShopsList;
        private String OrderAmount;

        public List<Shop> getShopsList() {
            return ShopsList;
        }

        public void setShopsList(List<Shop> shopsList) {
            ShopsList = shopsList;
        }

        /**
         * The total as text, "" when missing; it is stored separately and not computed from the
         * goods here.
         */
        public String getOrderAmount() {
            return OrderAmount == null ? "" : OrderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            OrderAmount = orderAmount;
        }
    }

    public static class Shop implements Serializable {
        private List<Good> GoodsList;

        public List<Good> getGoodsList() {
            return GoodsList;
        }

        public void setGoodsList(List<Good> goodsList) {
            GoodsList = goodsList;
        }
    }

    public static class Good implements Serializable {
        private String GoodsId;
        private String GoodsSpecId;
        private String GoodsImage;
        private String GoodsName;
        private String GoodsSpecName;
        private String GoodsPrice;
        /**
         * Price and count are both text, so a line with "2.50" and "3" needs both parsed before it
         * gives 7.5.
         */
        private String GoodsNum;

        public String getGoodsId() {
            return GoodsId == null ? "" : GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public String getGoodsSpecId() {
            return GoodsSpecId == null ? "" : GoodsSpecId;
        }

        public void setGoodsSpecId(String goodsSpecId) {
            GoodsSpecId = goodsSpecId;
        }

        public String getGoodsImage() {
            return GoodsImage == null ? "" : GoodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            GoodsImage = goodsImage;
        }

        public String getGoodsName() {
            return GoodsName == null ? "" : GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public String getGoodsSpecName() {
            return GoodsSpecName == null ? "" : GoodsSpecName;
        }

        public void setGoodsSpecName(String goodsSpecName) {
            GoodsSpecName = goodsSpecName;
        }

        public String getGoodsPrice() {
            return GoodsPrice == null ? "" : GoodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            GoodsPrice = goodsPrice;
        }

        public String getGoodsNum() {
            return GoodsNum == null ? "" : GoodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            GoodsNum = goodsNum;
        }
    }
}
