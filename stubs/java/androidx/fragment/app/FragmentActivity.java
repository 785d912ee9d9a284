package androidx.fragment.app;

/**
 * Stand-in for AndroidX Fragment's FragmentActivity (an AAR that Maven can't put on a class path):
 * the framework's Activity, with no members the project calls beyond it.
 */
public class FragmentActivity extends android.app.Activity {
}
