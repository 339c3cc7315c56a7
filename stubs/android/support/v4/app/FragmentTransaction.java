// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

/** The transaction {@link y} under its real name. */
public class FragmentTransaction extends y {
	FragmentTransaction(FragmentManager manager) { super(manager); }
}
