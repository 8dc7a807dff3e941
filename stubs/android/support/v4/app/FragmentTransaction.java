// Stand-in for the Android support library's FragmentTransaction: hands on to the platform's FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
