/*
 * Shows one dynamically configured in-app purchase offer as a Spine animation with a price label
 * and a countdown, and runs its store purchase. The constructor stores itself in the static
 * instance field and posts loadResources to the application thread, which builds the skeleton,
 * bones, collision, font and minimized icon. For an active scrolling offer it then queries the
 * store on a background thread. update and render act on product.state: SHOWING scales and draws
 * the skeleton, overlay, price and timer, while MINIMIZED draws only the icon. handleTouch
 * switches between these states, and purchase runs the store flow on a new thread and passes the
 * result code to handleIapResponse.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicShop.DynamicShopPallete;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

public class DynamicIAPClient implements AnimationEventListener{

    /**
     * Overwritten by every constructor call, so it refers to the most recently created client.
     */
    public static DynamicIAPClient instance;
    public DynamicIAPProduct product;
    public String priceLabel;
    public String timerText;
    public SpineSkeleton skeleton;
    public GUIObject minimizedObject;
    public Bone priceBone;
    public Bone timerBone;
    public CollisionSpine collision;
    public GameFont font;
    /**
     * Current root-bone scale, moved toward scrollTarget on each update while SHOWING;
     * scrollTarget is product.scale when shown and 0 after minimize.
     */
    public float scrollPosition;
    public float scrollTarget;
    public float imageScale;
    public float textScale;
    /**
     * Set by formatTimeLeft when maxLaunchCount is 1000 or more; render then draws no timer.
     */
    public boolean unlimited;
    /**
     * Last purchase obtained in purchase(), written from that method's worker thread.
     */
    public IAPPurchase purchase;

    public DynamicIAPClient(final DynamicIAPProduct product){
        instance = this;
        this.product = product;

        // Loading is posted to the application thread, where the textures and atlas are created.
        // If loadResources throws, the state is not set to SHOWING, but the separate try block
        // below still runs the store query.
        Gdx.app.postRunnable(new Runnable(){
            public void run() {
                try {
                    loadResources();
                    if(skeleton!=null)skeleton.update();
                    product.state = DynamicIAPProduct.State.SHOWING;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING && product.active) {
                        // The "Dynamic_" + productId flag is written as "true" by
                        // handleIapResponse case 101. When it is already true, queryProduct gets
                        // save=false, so an owned purchase found in the store is not fulfilled a
                        // second time.
                        String purchased = Storage.getValue("Dynamic_" + product.productId, "false");
                        boolean p = Boolean.parseBoolean(purchased);
                        queryProduct(product, !p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void update(){
        // Depends on loadResources having succeeded; skeleton and collision are only assigned
        // there.
        if(product.state == DynamicIAPProduct.State.SHOWING) {
            scrollPosition = com.taltavik.gamemanager.Utility.interpolate(scrollPosition, scrollTarget, 0.1f);
            skeleton.skeleton.getRootBone().setScale(scrollPosition);
            skeleton.update();
            collision.update();

        }
    }

    public final void refreshScrolling() {
        try {
            if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                toggleScrolling();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Despite the name, this does not flip the value: consumable offers are always deactivated and
     * non-consumable ones are always kept active.
     */
    public final void toggleScrolling() {
        try{
            if (product.consumable) {
                product.active = false;
            } else {
                product.active = true;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onShow(){

    }

    public void showRewardMessage() {
        try {
            //show reward dialog
            String reward = "Your have received the rewards.";
            // Outputs are fulfilled as an IAP grant only for Type.IAP products.
            boolean iap = product.type == DynamicIAPProduct.Type.IAP;
            DynamicConfigClient.fulfillPurchases(product.outputIds, iap, 0);
            if (product != null) {
                if (product.fulfillMessage != null && !product.fulfillMessage.isEmpty()) {
                    reward = product.fulfillMessage;
                }
            }
            PlatformService.showDialog(10022, "Thank You", reward, new String[]{"OK"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyReward(final String productId) {
        try {
            Game.purchaseRemoveAds();
            DictionaryKeyValue outputIds = product.getOutputsFor(productId);
            DynamicConfigClient.fulfillPurchase(productId, outputIds, true, 0);
            refreshScrolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grant (remove ads, outputs, scrolling refresh) is posted to the application thread,
     * while handlePurchase runs at once on the calling thread, usually a store worker.
     * handlePurchase therefore runs before the grant is applied.
     */
    public final void savePurchase(final String productId, IAPPurchase purchase) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                Game.purchaseRemoveAds();
                DictionaryKeyValue outputIds = product.getOutputsFor(productId);
                DynamicConfigClient.fulfillPurchase(productId, outputIds, true, 0);
                refreshScrolling();
            }
        });
        product.handlePurchase(purchase);
    }

    /**
     * Asks the store about this single id on a new thread. If the store reports an existing
     * purchase, it optionally fulfils it, marks the product PURCHASED and consumes the purchase
     * when the product is consumable. If the store returns no entries, nothing changes.
     */
    public final void queryProduct(final DynamicIAPProduct product, final boolean save) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] ids = new String[1];
                ids[0] = product.productId;
                IAPProduct[] queriedProducts = IAP.getProducts(ids);

                if (queriedProducts.length > 0) {
                    if (queriedProducts[0].purchase != null) {
                        if (save) {
                            savePurchase(product.productId, queriedProducts[0].purchase);
                        }
                        product.state = DynamicIAPProduct.State.PURCHASED;
                        if(product.consumable){
                            IAP.consumePurchase(queriedProducts[0].purchase);
                        }
                    }

                }
            }
        });
        th.start();
    }

    public DynamicIAPProduct getProduct(){
        return product;
    }

    /**
     * hideOnComplete is ignored; the result is the same as getProduct.
     */
    public DynamicIAPProduct getProductForced(boolean hideOnComplete){
        return product;
    }

    public static void onDismissed(){

    }

    /**
     * Below 5 launches it reports chances rather than time, for example maxLaunchCount 3 gives
     * "Chances left : 2" and leaves unlimited unchanged. Otherwise milliseconds are split into
     * days, hours, minutes and seconds. For example, 3725000 ms is 3725 s, which is 1 h with 125 s
     * left, then 2 m and 5 s, giving "1h:2m". 90061000 ms gives 25 h, 1 m and 1 s, then 1 day and
     * 1 h, giving "1D:1H".
     */
    public final String formatTimeLeft(long timeLeft) {
        int maxChances = product.maxLaunchCount;
        if (maxChances < 5) {
            return "Chances left : " + (maxChances - 1);
        }
        if (maxChances >= 1000) {
            unlimited = true;
        } else {
            unlimited = false;
        }
        int seconds = (int) (timeLeft / 1000); // seconds
        int hours = seconds / 3600; // 1h=3600s
        seconds = seconds - (hours * 3600);
        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        int days = hours / 24;
        hours = hours - (days * 24);
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    if (seconds <= 0) {
                        return "Last Chance";
                    }
                    return seconds + "s";
                } else {
                    return minutes + "m:" + seconds + "s";
                }
            }
            return hours + "h:" + minutes + "m";
        }
        return days + "D:" + hours + "H";
    }

    public final void loadResources(){

        ListsToDisposeLists.isDeferDisposal();

        Point position = new Point();
        Point minimizePosition = new Point();

        position.x = product.positionX;
        position.y = product.positionY;

        scrollTarget = product.scale;
        // textScale sizes the timer and imageScale sizes the price label in render.
        textScale = product.timeFontScale;
        imageScale = product.priceFontScale;

        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.skeletonAtlasFile));

        File skeletonJsonFile = product.skeletonJsonFile;
        // A JSON export is used when its file exists; otherwise the binary skeleton file is read.
        // If the binary load fails, skeleton is not assigned and the calls below throw, which the
        // constructor's catch absorbs before SHOWING is set.
        if(skeletonJsonFile!=null && skeletonJsonFile.exists()) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(product.importScale);
            SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.skeletonJsonFile));
            skeleton = new SpineSkeleton(this,atlas, skeletonData);
        }else{
            try{ // bin file
                SkeletonBinary json = new SkeletonBinary(atlas);
                json.setScale(product.importScale);
                SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.skeletonSkelFile));
                skeleton = new SpineSkeleton(this,atlas, skeletonData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        skeleton.setListener(this);
        skeleton.skeleton.setPosition(position.x,position.y);
        skeleton.setAnimationByNameLoop(product.animation,true);
        // findBone yields null for an unknown name; render only draws the timer when timerBone is
        // present.
        priceBone = skeleton.skeleton.findBone(product.priceBone);
        timerBone = skeleton.skeleton.findBone(product.timeBone);
        collision = new CollisionSpine(skeleton.skeleton);
        // Skips leading non-digit characters so that a symbol prefix is dropped, for example
        // "$4.99" becomes "4.99".
        int digitIndex =0 ;
        for(digitIndex = 0 ; digitIndex<product.itemPrice.length(); digitIndex++){
            if(Character.isDigit(product.itemPrice.charAt(digitIndex))){
                break;
            }
        }
        // no digit found: keep the whole price text
        if(digitIndex >= product.itemPrice.length()){
            digitIndex = 0;
        }
        product.itemPrice = product.itemPrice.substring(digitIndex,product.itemPrice.length());
        // A currency of a single space is replaced by "USD", so "$4.99" with a blank currency is
        // labelled "USD:4.99".
        if(product.itemCurrency.equalsIgnoreCase(" ")){
            product.itemCurrency = "USD";
        }
        priceLabel = product.itemCurrency.trim()+":"+product.itemPrice.trim();
        // Initial text only; render recomputes it every frame from product.expireMillis.
        timerText = formatTimeLeft(product.expireMillis);

        try {
            font = new GameFont("fonts/1/fonts");
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bitmap bitmap = new Bitmap();
            Texture mTexture = new Texture(new FileHandle(product.iconFile));
            bitmap.texture = mTexture;
            // The region spans the whole icon texture and is flipped vertically before it becomes
            // the minimized GUI object.
            bitmap.region = new com.badlogic.gdx.graphics.g2d.Sprite(mTexture, 0, 0, mTexture.getWidth(), bitmap.texture.getHeight());
            bitmap.region.flip(false,true);
            minimizedObject = GUIObject.createGUIObject(1, (int) minimizePosition.x, (int) minimizePosition.y, bitmap);
            minimizedObject.setScale(product.iconScale);
            minimizedObject.setPosition(minimizePosition.x,minimizePosition.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Store calls run on a new thread. An unconsumed purchase already held for the id is reused
     * and reported as code 103 without buying again; otherwise a new purchase is made and its code
     * is read from getLastPurchaseResult. The palette's success or failure callback depends only
     * on whether a purchase object exists, not on the code. Any Throwable, including one raised
     * when starting the thread, reports failure.
     */
    public void purchase(final String productId, final String developerPayLoad, final DynamicShopPallete pallet){

        try {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        IAPPurchase iapPurchase;
                        int IAPResponse;
                        IAPProduct[] iapProduct = IAP.getProducts(new String[]{productId});

                        // Exactly one entry is expected because exactly one id was requested.
                        if(iapProduct != null && iapProduct.length == 1 && iapProduct[0].purchase != null){
                            //not consumed yet
                            iapPurchase = iapProduct[0].purchase;
                            purchase = iapPurchase;
                            IAPResponse = 103;

                            PlatformService.dismissProgressDialog();
                            Debug.log( " IAPResponse = " + 103);
                        }
                        else {
                            iapPurchase = IAP.purchaseProduct(productId, developerPayLoad, false);
                            purchase = iapPurchase;

                            if (iapPurchase == null)
                                Debug.log("iapPurchase null ");

                            IAPResponse = IAP.getLastPurchaseResult();
                            PlatformService.dismissProgressDialog();
                            Debug.log( " IAPResponse = " + IAPResponse);
                        }

                        Debug.log(" IAPResponse = " + IAPResponse);

                        handleIapResponse(productId,iapPurchase,IAPResponse);

                        if(iapPurchase != null){

                            pallet.onPurchaseSuccess(productId);
                        }
                        else {

                            pallet.onPurchaseFailed(productId);
                        }
                    }
                    catch (Throwable e) {
                        pallet.onPurchaseFailed(productId);
                        e.printStackTrace();
                    }
                }
            });
            th.start();
        }
        catch (Throwable e) {
            pallet.onPurchaseFailed(productId);
            e.printStackTrace();
        }

    }

    public final void minimize(){
        // A zero target is also what handleTouch checks before dismissing, so a minimized offer is
        // not dismissed again.
        scrollTarget = 0.0f;
        product.state = DynamicIAPProduct.State.MINIMIZED;
    }

    /**
     * 101 stores the purchased flag, consumes where required and fulfils the purchase; 103, the
     * code purchase() assigns to an existing unconsumed purchase, only fulfils it; 105 minimizes
     * the offer. Any other code changes nothing.
     */
    public final void handleIapResponse(String productId, IAPPurchase purchase, int iapResponse){

        switch (iapResponse){
            case 101:

                SoundManager.playSound(153,false);
                product.state = DynamicIAPProduct.State.PURCHASED;
                Storage.putValue("Dynamic_" + product.productId, "true");

                try{
                    // Scrolling offers keep non-consumable purchases unconsumed; every other
                    // display type consumes the purchase.
                    if(product.displayType == DynamicIAPProduct.DisplayType.SCROLLING){
                        if(product.consumable){
                            IAP.consumePurchase(purchase);
                        }
                    }else{
                        IAP.consumePurchase(purchase);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                savePurchase(productId, purchase);
                break;
            case 103:
                SoundManager.playSound(153,false);
                savePurchase(productId, purchase);
                break;
            case 105:
                product.state = DynamicIAPProduct.State.MINIMIZED;
                break;
        }
    }

    /**
     * Order matters. A tap inside the skeleton while SHOWING starts the product action, or in
     * debug mode grants the reward and minimizes. A tap on the icon while MINIMIZED reopens the
     * offer. Any other tap while SHOWING dismisses it. Returns true only when the touch was
     * handled.
     */
    public boolean handleTouch(int x, int y){

        if(collision!=null && collision.isInside(x,y)) {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                if(Debug.debugMode){
                    showRewardMessage();
                    product.state = DynamicIAPProduct.State.MINIMIZED;
                }else{
                    product.startAction(true);
                }
                return true;
            }
        }

        if(minimizedObject!=null && minimizedObject.contains(x,y)) {

            if(product.state == DynamicIAPProduct.State.MINIMIZED){
                onShow();
                scrollTarget = product.scale;
                product.state = DynamicIAPProduct.State.SHOWING;
                return  true;
            }
        }

        if(scrollTarget != 0 && product.state == DynamicIAPProduct.State.SHOWING){
                minimize();
                onDismissed();
                return true;
        }

        return false;
    }

    public void render(PolygonBatch batch){
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                // The overlay extends 20% of the screen size beyond every edge, covering 140% of
                // the width and height.
                Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 200);
                SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
                String priceText = priceLabel;
                // The price follows the price bone's world position, rotated by the negated world
                // rotation of the bone.
                font.drawStringRotated(batch, priceText, priceBone.getWorldX(), priceBone.getWorldY(), imageScale, -priceBone.getWorldRotationX());
                if (timerBone != null){
                    timerText = formatTimeLeft(product.expireMillis);
                    if(!unlimited) {
                        // Centres the timer on the timer bone by subtracting half the scaled
                        // string width and line height, after adding the product's position
                        // offset.
                        font.drawString(batch, timerText, timerBone.getWorldX() + product.positionX - (textScale * font.getStringWidth(timerText)) / 2, timerBone.getWorldY() + product.positionY - ((textScale * font.getLineHeight())) / 2, textScale);
                    }
                }
            } else if (product.state == DynamicIAPProduct.State.MINIMIZED){
                minimizedObject.paint(batch);
            }
        }catch (Exception e){
            System.out.println("IAP paint exception "+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String name) {

    }

    @Override
    public void onAnimationLoop(int trackIndex, int completedCount) {

    }

    @Override
    public void onAnimationComplete(int trackIndex) {

    }
}
