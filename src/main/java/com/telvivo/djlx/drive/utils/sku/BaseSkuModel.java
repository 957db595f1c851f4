/*
 * Immutable holder for one SKU's id, price and stock. All three are set once in the constructor
 * and read through getters.
 */
package com.telvivo.djlx.drive.utils.sku;

/**
 * 一个规格的编号、价格和库存
 */
public class BaseSkuModel {
    private final int id;
    private final double price;
    private final int stock;

    public BaseSkuModel(int id, double price, int stock) {
        this.id = id;
        this.price = price;
        this.stock = stock;
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }
}
