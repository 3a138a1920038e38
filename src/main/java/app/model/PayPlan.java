/*
 * Serializable membership plan record filled through setters, with a day label kept as text, an
 * integer price and old price, and two doubles, rate and per.
 */
package app.model;

import java.io.Serializable;

/**
 * 会员套餐
 */
public class PayPlan implements Serializable {
    private String day;
    /**
     * Nothing is derived here: rate, per and oldPrice are stored as given, so nothing in this
     * class keeps them consistent with price.
     */
    private int price;
    private double rate;
    private int oldPrice;
    private double per;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getPer() {
        return per;
    }

    public void setPer(double per) {
        this.per = per;
    }
}
