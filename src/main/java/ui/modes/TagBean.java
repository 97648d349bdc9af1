/*
 * Immutable spec option: the constructor sets title, price, stock, spec id and image, and no
 * setter exists. String getters map null to "", while price and inventory come back exactly as
 * passed, so a stock of 0 leaves no quantity to choose.
 */
package ui.modes;

/**
 * 商品规格标签, 由 ProductDetailInfo.Info 生成.
 */
public class TagBean {
    private String title;
    private float price;
    private int inventory; // 库存, 选择数量的上限
    private String goodsSpecId;
    private String imgUrl;

    public TagBean(String title, float price, int inventory, String goodsSpecId, String imgUrl) {
        this.title = title;
        this.price = price;
        this.inventory = inventory;
        this.goodsSpecId = goodsSpecId;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public float getPrice() {
        return price;
    }

    public int getInventory() {
        return inventory;
    }

    public String getGoodsSpecId() {
        return goodsSpecId == null ? "" : goodsSpecId;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }
}
