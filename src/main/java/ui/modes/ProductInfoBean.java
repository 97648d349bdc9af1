/*
 * Response wrapping one ProductInfo; getProductInfo may return null, while each ProductInfo getter
 * returns "" for a null field.
 */
package ui.modes;

public class ProductInfoBean extends DSBaseData {

    /**
     * The field and its type share the name ProductInfo; the type is the inner class declared
     * below.
     */
    private ProductInfo ProductInfo;

    public ProductInfo getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(ProductInfo ProductInfo) {
        this.ProductInfo = ProductInfo;
    }

    public class ProductInfo {

        private String sKey;
        private String ProductName;
        private String ProductImg;
        /**
         * Holds a product list as one String rather than a collection, so any structure inside it
         * must be parsed by the caller.
         */
        private String ShopProductList;
        private String ProductMemo;

        /**
         * Named getsKey, with a lower-case s, to match the field sKey; setsKey follows the same
         * spelling.
         */
        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getProductName() {
            return ProductName == null ? "" : ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getProductImg() {
            return ProductImg == null ? "" : ProductImg;
        }

        public void setProductImg(String ProductImg) {
            this.ProductImg = ProductImg;
        }

        public String getShopProductList() {
            return ShopProductList == null ? "" : ShopProductList;
        }

        public void setShopProductList(String ShopProductList) {
            this.ShopProductList = ShopProductList;
        }

        public String getProductMemo() {
            return ProductMemo == null ? "" : ProductMemo;
        }

        public void setProductMemo(String ProductMemo) {
            this.ProductMemo = ProductMemo;
        }
    }
}
