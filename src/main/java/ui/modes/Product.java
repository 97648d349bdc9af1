/*
 * Carries a list of goods, each a nested record of id, spec id, price, image, name and sales count
 * kept as text. Every getter returns a non-null value: "" for a missing String and an empty list
 * for a missing list.
 */
package ui.modes;

import java.util.ArrayList;
import java.util.List;

public class Product extends DSBaseData {
    private List<GoodList> GoodsList;

    public List<GoodList> getGoodsList() {
        // With no list set, each call builds a new empty ArrayList, so items added to the result
        // are not kept; use setGoodsList to store a list.
        return GoodsList == null ? new ArrayList<GoodList>() : GoodsList;
    }

    public void setGoodsList(List<GoodList> goodsList) {
        GoodsList = goodsList;
    }

    public static class GoodList {
        private String GoodsId;
        private String GoodsSpecId;
        private String GoodsPrice;
        private String GoodsImage;
        private String GoodsName;
        private String GoodsSales;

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

        /**
         * Price stays text as received. Arithmetic needs a parse, and a missing price ("") would
         * make Float.parseFloat throw NumberFormatException.
         */
        public String getGoodsPrice() {
            return GoodsPrice == null ? "" : GoodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            GoodsPrice = goodsPrice;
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

        public String getGoodsSales() {
            return GoodsSales == null ? "" : GoodsSales;
        }

        public void setGoodsSales(String goodsSales) {
            GoodsSales = goodsSales;
        }
    }
}
