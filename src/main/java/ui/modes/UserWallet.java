/*
 * Wallet figures, all kept as text: balance, deposit, two card prices and whether a card is
 * bought. Getters give "" for null, so only exactly "1" means a card is held, per the field note.
 */
package ui.modes;

public class UserWallet {
    private String balance;
    private String cash; // 押金
    private String caseCardPrice;
    private String cashCardState; // "1" 已购卡
    private String cardPrice;

    public String getBalance() {
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCash() {
        return cash == null ? "" : cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    /**
     * caseCardPrice and cardPrice are separate fields with separate setters; neither is derived
     * from the other.
     */
    public String getCaseCardPrice() {
        return caseCardPrice == null ? "" : caseCardPrice;
    }

    public void setCaseCardPrice(String caseCardPrice) {
        this.caseCardPrice = caseCardPrice;
    }

    public String getCashCardState() {
        return cashCardState == null ? "" : cashCardState;
    }

    public void setCashCardState(String cashCardState) {
        this.cashCardState = cashCardState;
    }

    public String getCardPrice() {
        return cardPrice == null ? "" : cardPrice;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }
}
