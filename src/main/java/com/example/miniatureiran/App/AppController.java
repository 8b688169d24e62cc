/*
 * Holds app-wide state as an Application subclass, including a lazily built Volley RequestQueue
 * and ImageLoader plus session values such as person, shop and discount maps, the cart list,
 * coordinates, invoice description, old order and reference ids, recommender and new address.
 * onCreate stores this same object in every static field, so getInstance and all the getset
 * methods return one shared instance, and they return null until onCreate has run. Cart entries
 * are row maps, and removal matches them by f_goodsid.
 */
package com.example.miniatureiran.App;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.example.miniatureiran.Utils.LruBitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppController extends Application{
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * After onCreate these fields all point at the same object; the separate names give each group
     * of values its own accessor.
     */
    private static AppController mInstance,mcartlist,mPerson,mOldOrderID,mOldRefId,mShop,mInvoiceDesc,mDiscount,mRecommender,mNewAddress,mLatitude,mlongitude;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private HashMap<String,String> Person = new HashMap<>();
    private HashMap<String,String> Shop = new HashMap<>();
    private HashMap<String,String> Discount = new HashMap<>();
    /**
     * A raw list of maps; callers receive the live list from getCartList, so changes they make to
     * it affect the cart directly.
     */
    private List<HashMap> cartlist=new ArrayList<>();
    private String Latitude;
    private String Longitude;
    private String InvoiceDesc;
    private String OldRefId;
    private String OldOrderID;
    private String Recommender;
    private String NewAddress;
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance =this;
        mcartlist=this;
        mPerson=this;
        mShop=this;
        mOldRefId=this;
        mOldOrderID=this;
        mInvoiceDesc=this;
        mDiscount=this;
        mRecommender=this;
        mNewAddress=this;
        mLatitude=this;
        mlongitude=this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use from the application context, so the queue outlives any single screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so that mRequestQueue is non-null before the ImageLoader is built on top of
        // it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public static synchronized AppController getsetLatitude(){ return mLatitude; }
    public String getLatitude() {
        return Latitude;
    }
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
    public static synchronized AppController getsetLongitude(){ return mlongitude; }
    public String getLongitude() {
        return Longitude;
    }
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public static synchronized AppController getsetInvoiceDesc() {return mInvoiceDesc; }
    public String getInvoiceDesc() {
        return InvoiceDesc;
    }
    public void setInvoiceDesc(String invoicedesc) {
        InvoiceDesc = invoicedesc;
    }

    public static synchronized AppController getsetOldOrderID() {return mOldOrderID; }
    public String getOldOrderID() {
        return OldOrderID;
    }
    public void setOldOrderID(String oldorderid) {
        OldOrderID = oldorderid;
    }

    public static synchronized AppController getsetOldRefId() {return mOldRefId; }
    public String getOldRefId() {
        return OldRefId;
    }
    public void setOldRefId(String oldrefif) {
        OldRefId = oldrefif;
    }

    public static synchronized AppController getsetPerson(){
        return mPerson; }
    public HashMap<String,String> getPerson() {
        return Person;
    }
    /**
     * Stores the given map by reference, so later edits to that map by the caller show through
     * getPerson.
     */
    public void setPerson(HashMap<String,String> pRow) {
        this.Person = pRow;
    }

    public static synchronized AppController getsetShop(){
        return mShop; }
    public HashMap<String,String> getShop() {
        return Shop;
    }
    public void setShop(HashMap<String,String> sRow) {
        this.Shop = sRow;
    }

    public static synchronized AppController getsetDiscount(){
        return mDiscount; }
    public HashMap<String,String> getDiscount() {
        return Discount;
    }
    public void setDiscount(HashMap<String,String> DisRow) {
        this.Discount = DisRow;
    }

    public static synchronized AppController getsetRecommender(){
        return mRecommender; }
    public String getRecommender() {
        return Recommender;
    }
    public void setRecommender(String recommender) {
        this.Recommender = recommender;
    }

    public static synchronized AppController getsetNewAddress(){
        return mNewAddress; }
    public String getNewAddress() {
        return NewAddress;
    }
    public void setNewAddress(String NewAdrs) {
        this.NewAddress = NewAdrs;
    }

    public static synchronized AppController getsetCartList(){
        return mcartlist;
    }
    /**
     * Appends with no duplicate check, so the same goods can appear twice.
     */
    public void setNewOrder(HashMap<String,String> map){cartlist.add(map);}
    /**
     * Removes only the first entry whose f_goodsid equals the row's; setting i to the size ends
     * the loop right after the removal, and later duplicates stay.
     */
    public void RemoveOneOrder(HashMap<String,String> row){
        for (int i=0; i<cartlist.size(); i++){
            if(cartlist.get(i).get("f_goodsid").equals(row.get("f_goodsid"))){
                cartlist.remove(i);
                i=cartlist.size();
            }
        }
    }
    public void RemoveAllCartList(){cartlist.clear();}
    public List<HashMap> getCartList(){
        return cartlist;
    }
    /**
     * Plain list access, so a position outside the cart throws IndexOutOfBoundsException.
     */
    public HashMap<String,String> getCartRow(int position){
        return cartlist.get(position);
    }
    /**
     * Updates the first row whose findKey equals findVal, in place, and does nothing if no row
     * matches. For example, UpdateCartList("f_goodsid","12","f_ordercount","3") sets the count on
     * the first row for goods 12.
     */
    public void UpdateCartList(String findKey, String findVal, String Key,String Val){
        HashMap<String,String> row;
        for (int i=0; i<cartlist.size(); i++){
            row=cartlist.get(i);
            if(row.get(findKey).equals(findVal)){
                row.put(Key,Val);
                i=cartlist.size();
            }
        }
    }
    /**
     * Writes into the given map only; the cart changes only if that map is one of its entries.
     */
    public void updatRow(HashMap<String,String> row,String key,String val){
        row.put(key,val);
    }
}
