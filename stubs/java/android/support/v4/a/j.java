// Stand-in for the support library's FragmentActivity, under the one-letter name that the code
// was compiled against. It hands on to android.app.Activity and its fragment manager.
package android.support.v4.a;

import android.app.Activity;

public class j extends Activity {

    /** getSupportFragmentManager */
    public Manager f() {
        return new Manager();
    }

    public class Manager {
        /** beginTransaction */
        public Transaction a() {
            return new Transaction(getFragmentManager().beginTransaction());
        }
    }

    public static class Transaction {
        final android.app.FragmentTransaction transaction;

        Transaction(android.app.FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** remove */
        public Transaction a(i fragment) {
            transaction.remove(fragment);
            return this;
        }

        /** hide */
        public Transaction b(i fragment) {
            transaction.hide(fragment);
            return this;
        }

        /** commit */
        public int c() {
            return transaction.commit();
        }
    }
}
