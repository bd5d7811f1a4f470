/*
 * Mutable gift-card record: a name, a clipped flag, and a balance held both as a nullable number
 * and as text.
 */
package dk.sg.cp.features.gifts.model;

/**
 * A gift card's balance, with the server's text for when there is no number.
 */
public class Giftcard {
  /**
   * Starts as null, so callers of getTotalBalance must handle a missing number; the text and name
   * start empty.
   */
  private Double totalBalance;
  private String totalBalanceTxt = "";

  public Double getTotalBalance() {
    return totalBalance;
  }

  public void setTotalBalance(Double totalBalance) {
    this.totalBalance = totalBalance;
  }

  public String getTotalBalanceTxt() {
    return totalBalanceTxt;
  }

  public void setTotalBalanceTxt(String totalBalanceTxt) {
    this.totalBalanceTxt = totalBalanceTxt;
  }

  private String name = "";
  private boolean clipped;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isClipped() {
    return clipped;
  }

  public void setClipped(boolean clipped) {
    this.clipped = clipped;
  }
}
