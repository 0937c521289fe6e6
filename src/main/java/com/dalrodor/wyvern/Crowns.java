package com.dalrodor.wyvern;

import java.util.ArrayList;
import java.util.List;

import billing.BillingService;
import kotlin.Unit;
import wyvern.rpc.client.InAppPurchase;
import wyvern.rpc.client.TextStyle;

/**
 * Purchase of crowns, the game's premium currency, through the store's billing service. The service
 * is set up once after a sign-in. A paid purchase goes to the game server, which credits the crowns
 * and answers IAP_FULFILLED_PURCHASE; only then is the purchase consumed.
 */
public class Crowns {
    private static final String noBilling = "Purchases are not available right now.";
    private static final String unpaid = "Your purchase of %s was not completed: no payment was received.";
    private static final String confirming = "Thank you! The server is confirming your purchase of %s.";
    private static final String fulfilled = "Your crowns purchase is complete.";

    private final MainActivity A;
    /** The billing service; null until startup() runs after a sign-in. */
    public BillingService mHelper = null;
    private boolean billingEnabled = false;

    public Crowns(MainActivity activity) {
        A = activity;
    }

    public void startup() {
        mHelper = new BillingService();
        // Offers are shown only when connect() returns true. Each call replaces the service with a
        // new one.
        billingEnabled = mHelper.connect();
    }

    public boolean isBillingEnabled() {
        // False before startup() has run, and after a failed connect().
        return mHelper != null && billingEnabled;
    }

    /** Lists the crown packs the service offers; choosing one buys it. */
    public void showCrownUI() {
        if (!isBillingEnabled()) {
            A.errorToast(noBilling);
            return;
        }
        final List<BillingService.Product> offers = mHelper.getProducts();
        List<String> labels = new ArrayList<>();
        // The menu hands back an index into labels, so labels must keep the order of offers.
        for (BillingService.Product p : offers) labels.add(p.title + "  " + p.price);
        Prompter.INSTANCE.showMenu(A, A.getString(R.string.buy_crowns), labels, i -> {
            buy(offers.get(i));
            return Unit.INSTANCE;
        });
    }

    private void buy(BillingService.Product product) {
        BillingService.Purchase purchase = mHelper.purchase(product.productId);
        // Anything but PAID stops here. Nothing goes to the server, so no crowns are credited.
        if (purchase.state != BillingService.PAID) {
            A.message(String.format(unpaid, product.title), TextStyle.TEXT_IAP);
            return;
        }
        // The purchase is not consumed here. Consuming waits for the server's
        // IAP_FULFILLED_PURCHASE, which reaches fulfilledPurchase().
        A.clientCommand("#iap " + purchase.productId + " " + purchase.purchaseToken);
        A.message(String.format(confirming, product.title), TextStyle.TEXT_IAP);
    }

    /** The server has credited the crowns: consuming the purchase lets the pack be bought again. */
    public void fulfilledPurchase(InAppPurchase purchase) {
        // Nothing is shown if billing was never set up or the consume fails.
        if (mHelper != null && mHelper.consume(purchase.getPurchaseToken())) {
            A.message(fulfilled, TextStyle.TEXT_IAP);
        }
    }
}
