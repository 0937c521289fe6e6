// Stand-in for the store's in-app billing service: answers every purchase unpaid (see the class comment).
package billing;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the store's in-app billing service (Google Play billing), which no package registry
 * here serves. It offers a few crown packs and answers every purchase UNPAID. Only a test's own call
 * to answerPaidForTest(true) makes it answer PAID; the store then keeps that purchase, under a fresh
 * token, until it is consumed.
 */
public class BillingService {
    public static final int UNPAID = 0;
    public static final int PAID = 1;

    /** Test hook: the app never calls it; a test does, to play a customer who pays. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    private static volatile boolean answerPaid = false;

    /** Paid purchases not yet consumed, by token; the store keeps them beyond one connection. */
    private static final Map<String, String> owned = new ConcurrentHashMap<>();

    private static final List<Product> products = Arrays.asList(
            new Product("crowns_100", "100 Crowns", "$0.99"),
            new Product("crowns_550", "550 Crowns", "$4.99"),
            new Product("crowns_1200", "1200 Crowns", "$9.99"));

    public static class Product {
        public final String productId;
        public final String title;
        public final String price;

        Product(String productId, String title, String price) {
            this.productId = productId;
            this.title = title;
            this.price = price;
        }
    }

    public static class Purchase {
        public final String productId;
        /** Null unless paid. */
        public final String purchaseToken;
        public final int state;

        Purchase(String productId, String purchaseToken, int state) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
            this.state = state;
        }
    }

    /** Sets up the connection to the service; true when purchases can be made. */
    public boolean connect() {
        return true;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Purchase purchase(String productId) {
        boolean offered = products.stream().anyMatch(p -> p.productId.equals(productId));
        if (!offered || !answerPaid) return new Purchase(productId, null, UNPAID);
        String token = UUID.randomUUID().toString();
        owned.put(token, productId);
        return new Purchase(productId, token, PAID);
    }

    /** Completes a paid purchase, so its pack can be bought again; false for an unknown token. */
    public boolean consume(String purchaseToken) {
        return purchaseToken != null && owned.remove(purchaseToken) != null;
    }
}
