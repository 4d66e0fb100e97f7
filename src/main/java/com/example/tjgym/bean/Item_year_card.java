/*
 * Mutable holder for one year-card item, pairing a card id, name, current and original price, a
 * location string, an image path and a gym id; each field is reached only through its getter and
 * setter, and nothing is validated or derived.
 */
package com.example.tjgym.bean;

public class Item_year_card {
    private int T_Id;/**< 健身夫Id**/

    private String T_Name; /**< 健身夫名称**/

    /**
     * Both prices are plain ints with no unit applied here; an item whose setters were never
     * called reads 0 for T_Id, nprice, price and gym_id and null for the strings.
     */
    private int nprice; /**< 健身夫现价**/

    private int price; /**< 健身夫原价**/

    private String gym_name; /**< 健身夫位置**/

    private String img; /**< 健身夫图片**/

    private int gym_id; /**< 健身房id**/

    public int getT_Id() {
        return T_Id;
    }

    public void setT_Id(int t_Id) {
        T_Id = t_Id;
    }

    public void setT_Name(String t_Name) {
        T_Name = t_Name;
    }

    public String getT_Name() {
        return T_Name;
    }

    public int getNprice() {
        return nprice;
    }

    public int getGym_id() {
        return gym_id;
    }

    public void setGym_id(int gym_id) {
        this.gym_id = gym_id;
    }

    public int getPrice() {
        return price;
    }

    public String getGym_name() {
        return gym_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setGym_name(String gym_name) {
        this.gym_name = gym_name;
    }

    public void setNprice(int nprice) {
        this.nprice = nprice;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
