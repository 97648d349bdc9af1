/*
 * Describes one card type on offer with skey, a display name and its length in days, all as
 * strings. Each getter returns "" for null, so a missing length must be told apart from a number
 * before parsing.
 */
package ui.modes;

public class CardTypeList {
    private String skey;
    private String cardTypeName;
    private String cardTimeLength; // 天数

    public String getSkey() {
        return skey == null ? "" : skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getCardTypeName() {
        return cardTypeName == null ? "" : cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getCardTimeLength() {
        return cardTimeLength == null ? "" : cardTimeLength;
    }

    public void setCardTimeLength(String cardTimeLength) {
        this.cardTimeLength = cardTimeLength;
    }
}
