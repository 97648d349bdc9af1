/*
 * One product with an image address, a product key and a price, all strings. The fields start with
 * capitals while the accessors use the usual get and set names, and each getter returns "" for
 * null.
 */
package ui.modes;

public class NewProduct {
    private String ImageURL;
    private String ProductKey;
    private String Price;

    public String getImageURL() {
        return ImageURL == null ? "" : ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getProductKey() {
        return ProductKey == null ? "" : ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getPrice() {
        return Price == null ? "" : Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
