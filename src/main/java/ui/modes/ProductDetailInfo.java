/*
 * Response listing product detail entries together with a total count held as text. total goes
 * through a null-to-"" getter, but the list getter returns the field as is, so it is null until
 * set. Each Info entry holds seven String fields, all returned as "" when null, and Info is an
 * inner class bound to an enclosing instance.
 */
package ui.modes;

import java.util.ArrayList;

public class ProductDetailInfo extends DSBaseData {
    private String total;
    /**
     * The field is named like the class itself; the name resolves to the field in expressions and
     * to the type only where a type is expected.
     */
    private ArrayList<Info> ProductDetailInfo;

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * No empty-list fallback here, so callers that iterate the result must check for null first.
     */
    public ArrayList<Info> getProductDetailInfo() {
        return ProductDetailInfo;
    }

    public void setProductDetailInfo(ArrayList<Info> productDetailInfo) {
        ProductDetailInfo = productDetailInfo;
    }

    public class Info {
        private String ProductKey;
        private String ProductDetailKey;
        private String Title;
        private String Remarks;
        private String Price;
        /**
         * Stock and cart quantity are text, so parse them before comparing: as strings "10" sorts
         * before "9" because '1' comes before '9'.
         */
        private String Inventory;
        private String ShopQuantity;

        public String getProductKey() {
            return ProductKey == null ? "" : ProductKey;
        }

        public void setProductKey(String productKey) {
            ProductKey = productKey;
        }

        public String getProductDetailKey() {
            return ProductDetailKey == null ? "" : ProductDetailKey;
        }

        public void setProductDetailKey(String productDetailKey) {
            ProductDetailKey = productDetailKey;
        }

        public String getTitle() {
            return Title == null ? "" : Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getRemarks() {
            return Remarks == null ? "" : Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public String getPrice() {
            return Price == null ? "" : Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getInventory() {
            return Inventory == null ? "" : Inventory;
        }

        public void setInventory(String inventory) {
            Inventory = inventory;
        }

        public String getShopQuantity() {
            return ShopQuantity == null ? "" : ShopQuantity;
        }

        public void setShopQuantity(String shopQuantity) {
            ShopQuantity = shopQuantity;
        }
    }
}
